/*
 * Drives the message box against `host.router`, seeding the message table with SQL and reading the
 * list back through its adapter. The list has a pull-to-refresh header and a load-more footer
 * around the messages. So the adapter count is always messages plus two, and `row(i)` skips the
 * header. Gestures are synthesised as `MotionEvent` sequences: dragging up at the bottom loads the
 * next page, dragging down at the top refreshes. Menu actions go through the top-right popup and a
 * confirm dialog.
 */
package com.elrolia.vwifi.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.RouterHarness;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.checkup.ui.CheckUpActivity;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.setting.ui.AccessDeviceActivity;
import com.elrolia.vwifi.util.StringConstUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message box: stored messages newest first, paging, pull to refresh, opening, mark read, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	/**
	 * A fresh harness per test, as a JUnit rule; it also provides `await` and `settle`.
	 */
	@Rule
	public final RouterHarness host = new RouterHarness();

	private MessageBox box;
	private ListView list;

	/**
	 * The menu needs logged-in authority; one test drops to visitor to check the refusal.
	 */
	@Before
	public void admin() {
		AppContext.instance.setLoginUserAuthority(StringConstUtil.LANDING_USER_AUTHORITY);
	}

	/** Stores n messages a second apart; the newest (desc "msg n-1") is id 4 / code 1, a check-up notice. */
	private void store(int n) {
		// Message i gets desc "msg i" and a time i seconds in, carried into minutes by i/60 and
		// i%60, so i = 61 gives one minute one second. Only the last row is id 4; the others are
		// id 1.
		for (int i = 0; i < n; i++) {
			AppContext.instance.getDb().execSQL("INSERT INTO message (id, code, type, receiver, \"desc\", date_time)"
					+ " VALUES (?, 1, 1, 0, ?, ?)", new Object[] { i == n - 1 ? 4 : 1, "msg " + i,
					String.format("2024-01-01 10:%02d:%02d", i / 60, i % 60) });
		}
	}

	private void open(final int rows) {
		box = Robolectric.buildActivity(MessageBox.class).setup().get();
		list = box.findViewById(R.id.frame_listview_news);
		// 30 messages therefore wait for a count of 32.
		host.await(rows + " rows", () -> list.getAdapter().getCount() == rows + 2);
	}

	/** Desc of message row i (0 = newest), as bound into the row's content view. */
	private String row(int i) {
		return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.message_content))
				.getText().toString();
	}

	private String footer() {
		return ((TextView) box.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	/** A finger drags the list from y0 to y1 and holds still before lifting (no fling). */
	private void drag(int y0, int y1) {
		// All events share one down time. Moves go out 50 ms apart over 20 steps, then a last move
		// 3 s later at the same spot, so the finger has been still before release.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100,
					y0 + (y1 - y0) * i / 20, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_MOVE, 100, y1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, y1, 0));
		// Gives the list time to handle the release.
		host.settle(50);
	}

	@Test
	public void listsNewestFirstLoadsMoreAndOpensMessages() {
		store(35);
		// 35 are stored, but the first page shows 30, so the oldest shown is msg 5.
		open(30);
		assertEquals("msg 34", row(0));
		assertEquals("msg 5", row(29));
		assertEquals(box.getString(R.string.load_more), footer());

		// One drag may not reach the list's end, so it drags up at most ten times until the footer
		// says loading. Afterwards 35 messages plus two rows make 37.
		for (int i = 0; i < 10 && !footer().equals(box.getString(R.string.load_ing)); i++) {
			drag(400, 50);
		}
		assertEquals(box.getString(R.string.load_ing), footer());
		host.await("next page", () -> list.getAdapter().getCount() == 37);
		assertEquals("msg 0", row(34));
		assertEquals(box.getString(R.string.load_full), footer());
	}

	@Test
	public void opensAMessageMarkingItReadThenGoesBack() {
		store(3);
		open(3);
		// Positions count the header, so position 1 is the newest message (id 4) and opens
		// check-up, and position 2 (id 1) opens the device list for a result.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(CheckUpActivity.class.getName(),
				shadowOf(box).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertEquals(AccessDeviceActivity.class.getName(),
				shadowOf(box).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The oldest message, never opened, is the only unread one left.
		assertEquals(1, DbManager.getMsgInfoNoRead().size());
		assertEquals("msg 0", DbManager.getMsgInfoNoRead().get(0).getDesc());

		box.findViewById(R.id.message_back).performClick();
		assertTrue(box.isFinishing());
	}

	@Test
	public void aPushedMessageAppearsOnPullToRefresh() {
		store(1);
		open(1);
		// Joining a device makes the router push a message into the database, but the list stays
		// at one message until refreshed.
		host.router.join("android-tablet", "AA:BB:CC:00:00:99", true);
		host.await("pushed message stored", () -> DbManager.getMsgInfo(10).size() == 2);
		host.settle(100);
		assertEquals(3, list.getAdapter().getCount()); // no live update

		// Dragging down from the top shows the refreshing tip. The reloaded list then puts the
		// pushed message first, and the header returns to its idle text with an update time.
		drag(20, 420);
		TextView tips = box.findViewById(R.id.head_tipsTextView);
		assertEquals(box.getString(R.string.pull_to_freshing), tips.getText().toString());
		host.await("refreshed", () -> list.getAdapter().getCount() == 4);
		assertTrue(row(0).endsWith("android-tablet"));
		assertEquals("msg 0", row(1));
		assertEquals(box.getString(R.string.pull_to_fresh), tips.getText().toString());
		assertTrue(((TextView) box.findViewById(R.id.head_lastUpdatedTextView)).getText().toString()
				.startsWith(box.getString(R.string.pull_to_refresh_update)));
	}

	/** Picks an entry of the top-right menu and confirms it. */
	private void menu(int entry) {
		box.findViewById(R.id.pulldownImage).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(entry).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
	}

	@Test
	public void marksAllReadAndDeletesAll() {
		store(3);
		// A visitor opening the menu is refused with a toast; authority is restored before the
		// menu is used.
		AppContext.instance.setLoginUserAuthority(StringConstUtil.VISITOR_USER_AUTHORITY);
		open(3);
		box.findViewById(R.id.pulldownImage).performClick();
		assertEquals(box.getString(R.string.low_user), ShadowToast.getTextOfLatestToast());
		AppContext.instance.setLoginUserAuthority(StringConstUtil.LANDING_USER_AUTHORITY);

		menu(R.id.is_read);
		// Runs queued main-thread work so the progress dialog is already the latest dialog when
		// captured.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof CustomProgressDialog);
		host.await("all read", () -> !wait.isShowing() && DbManager.getMsgInfoNoRead().isEmpty());
		// Marking all read keeps every message; only delete empties the table.
		assertEquals(3, DbManager.getMsgInfo(10).size());

		menu(R.id.delete);
		// After delete only the header and footer remain, and the footer reports full.
		host.await("all deleted", () -> list.getAdapter().getCount() == 2);
		assertTrue(DbManager.getMsgInfo(10).isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(box.getString(R.string.load_full), footer());
	}
}
