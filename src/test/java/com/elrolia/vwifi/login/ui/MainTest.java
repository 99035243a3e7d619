/*
 * Drives `Main`, the home screen, against `host.router`. `openMain` builds the same intent
 * `LoginBindRouter` sends, `store` seeds the message table with SQL, and `notice` and `noticeText`
 * render rows of the notice list through its adapter. Each test waits with `host.await` for
 * `Main`'s background refresh to bring badges, notices or speeds onto the UI before asserting.
 * Anonymous runs (logintype 3) expect the tip popup where logged-in runs (logintype 0) expect a
 * started screen.
 */
package com.elrolia.vwifi.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.checkup.ui.CheckUpActivity;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.message.ui.MessageBox;
import com.elrolia.vwifi.setting.ui.AccessDeviceActivity;
import com.elrolia.vwifi.setting.ui.MyRouterActivity;
import com.elrolia.vwifi.setting.ui.RouterStateActivity;
import com.elrolia.vwifi.setting.ui.SignalStrengthActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: speeds, badges and notices from the router, navigation, log out, Back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends HomeScreenTestBase {

	/** Main as LoginBindRouter starts it: logintype 0 after a login, 3 for anonymous entry. */
	private Main openMain(int logintype) {
		// The explicit intent carries SSID, PSW and logintype, the extras the login screen fills
		// in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class);
		intent.putExtra("SSID", host.router.ssid());
		intent.putExtra("PSW", "admin");
		intent.putExtra("logintype", logintype);
		return open(Main.class, intent);
	}

	/** Stores messages with the given id/code, one a minute apart, the last one newest ("msg i"). */
	private void store(int[][] idCodes) {
		// Row i gets desc "msg i", type 1, receiver 0, is_read 0 and a time i minutes past the
		// hour, so later rows sort newer; four rows make msg 3 the newest.
		for (int i = 0; i < idCodes.length; i++) {
			AppContext.instance.getDb().execSQL("INSERT INTO message (id, code, type, receiver, \"desc\", is_read, date_time)"
					+ " VALUES (?, ?, 1, 0, ?, 0, ?)", new Object[] { idCodes[i][0], idCodes[i][1], "msg " + i,
					String.format("2024-01-01 10:%02d:00", i) });
		}
	}

	/**
	 * Builds the row view afresh from the adapter rather than reading laid-out children, so it
	 * works whatever is on screen.
	 */
	private static View notice(Main main, int row) {
		ListView list = main.findViewById(R.id.listview);
		return list.getAdapter().getView(row, null, list);
	}

	private static String noticeText(Main main, int row) {
		return ((TextView) notice(main, row).findViewById(R.id.desc)).getText().toString();
	}

	/**
	 * No popup exists until a tip has been shown, hence the null check before `isShowing`.
	 */
	private static boolean tipShown() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
	}

	@Test
	public void showsSpeedsDeviceCountUnreadCountAndTheThreeLatestNotices() throws InterruptedException {
		// Four unread messages set both badges to 4, and the list keeps the three newest. Row 0 is
		// msg 3 (id 4), row 1 is msg 2 (id 1) with its arrow shown, and row 2 is msg 1 (id 2) with
		// the arrow hidden.
		store(new int[][] { { 2, 1 }, { 2, 1 }, { 1, 1 }, { 4, 1 } });
		Main main = openMain(0);
		host.await("badges", () -> text(main, R.id.message_noread).equals("4") && text(main, R.id.connect_noread).equals("4"));
		assertEquals("msg 3", noticeText(main, 0));
		assertEquals("msg 2", noticeText(main, 1));
		assertEquals("msg 1", noticeText(main, 2));
		assertEquals(View.VISIBLE, notice(main, 1).findViewById(R.id.go).getVisibility()); // id 1 / code 1
		assertEquals(View.INVISIBLE, notice(main, 2).findViewById(R.id.go).getVisibility());

		// the router counts 537 KB/s down (its devices) and a quarter of that up, 5 s a query. Main
		// times each sample when it handles it (the first shown one waits for its start-up): one
		// held back 100 ms leaves just under 5 s to the next, so that one shows 537 KB/s times 5 s
		// over the time Main saw pass
		List<String> downs = new CopyOnWriteArrayList<String>();
		// Each arrival time is taken inside the watcher, on the main thread, at the moment the
		// text changes.
		List<Long> shownAt = new CopyOnWriteArrayList<Long>();
		((TextView) main.findViewById(R.id.download_speed_text)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence t, int start, int count, int after) {}
			public void onTextChanged(CharSequence t, int start, int before, int count) {}
			public void afterTextChanged(Editable t) {
				shownAt.add(System.currentTimeMillis());
				downs.add(t.toString());
			}
		});
		// Waits for the first shown sample, then lets another second pass so start-up work is out
		// of the way.
		host.await("speeds", () -> downs.size() >= 1);
		host.settle(1000);
		// Polls in 5 ms steps, for at most 6 s, while the main looper has nothing queued; it stops
		// as soon as a task is waiting there.
		for (int ms = 0; ms < 6000 && shadowOf(Looper.getMainLooper()).isIdle(); ms += 5) {
			Thread.sleep(5); // until the next sample is queued
		}
		Thread.sleep(100);
		host.await("two more samples", () -> downs.size() >= 3);
		// Worked example: if the third sample lands 4900 ms after the second, expected is 537 ×
		// 5000 / 4900 ≈ 548, and 5% either side is accepted.
		double expected = 537.0 * 5000 / (shownAt.get(2) - shownAt.get(1));
		assertEquals(downs + " " + shownAt, expected, Double.parseDouble(downs.get(2)), expected * 0.05);
		// Upload is checked as a ratio of download, so it holds whatever scaling by elapsed time
		// `Main` applied.
		assertEquals(0.25, Double.parseDouble(text(main, R.id.upload_speed_text)) / Double.parseDouble(downs.get(2)), 0.01);
		assertEquals("KB/S", text(main, R.id.upload_speed_unit));
		assertEquals("KB/S", text(main, R.id.download_speed_unit));

		host.router.join("android-tablet", "AA:BB:CC:00:00:99", true); // pushes a new-device notice
		// The new device lifts both badges to 5, puts its notice on top, and pushes msg 3 down to
		// row 1.
		host.await("refreshed", () -> text(main, R.id.message_noread).equals("5") && text(main, R.id.connect_noread).equals("5"));
		assertTrue(noticeText(main, 0).endsWith("android-tablet"));
		assertEquals("msg 3", noticeText(main, 1));
	}

	@Test
	public void tappingANoticeOpensItsScreenAndMarksItRead() {
		// After sorting, row 0 is msg 2 (id 4, code 2), row 1 is msg 1 (id 1) and row 2 is msg 0
		// (id 2).
		store(new int[][] { { 2, 1 }, { 1, 1 }, { 4, 2 } });
		Main main = openMain(0);
		ListView list = main.findViewById(R.id.listview);
		host.await("notices", () -> noticeText(main, 0).equals("msg 2"));
		// Row 0 (id 4) opens the check-up screen and row 1 (id 1) opens the device list.
		list.performItemClick(null, 0, 0);
		assertEquals(CheckUpActivity.class.getName(), started(main));
		list.performItemClick(null, 1, 1);
		assertEquals(AccessDeviceActivity.class.getName(), started(main));
		// Both opened notices are marked read in the database, leaving only msg 0 unread.
		host.await("two read", () -> DbManager.getMsgInfoNoRead().size() == 1);
		assertEquals("3", text(main, R.id.message_noread)); // ids 1 and 4 leave the badge as it was
		// Row 2 (id 2) starts no screen, yet the badge is then hidden.
		list.performItemClick(null, 2, 2);
		assertNull(started(main));
		host.await("badge hidden", () -> main.findViewById(R.id.message_noread).getVisibility() == View.GONE);

		// A second, anonymous `Main` shares the same database; tapping a notice there shows the
		// tip instead of a screen.
		Main anonymous = openMain(3);
		((ListView) anonymous.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		assertNull(started(anonymous));
		assertTrue(tipShown());
	}

	@Test
	public void buttonsOpenTheirScreensAndAnonymousUsersGetTheTip() {
		Main main = openMain(0);
		// The two arrays are paired by index: button i must start `screens[i]`.
		int[] buttons = { R.id.setting, R.id.checkup, R.id.signal_model, R.id.router_status, R.id.connect_dev, R.id.messagebox };
		Class<?>[] screens = { MyRouterActivity.class, CheckUpActivity.class, SignalStrengthActivity.class,
				RouterStateActivity.class, AccessDeviceActivity.class, MessageBox.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), started(main));
		}
		assertFalse(tipShown());

		Main anonymous = openMain(3);
		for (int i = 0; i < buttons.length; i++) {
			anonymous.findViewById(buttons[i]).performClick();
			// Anonymously, the first three buttons (settings, check-up, signal) are refused with
			// the tip, and the last three still open their screens.
			assertEquals(i < 3 ? null : screens[i].getName(), started(anonymous));
		}
		assertTrue(tipShown());
		// The tip hides by itself; the await fails if it stays.
		host.await("tip closes after 2 s", () -> !tipShown());
	}

	/** Clicks the user icon and confirms the log-out dialog. */
	private void logOut(Main main) {
		// The confirmation is the latest dialog. Its text is checked before its sure button is
		// clicked, and `Main` finishes asynchronously, hence the await.
		main.findViewById(R.id.user).performClick();
		assertEquals(str(R.string.exit_user), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		host.await("logged out", main::isFinishing);
	}

	@Test
	public void logOutReturnsToSetUpOnANewRouterElseToLogin() {
		Main main = openMain(0);
		logOut(main);
		assertEquals(CheckWanActivity.class.getName(), started(main)); // router not set up yet (STATUS 0)

		// Once the harness has set the router up, logging out starts nothing and leaves the login
		// screen beneath.
		host.setUpRouter("wifi-pass-1", "secret1");
		Main again = openMain(0);
		logOut(again);
		assertNull(started(again)); // back to the login screen beneath
	}

	/**
	 * Restarting the router (from the settings) drops the link: Main shows it, its refresh meanwhile
	 * must not crash, and once the router is back Main logs in again with the saved user.
	 */
	@Test
	public void aRouterRestartDropsTheLinkThenMainReconnects() {
		// Swaps the default uncaught-exception handler to collect crashes from any thread;
		// `finally` restores the previous handler so later tests keep it.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			String ssid = host.router.ssid();
			// Logs in through the real login screen, so a saved user row exists for `Main` to
			// reconnect with.
			LoginBindRouter login = open(LoginBindRouter.class, new Intent(RuntimeEnvironment.getApplication(), LoginBindRouter.class));
			type(login, R.id.login_psw, "admin");
			login.findViewById(R.id.login).performClick();
			host.await("logged in", () -> shadowOf(login).peekNextStartedActivity() != null && DbManager.queryUser(ssid) != null);
			Main main = open(Main.class, shadowOf(login).getNextStartedActivity());
			assertEquals(0, CommandManagement.getInstance().shutdownOrReset(0));
			// Sent while the router is restarting, so `Main` refreshes against a router that is
			// down.
			main.sendBroadcast(new Intent("com.elrolia.vwifi.ui.message"));
			host.await("link lost", () -> text(main, R.id.connect_device).equals(str(R.string.disconnect_route)));
			host.await("reconnected", () -> text(main, R.id.connect_device).equals(ssid));
			// Checked only after reconnecting, so exceptions from the whole outage are counted.
			assertEquals(Collections.emptyList(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void backTwiceExits() {
		// The login screen is opened first so it sits beneath `Main`; the second Back finishes
		// both.
		LoginBindRouter login = open(LoginBindRouter.class, new Intent(RuntimeEnvironment.getApplication(), LoginBindRouter.class));
		Main main = openMain(0);
		// The first Back only shows the hint toast and keeps `Main` open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(str(R.string.back_exit_tips), toast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}
}
