/*
 * Walks the first-run wizard screens one at a time on a router that is not set up. Each screen is
 * built directly with Robolectric and its background work awaited through `host`. Because no
 * screen here runs after the first, the admin login is done up front. The shared
 * `CommandManagement` instance serves both the screens and the assertions, which read back WAN
 * mode, SSID and setup status after each step.
 */
package com.elrolia.vwifi.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.login.common.CommandManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run wizard on a router that is not set up: WAN check, WAN mode, Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest extends HomeScreenTestBase {

	/**
	 * The same singleton the screens use, so modes set through the UI can be read back here.
	 */
	private final CommandManagement cm = CommandManagement.getInstance();

	/** The wizard's first screen logs in as admin/admin (InitLoginTask); the later screens rely on it. */
	@Before
	public void loggedInByCheckWan() {
		cm.verifyadmin(host.router.ssid(), "admin");
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void wanCheckShowsCableStateAndGoesOn() {
		// With the cable plugged in, the success text shows, the fail view stays gone, and
		// `CheckNetModel` opens by itself after a delay.
		Activity ok = Robolectric.buildActivity(CheckWanActivity.class).setup().get();
		host.await("WAN checked", () -> visibility(ok, R.id.check_wan_success_textview) == View.VISIBLE);
		assertEquals(View.GONE, visibility(ok, R.id.check_wan_fail));
		host.await("net model opened", () -> CheckNetModel.class.getName().equals(started(ok)));

		// tapped before the 2 s are up: one CheckNetModel only
		Activity tapped = Robolectric.buildActivity(CheckWanActivity.class).setup().get();
		host.await("WAN checked", () -> visibility(tapped, R.id.check_wan_success_textview) == View.VISIBLE);
		tapped.findViewById(R.id.skipgo_item).performClick();
		assertEquals(CheckNetModel.class.getName(), started(tapped));
		// Waits past the automatic delay; no second start may be queued after the tap.
		host.settle(2500);
		assertNull(started(tapped));

		// With the cable unplugged, the fail view shows, and its button still moves on to
		// `CheckNetModel`.
		host.router.setWanCable(false);
		Activity unplugged = Robolectric.buildActivity(CheckWanActivity.class).setup().get();
		host.await("WAN checked", () -> visibility(unplugged, R.id.check_wan_fail) == View.VISIBLE);
		assertEquals(View.GONE, visibility(unplugged, R.id.check_wan_success_textview));
		unplugged.findViewById(R.id.check_wan_button).performClick();
		assertEquals(CheckNetModel.class.getName(), started(unplugged));

		assertEquals(0, cm.shutdownOrReset(0)); // the check fails while the router restarts
		Activity failed = Robolectric.buildActivity(CheckWanActivity.class).setup().get();
		// A failed check shows the check button and hides the WLAN message.
		host.await("check failed", () -> visibility(failed, R.id.check_wan_button) == View.VISIBLE);
		assertEquals(View.GONE, visibility(failed, R.id.checkwlan_message));
	}

	@Test
	public void netModelChoiceOpensItsScreen() {
		Activity a = Robolectric.buildActivity(CheckNetModel.class).setup().get();
		TextView message = a.findViewById(R.id.check_netmodel_message);
		host.await("mode detected", () -> a.getString(R.string.check_netmodel_sucess).equals(message.getText().toString()));
		View next = a.findViewById(R.id.check_netmodel_button);
		next.performClick(); // the router's DHCP is preselected
		assertEquals(SetWifi.class.getName(), started(a));
		// Each mode image changes the choice, so the same next button opens `PpoeDialing`, then
		// `SetStaticIP`.
		a.findViewById(R.id.ppoe_image).performClick();
		next.performClick();
		assertEquals(PpoeDialing.class.getName(), started(a));
		a.findViewById(R.id.static_image).performClick();
		next.performClick();
		assertEquals(SetStaticIP.class.getName(), started(a));
	}

	@Test
	public void pppoeDialStatusComesByPush() {
		Activity a = Robolectric.buildActivity(PpoeDialing.class).setup().get();
		type(a, R.id.ppoe_account_input, "user@isp");
		type(a, R.id.ppoe_psw_input, "isp-pass");
		// A short MAC is refused with a format toast; an empty MAC is accepted and the dial
		// proceeds.
		type(a, R.id.ppoe_mac_input, "00:11:22");
		a.findViewById(R.id.next).performClick();
		assertEquals(a.getString(R.string.mac_format_error), toast());

		type(a, R.id.ppoe_mac_input, "");
		a.findViewById(R.id.next).performClick();
		host.await("dialled", () -> SetWifi.class.getName().equals(started(a)));
		assertEquals(a.getString(R.string.dialSuccess), toast());
		// After the PPPoE dial, `checkWanConnect` reports mode "1"; the static-IP path gives "2",
		// and an untouched router "0".
		assertEquals("1", cm.checkWanConnect().getMode());
	}

	@Test
	public void staticIpRefusesWrongAddress() {
		Activity a = Robolectric.buildActivity(SetStaticIP.class).setup().get();
		// An octet over 255 is refused with the format toast, and the WAN mode stays "0".
		type(a, R.id.ip_address_input, "100.64.1.300");
		type(a, R.id.mask_input, "255.255.255.0");
		type(a, R.id.gateway_input, "100.64.1.1");
		type(a, R.id.dns_server_input, "100.64.1.1");
		a.findViewById(R.id.next).performClick();
		assertEquals(a.getString(R.string.wrong_format), toast());
		assertEquals("0", cm.checkWanConnect().getMode());

		type(a, R.id.ip_address_input, "100.64.1.20");
		a.findViewById(R.id.next).performClick();
		host.await("static IP set", () -> SetWifi.class.getName().equals(started(a)));
		assertEquals(a.getString(R.string.setting_static_ip_success), toast());
		assertEquals("2", cm.checkWanConnect().getMode());
	}

	@Test
	public void setWifiNamesTheNetworkAndPasswords() {
		Activity a = Robolectric.buildActivity(SetWifi.class).setup().get();
		String oldSsid = host.router.ssid();
		// The name field is prefilled with the router's current SSID.
		assertEquals(oldSsid, text(a, R.id.wifi_name_input));
		type(a, R.id.wifi_name_input, "MyHome");
		// A seven-character Wi-Fi password is refused with the length toast and no screen starts;
		// eight characters pass.
		type(a, R.id.wifi_psw_input, "1234567");
		type(a, R.id.admin_psw_input, "secret1");
		a.findViewById(R.id.sure).performClick();
		assertEquals(a.getString(R.string.input_number_lenght), toast());
		assertNull(started(a));

		type(a, R.id.wifi_psw_input, "12345678");
		a.findViewById(R.id.sure).performClick();
		host.await("Wi-Fi set", () -> LoginBindRouter.class.getName().equals(started(a)));
		assertEquals(a.getString(R.string.set_wifi_success), toast());
		// The router now carries the new SSID and admin password, which `verifyadmin` accepts with
		// 0, and the wizard hands over to the login screen.
		assertEquals("MyHome", host.router.ssid());
		assertEquals(0, cm.verifyadmin("MyHome", "secret1"));
		assertEquals("1", cm.getMyDevInfo().getSTATUS()); // set up, whichever WAN branch came before
	}
}
