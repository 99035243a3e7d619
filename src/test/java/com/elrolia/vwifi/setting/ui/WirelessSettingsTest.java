/*
 * Covers the Wi-Fi settings screen and the repeater screen. The Wi-Fi test changes the name and
 * password and checks the password-visibility toggle. It then reaches the same screen from
 * MyRouterActivity as a bound admin to hide the name, and feeds the result back to the hub to see
 * it close. The repeater test turns repeating on, joins a secured network with a wrong and then a
 * right key, joins an open one, forgets a saved one and turns repeating off. Each join closes the
 * screen, so it is reopened with openRepeater, which waits for the expected number of rows.
 */
package com.elrolia.vwifi.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.RouterHarness;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Wi-Fi name, password and hiding (SetPasswordActivity) and the repeater (ApSetActivtiy). */
@RunWith(RobolectricTestRunner.class)
public class WirelessSettingsTest extends SettingScreenTestBase {

	private SetPasswordActivity openWifi(Intent intent) {
		SetPasswordActivity wifi = open(SetPasswordActivity.class, intent);
		// Loading is done when the name field shows the router's current SSID.
		host.await("Wi-Fi loaded", () -> text(wifi, R.id.logindialog_username).equals(host.router.ssid()));
		return wifi;
	}

	@Test
	public void wifiNamePasswordAndHiddenName() {
		login();
		SetPasswordActivity wifi = openWifi(new Intent());
		type(wifi, R.id.logindialog_username, "Home-Net");
		// The password is too short, so saving is refused with input_number_lenght before any
		// dialog appears.
		type(wifi, R.id.logindialog_password, "short");
		wifi.findViewById(R.id.layout_save).performClick();
		assertEquals(str(R.string.input_number_lenght), toast());
		type(wifi, R.id.logindialog_password, "home-pass-123");
		TextView psw = wifi.findViewById(R.id.logindialog_password);
		// The eye switches between visible and hidden password input types, and two clicks bring
		// it back to hidden.
		wifi.findViewById(R.id.image_eye).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, psw.getInputType());
		wifi.findViewById(R.id.image_eye).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, psw.getInputType());
		wifi.findViewById(R.id.layout_save).performClick();
		// sure confirms the save, and the command then runs until the screen finishes.
		inDialog(R.id.sure);
		host.await("saved", wifi::isFinishing);
		assertEquals(str(R.string.successful_operation), toast());
		// The result Intent carries flag 2 after the name and password change.
		assertEquals(2, shadowOf(wifi).getResultIntent().getIntExtra("flag", 0));
		assertEquals("Home-Net", cm.getMyRouterInfo().getSsid());
		assertEquals("WPA2-PSK", cm.getMyRouterInfo().getEncryption());

		// hiding the name, as an admin coming from the hub; the hub then restarts the radio and closes
		cm.setBindAndUnbind(RouterHarness.DEVICE_ID, 0);
		// The call above leaves this phone bound as admin, which the hub needs before it enables
		// its wireless row.
		MyRouterActivity hub = open(MyRouterActivity.class);
		host.await("admin hub", () -> hub.findViewById(R.id.layout_wireless).isEnabled());
		hub.findViewById(R.id.layout_wireless).performClick();
		// The Intent the hub started is kept so the Wi-Fi screen's result can be delivered back to
		// the hub below.
		Intent asked = shadowOf(hub).getNextStartedActivity();
		wifi = openWifi(asked);
		wifi.findViewById(R.id.swtich_iv).performClick();
		// A back press after a change makes the screen ask for confirmation instead of closing.
		wifi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wifi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(wifi.isFinishing()); // asks first
		inDialog(R.id.sure);
		host.await("hidden", wifi::isFinishing); // the command runs off the UI thread
		assertEquals(1, cm.inquerySsidHiddenState().getState());
		// The static flag is set once hiding has succeeded, and it stays set until the hub takes
		// the result.
		assertTrue(SetPasswordActivity.isSetHideSsid);
		// Delivering the Wi-Fi screen's result to the hub makes the hub clear isSetHideSsid and
		// finish.
		shadowOf(hub).receiveResult(asked, shadowOf(wifi).getResultCode(), shadowOf(wifi).getResultIntent());
		assertFalse(SetPasswordActivity.isSetHideSsid);
		assertTrue(hub.isFinishing());
	}

	private ApSetActivtiy openRepeater(int rows) {
		ApSetActivtiy ap = open(ApSetActivtiy.class);
		// The adapter is only set after the scan, so it is checked for null before counting rows.
		host.await("networks listed", () -> list(ap).getAdapter() != null && list(ap).getCount() == rows);
		return ap;
	}

	private static ListView list(ApSetActivtiy ap) {
		return (ListView) ap.findViewById(R.id.ap_list);
	}

	/** Taps the network named ssid in the list. */
	private static void tap(ApSetActivtiy ap, String ssid) {
		ListView l = list(ap);
		for (int i = 0; i < l.getCount(); i++) {
			// Each row is a map, and its ssid entry is compared; calling equals on ssid also copes
			// with a row that has no ssid entry.
			if (ssid.equals(((Map<?, ?>) l.getItemAtPosition(i)).get("ssid"))) {
				// The click passes i as both position and id, and the looper is then idled so the
				// resulting dialog or toast exists before returning.
				l.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(ssid + " not listed");
	}

	@Test
	public void repeaterJoinsSecuredAndOpenNetworksAndForgetsOne() {
		login();
		ApSetActivtiy ap = open(ApSetActivtiy.class);
		// The loading dialog closes once the repeater state has been read.
		host.await("state read", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Turning repeating on makes the router report state 1 and list three networks.
		ap.findViewById(R.id.swtich_iv).performClick();
		host.await("networks listed", () -> list(ap).getAdapter() != null && list(ap).getCount() == 3);
		assertEquals(1, cm.getAPState().getState());

		tap(ap, "Upstream1"); // secured: asks for the password
		// The router refuses the wrong key, and the screen stays open for another try.
		typeInDialog(R.id.password, "wrong-key");
		inDialog(R.id.save);
		assertEquals(str(R.string.failure_operation), toast());
		assertFalse(ap.isFinishing());
		tap(ap, "Upstream1");
		typeInDialog(R.id.password, "upstream1pass");
		inDialog(R.id.save);
		assertEquals(str(R.string.add_a_success), toast());
		assertTrue(ap.isFinishing());
		assertEquals(1, shadowOf(ap).getResultIntent().getIntExtra("flag", 0));
		assertEquals("Upstream1", cm.getAPState().getSsid());

		// Each successful join closes the screen, so a new one is opened for the next step.
		ApSetActivtiy open = openRepeater(3);
		tap(open, "OpenCafe"); // open: joined at once
		assertEquals(str(R.string.add_a_success), toast());
		assertTrue(open.isFinishing());
		assertEquals("OpenCafe", cm.getAPState().getSsid());

		ApSetActivtiy saved = openRepeater(3);
		tap(saved, "Upstream1"); // saved: delete, reconnect or cancel
		// The positive button deletes the saved network, which leaves one entry in the configured
		// list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(str(R.string.delete_network_success), toast());
		assertEquals(1, cm.getConfiguredAPList().size());

		ApSetActivtiy off = openRepeater(3);
		// Turning the switch off sets the router state to 0 and empties the list.
		off.findViewById(R.id.swtich_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cm.getAPState().getState());
		assertEquals(0, list(off).getCount());
	}
}
