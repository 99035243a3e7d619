/*
 * Exercises MyRouterActivity, the hub that loads router info, firmware and bind state and offers
 * restart, factory reset and binding. openHub opens it and waits until both the format row and the
 * update dot are visible, which marks the end of loading for this router. Each action is tried
 * first without an admin session, where the router refuses, and then after login(). The tests
 * check the router's stored state through cm as well as the toasts and whether the hub finishes.
 */
package com.elrolia.vwifi.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings hub: what it loads, its rows, restart and reset, bind and unbind this phone. */
@RunWith(RobolectricTestRunner.class)
public class MyRouterActivityTest extends SettingScreenTestBase {

	private MyRouterActivity openHub() {
		MyRouterActivity hub = open(MyRouterActivity.class);
		// Both views appear only after background replies arrive, so waiting for them keeps
		// assertions off a half-loaded screen.
		host.await("hub loaded", () -> shown(hub, R.id.layout_format) && shown(hub, R.id.iv_update_hide_point));
		return hub;
	}

	@Test
	public void opensWithRouterStateAndStartsTheChannelScreen() {
		login();
		MyRouterActivity hub = openHub();
		// a V3 router offers the format row, a newer firmware shows the dot, an unbound phone is a guest
		assertFalse(shown(hub, R.id.view_reset_two));
		assertEquals(str(R.string.bind), text(hub, R.id.tv_bind));
		// Wireless settings stay disabled until this phone is bound.
		assertFalse(hub.findViewById(R.id.layout_wireless).isEnabled());
		// Under Robolectric the started Intent is only recorded, so the next started activity can
		// be inspected without launching it.
		hub.findViewById(R.id.layout_channel).performClick();
		assertEquals(ChannelSetActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		host.router.setFirmware("1.0.9", "1.1"); // newer, with fewer segments
		// The dot must show again: 1.1 is newer than 1.0.9 even though it has fewer segments, so
		// the version check must not treat the shorter string as older.
		openHub();
	}

	@Test
	public void unreachableRouterGivesLoadErrorAndUnknownVersions() {
		login();
		cm.shutdownOrReset(0); // restarting: no replies
		open(MyRouterActivity.class);
		// With no replies the hub shows load_error and still closes its loading dialog.
		host.await("load error", () -> str(R.string.load_error).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The firmware screen falls back to the unknown texts for both the current and the latest
		// version.
		SetUpdateActivity fw = open(SetUpdateActivity.class);
		host.await("unknown", () -> text(fw, R.id.now_version_tv).equals(str(R.string.current_version_unknown)));
		assertEquals(str(R.string.latest_version_unknown), text(fw, R.id.newversion));
	}

	@Test
	public void restartAndFactoryReset() {
		MyRouterActivity hub = openHub();
		hub.findViewById(R.id.layout_restart).performClick();
		inDialog(R.id.sure);
		// without an admin session the router refuses
		assertEquals(str(R.string.failure_operation), toast());
		// A refused restart leaves the hub open.
		assertFalse(hub.isFinishing());

		login();
		// The link-up count is taken before the restart so the wait below can tell when the router
		// is reachable again.
		int ups = linkUps();
		hub.findViewById(R.id.layout_restart).performClick();
		inDialog(R.id.sure);
		assertEquals(str(R.string.successful_operation), toast());
		assertTrue(hub.isFinishing());
		assertNull(cm.getMyDevInfo()); // rebooting
		host.await("router back", () -> linkUps() > ups);

		// After the reboot the router is set up again, which makes its STATUS "1"; the factory
		// reset below brings it back to "0".
		host.setUpRouter("wifi-password", "admin-2");
		assertEquals("1", cm.getMyDevInfo().getSTATUS());
		hub = openHub();
		int ups2 = linkUps();
		// The factory reset needs confirmation. Afterwards the router reports STATUS "0", and
		// verifyadmin with the default admin password returns 0 again.
		hub.findViewById(R.id.layout_reset).performClick();
		inDialog(R.id.sure);
		assertEquals(str(R.string.successful_operation), toast());
		host.await("router back", () -> linkUps() > ups2);
		assertEquals("0", cm.getMyDevInfo().getSTATUS());
		assertEquals(0, cm.verifyadmin(host.router.ssid(), "admin"));
	}

	@Test
	public void bindAndUnbindThisPhone() {
		MyRouterActivity hub = openHub();
		hub.findViewById(R.id.layout_bind).performClick();
		assertEquals(str(R.string.bind_failure_other), toast()); // no admin session

		login();
		hub.findViewById(R.id.layout_bind).performClick();
		// Binding makes the router report is_bind "1"; the row then offers unbind, the wireless
		// row unlocks and the app authority rises to 2.
		assertEquals(str(R.string.bind_success), toast());
		assertEquals("1", cm.inqueryBindStatus().getIs_bind());
		assertEquals(str(R.string.unbind), text(hub, R.id.tv_bind));
		assertTrue(hub.findViewById(R.id.layout_wireless).isEnabled());
		assertEquals(2, AppContext.instance.getLoginUserAuthority());

		// Unbinding needs confirmation and undoes each of these, with the authority back at 1.
		hub.findViewById(R.id.layout_bind).performClick();
		inDialog(R.id.sure);
		assertEquals(str(R.string.unbind_success), toast());
		assertEquals("0", cm.inqueryBindStatus().getIs_bind());
		assertEquals(str(R.string.bind), text(hub, R.id.tv_bind));
		assertEquals(1, AppContext.instance.getLoginUserAuthority());
	}
}
