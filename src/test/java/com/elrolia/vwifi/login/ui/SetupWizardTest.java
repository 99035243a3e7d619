package com.elrolia.vwifi.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.RouterHarness;
import com.elrolia.vwifi.login.common.CommandManagement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The first-run wizard on a router that is not set up: WAN check, WAN mode, Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

	@Rule
	public final RouterHarness host = new RouterHarness();

	private final CommandManagement cm = CommandManagement.getInstance();

	/** The wizard's first screen logs in as admin/admin (InitLoginTask); the later screens rely on it. */
	@Before
	public void loggedInByCheckWan() {
		cm.verifyadmin(host.router.ssid(), "admin");
	}

	private static String opened(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void wanCheckShowsCableStateAndGoesOn() {
		Activity ok = Robolectric.buildActivity(CheckWanActivity.class).setup().get();
		host.await("WAN checked", () -> shown(ok, R.id.check_wan_success_textview) == View.VISIBLE);
		assertEquals(View.GONE, shown(ok, R.id.check_wan_fail));
		host.await("net model opened", () -> CheckNetModel.class.getName().equals(opened(ok)));

		// tapped before the 2 s are up: one CheckNetModel only
		Activity tapped = Robolectric.buildActivity(CheckWanActivity.class).setup().get();
		host.await("WAN checked", () -> shown(tapped, R.id.check_wan_success_textview) == View.VISIBLE);
		tapped.findViewById(R.id.skipgo_item).performClick();
		assertEquals(CheckNetModel.class.getName(), opened(tapped));
		host.settle(2500);
		assertNull(opened(tapped));

		host.router.setWanCable(false);
		Activity unplugged = Robolectric.buildActivity(CheckWanActivity.class).setup().get();
		host.await("WAN checked", () -> shown(unplugged, R.id.check_wan_fail) == View.VISIBLE);
		assertEquals(View.GONE, shown(unplugged, R.id.check_wan_success_textview));
		unplugged.findViewById(R.id.check_wan_button).performClick();
		assertEquals(CheckNetModel.class.getName(), opened(unplugged));
	}

	@Test
	public void netModelChoiceOpensItsScreen() {
		Activity a = Robolectric.buildActivity(CheckNetModel.class).setup().get();
		TextView message = (TextView) a.findViewById(R.id.check_netmodel_message);
		host.await("mode detected", () -> a.getString(R.string.check_netmodel_sucess).equals(message.getText().toString()));
		View next = a.findViewById(R.id.check_netmodel_button);
		next.performClick(); // the router's DHCP is preselected
		assertEquals(SetWifi.class.getName(), opened(a));
		a.findViewById(R.id.ppoe_image).performClick();
		next.performClick();
		assertEquals(PpoeDialing.class.getName(), opened(a));
		a.findViewById(R.id.static_image).performClick();
		next.performClick();
		assertEquals(SetStaticIP.class.getName(), opened(a));
	}

	@Test
	public void pppoeDialStatusComesByPush() {
		Activity a = Robolectric.buildActivity(PpoeDialing.class).setup().get();
		type(a, R.id.ppoe_account_input, "user@isp");
		type(a, R.id.ppoe_psw_input, "isp-pass");
		type(a, R.id.ppoe_mac_input, "00:11:22");
		a.findViewById(R.id.next).performClick();
		assertEquals(a.getString(R.string.mac_format_error), ShadowToast.getTextOfLatestToast());

		type(a, R.id.ppoe_mac_input, "");
		a.findViewById(R.id.next).performClick();
		host.await("dialled", () -> SetWifi.class.getName().equals(opened(a)));
		assertEquals(a.getString(R.string.dialSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("1", cm.checkWanConnect().getMode());
	}

	@Test
	public void staticIpRefusesWrongAddress() {
		Activity a = Robolectric.buildActivity(SetStaticIP.class).setup().get();
		type(a, R.id.ip_address_input, "100.64.1.300");
		type(a, R.id.mask_input, "255.255.255.0");
		type(a, R.id.gateway_input, "100.64.1.1");
		type(a, R.id.dns_server_input, "100.64.1.1");
		a.findViewById(R.id.next).performClick();
		assertEquals(a.getString(R.string.wrong_format), ShadowToast.getTextOfLatestToast());
		assertEquals("0", cm.checkWanConnect().getMode());

		type(a, R.id.ip_address_input, "100.64.1.20");
		a.findViewById(R.id.next).performClick();
		host.await("static IP set", () -> SetWifi.class.getName().equals(opened(a)));
		assertEquals(a.getString(R.string.setting_static_ip_success), ShadowToast.getTextOfLatestToast());
		assertEquals("2", cm.checkWanConnect().getMode());
	}

	@Test
	public void setWifiNamesTheNetworkAndPasswords() {
		Activity a = Robolectric.buildActivity(SetWifi.class).setup().get();
		String oldSsid = host.router.ssid();
		assertEquals(oldSsid, ((EditText) a.findViewById(R.id.wifi_name_input)).getText().toString());
		type(a, R.id.wifi_name_input, "MyHome");
		type(a, R.id.wifi_psw_input, "1234567");
		type(a, R.id.admin_psw_input, "secret1");
		a.findViewById(R.id.sure).performClick();
		assertEquals(a.getString(R.string.input_number_lenght), ShadowToast.getTextOfLatestToast());
		assertNull(opened(a));

		type(a, R.id.wifi_psw_input, "12345678");
		a.findViewById(R.id.sure).performClick();
		host.await("Wi-Fi set", () -> LoginBindRouter.class.getName().equals(opened(a)));
		assertEquals(a.getString(R.string.set_wifi_success), ShadowToast.getTextOfLatestToast());
		assertEquals("MyHome", host.router.ssid());
		assertEquals(0, cm.verifyadmin("MyHome", "secret1"));
		assertEquals("1", cm.getMyDevInfo().getSTATUS()); // set up, whichever WAN branch came before
	}
}
