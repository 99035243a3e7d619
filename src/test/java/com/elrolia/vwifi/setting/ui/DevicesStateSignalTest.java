/*
 * Drives the attached-devices list, the per-device switches, the router state screen and the
 * signal-strength screen against the router that host provides. It checks what the screens show
 * and also what the router holds afterwards, read through cm. Each test opens an activity, waits
 * with host.await until background reads have filled it, acts on views, and lets the main looper
 * run so posted work completes. Permissions are tested by changing the login authority in
 * AppContext or by leaving out login(), so the same action is tried once refused and once
 * accepted.
 */
package com.elrolia.vwifi.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.setting.bean.AccessDevice;
import com.elrolia.vwifi.setting.bean.SleepInfo;
import com.elrolia.vwifi.setting.commom.RefreshListView;
import com.elrolia.vwifi.setting.wheel.WheelView;
import com.elrolia.vwifi.util.StringConstUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Attached devices and their switches, the router state, and the signal mode and sleep window. */
@RunWith(RobolectricTestRunner.class)
public class DevicesStateSignalTest extends SettingScreenTestBase {

	/**
	 * Advances the paused main looper's clock by ms, running every message and delayed runnable
	 * that falls due. Tests use it after clicks whose results are posted with a delay.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger moving down (or up) the view from fromY to toY. */
	private static void drag(View v, float fromY, float toY) {
		// All events share this down time, and their event times are 10 ms apart, so the view sees
		// one steady 110 ms gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// The move is split into ten equal steps. For fromY 10 and toY 600 the moves land at
			// 69, 128 and so on up to 600, which is enough for pull-to-refresh and wheel scrolling
			// to see a drag.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/**
	 * Looks the device up by MAC in a fresh read from the router through cm, so assertions see the
	 * router's stored state and not the screen's. An unknown MAC fails the test with the MAC as
	 * the message.
	 */
	private AccessDevice device(String mac) {
		for (AccessDevice d : cm.getAccessDevicesInfo()) {
			if (d.getMac().equals(mac)) {
				return d;
			}
		}
		throw new AssertionError(mac);
	}

	@Test
	public void attachedDevicesRefreshAndSwitches() {
		// Authority 1 lets the list open; the visitor authority is set further down to test a
		// refused row click.
		AppContext.instance.setLoginUserAuthority(StringConstUtil.LANDING_USER_AUTHORITY);
		AccessDeviceActivity devices = open(AccessDeviceActivity.class);
		RefreshListView list = devices.findViewById(R.id.pull_refresh_list);
		host.await("listed", () -> list.getCount() == 5); // header + 3 devices + this phone
		// Position 0 is the pull-to-refresh header, so the first device row is at 1, and it is
		// this phone, shown with the myself prefix.
		AccessDevice me = (AccessDevice) list.getItemAtPosition(1);
		assertEquals(str(R.string.myself) + "android-phone", me.getName());

		// A new device joins the router, but the list only shows it after a pull-down refresh.
		host.router.join("tablet", "AA:BB:CC:00:00:20", false);
		// A 590 px drag down from near the top of the list triggers the refresh.
		drag(list, 10, 600);
		host.await("refreshed", () -> list.getCount() == 6);
		// The refresh rewrites the header's last-updated text.
		assertTrue(text(devices, R.id.head_lastUpdatedTextView).startsWith(str(R.string.pull_to_refresh_update)));

		ListAdapter rows = list.getAdapter();
		// getView is asked for row 2 with no recycled view, so the row is bound fresh from the
		// adapter.
		String tv = ((TextView) rows.getView(2, null, list).findViewById(R.id.tv_connecting_time)).getText().toString();
		assertTrue(tv, tv.startsWith("120:")); // the TV joined 2 hours ago
		// With visitor authority the row click is blocked by a toast, and no activity is started.
		AppContext.instance.setLoginUserAuthority(StringConstUtil.VISITOR_USER_AUTHORITY);
		rows.getView(2, null, list).findViewById(R.id.layout_devices).performClick();
		assertEquals(str(R.string.permission_denied), toast());
		AppContext.instance.setLoginUserAuthority(StringConstUtil.LANDING_USER_AUTHORITY);
		rows.getView(2, null, list).findViewById(R.id.layout_devices).performClick();
		// The started Intent carries the chosen device's MAC under mac_address, and it is reused
		// to open the detail screen.
		Intent detail = shadowOf(devices).getNextStartedActivity();
		String mac = ((AccessDevice) list.getItemAtPosition(2)).getMac();
		assertEquals(mac, detail.getStringExtra("mac_address"));

		DeviceInformationActivity info = open(DeviceInformationActivity.class, detail);
		ImageView internet = info.findViewById(R.id.swtich_iv);
		internet.performClick();
		// The 600 ms lets the posted set command and its delayed result run.
		idleFor(600);
		assertEquals(str(R.string.set_failure), toast()); // no admin session: switched back
		assertEquals(R.drawable.on, shadowOf(internet.getDrawable()).getCreatedFromResId());
		// The router's own record is unchanged, which shows the refusal came from the router and
		// not only from the view.
		assertTrue(device(mac).isAccessWAN());

		login();
		// After login both switches are flipped, WAN access off and notification on, and the
		// router stores both.
		internet.performClick();
		info.findViewById(R.id.swtich_iv_notify).performClick();
		idleFor(600);
		assertFalse(device(mac).isAccessWAN());
		assertTrue(device(mac).isAccessNotify());
	}

	@Test
	public void routerState() {
		// An admin session is needed, otherwise the router does not accept the shutdown command.
		cm.verifyadmin(host.router.ssid(), "admin");
		// The link-up count is taken before the restart so that the wait below can detect the
		// router's return by a higher count.
		int ups = linkUps();
		cm.shutdownOrReset(0); // unreachable while it restarts
		// Opened while the router is down, the screen reports load_error as a toast.
		open(RouterStateActivity.class);
		host.await("load error", () -> str(R.string.load_error).equals(toast()));

		host.await("router back", () -> linkUps() > ups);
		host.setUpRouter("wifi-pass-99", "admin");
		RouterStateActivity s = open(RouterStateActivity.class);
		host.await("state read", () -> text(s, R.id.tv_device_type).equals("Router-V3"));
		// The device count is placed in front of the connect_num text, here 4.
		assertEquals(4 + str(R.string.connect_num), text(s, R.id.tv_connect_num));
		assertEquals("DHCP", text(s, R.id.tv_router_mode));
		assertEquals("10.20.0.23", text(s, R.id.tv_ip));
		assertEquals("WPA2-PSK", text(s, R.id.tv_encryption_type));
		// Only one disk is reported, so the first disk layout shows its vfat partition and the
		// second stays hidden.
		assertTrue(shown(s, R.id.layout_disk0));
		assertEquals("vfat", text(s, R.id.tv_partition_type0));
		assertFalse(shown(s, R.id.layout_disk1));
	}

	@Test
	public void signalModeAndSleepWindow() {
		login();
		SignalStrengthActivity signal = open(SignalStrengthActivity.class);
		// The loading dialog closes once the current mode has been read.
		host.await("read", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(str(R.string.normal_mode), text(signal, R.id.tv_mode));
		assertTrue(shown(signal, R.id.relative_hibernation)); // this router can hibernate chosen devices

		Gallery gallery = signal.findViewById(R.id.gallery);
		// A cell made for position 0 is passed back as convertView for position 2, so the adapter
		// must rebind a reused view.
		View cell = gallery.getAdapter().getView(2, gallery.getAdapter().getView(0, null, gallery), gallery);
		assertEquals(R.drawable.signal_icon_best, // a recycled cell shows its new position's icon
				shadowOf(((ImageView) cell.findViewById(R.id.imag_logo)).getDrawable()).getCreatedFromResId());
		// The mode label only changes after the gallery's selection callback runs on the looper.
		gallery.setSelection(2);
		idleFor(100);
		assertEquals(str(R.string.through_wall_mode), text(signal, R.id.tv_mode));

		signal.findViewById(R.id.swtich_iv).performClick(); // sleep on
		signal.findViewById(R.id.layout_display_time).performClick();
		assertTrue(shown(signal, R.id.rl_allwhell));
		WheelView startHour = signal.findViewById(R.id.start_hour);
		WheelView endHour = signal.findViewById(R.id.end_hour);
		// Passing false skips the wheel animation, so the value changes at once.
		startHour.setCurrentItem(8, false);
		endHour.setCurrentItem(6, false);
		signal.findViewById(R.id.layout_confirm).performClick();
		assertEquals(str(R.string.set_hibernation), toast()); // 08:00 is not before 06:00

		// Minute index 2 shows 30, so the start becomes 22:30; one wheel turn from the start of
		// the end-minute wheel gives 15.
		startHour.setCurrentItem(22, false);
		((WheelView) signal.findViewById(R.id.start_mins)).setCurrentItem(2, false);
		// One wheel item is 36 dp tall; multiplying by density gives its height in pixels, so the
		// drag below moves exactly one item.
		float item = 36 * signal.getResources().getDisplayMetrics().density;
		drag(signal.findViewById(R.id.end_mins), 3 * item, 2 * item); // turned up by one: 15
		signal.findViewById(R.id.layout_confirm).performClick();
		assertEquals("22:30 - 06:15", text(signal, R.id.tv_display_sleeptime));

		// Saving asks for confirmation, and after sure the screen sends both the signal mode and
		// the sleep window, then closes.
		signal.findViewById(R.id.layout_save).performClick();
		inDialog(R.id.sure);
		assertEquals(str(R.string.set_singal_success), toast());
		assertTrue(signal.isFinishing());
		// For the through-wall choice, the router's stored power setting reads back as 3|20.
		assertEquals("3|20", cm.searchSendPower().getOnePower());
		// Sleep is stored as enabled ("1"), with the window exactly as shown on the screen.
		SleepInfo sleep = cm.getAutoSleepInfo();
		assertEquals("1", sleep.getAutoSleep());
		assertEquals("22:30", sleep.getStartTime());
		assertEquals("06:15", sleep.getEndTime());
	}
}
