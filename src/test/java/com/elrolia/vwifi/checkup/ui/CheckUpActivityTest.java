/*
 * Drives CheckUpActivity against the stub Router and reads results from the list adapter and the
 * screen's texts. The harness rule resets the router before weakSignal runs, so the weak power
 * applies to a fresh router. until runs the main looper one task at a time so the tests can see
 * each short-lived state a push leaves. open holds the router's lock while the screen is built, so
 * no reply or push arrives before the first state can be observed. The tests treat item status 1
 * as running and 3 as done.
 */
package com.elrolia.vwifi.checkup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.RouterHarness;
import com.elrolia.vwifi.checkup.bean.CheckItem;
import com.elrolia.vwifi.setting.ui.SetPasswordActivity;
import com.elrolia.vwifi.setting.ui.SetUpdateActivity;
import com.elrolia.vwifi.setting.ui.WanSettingActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The check-up against the router stand-in: the module list, the check and the optimisation,
 * whose progress arrives only by push, their pause and resume, the verdict and the fix screens.
 * The router is new (no WAN, no Wi-Fi password, newer firmware) with a weak signal: the check
 * takes 10 + 15 + 5 + 10 + 20 points (score kept at 60 or more), the optimisation gives back 5.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpActivityTest {

	@Rule
	public final RouterHarness host = new RouterHarness();

	private CheckUpActivity act;
	private ListView list;
	private Button btn;

	@Before
	public void weakSignal() {
		// Logs in with the default password first, so the power command that follows is accepted.
		host.router.verifyAdmin(host.router.ssid(), "admin");
		host.router.setPower(6, 6);
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private void awaitText(int id, int string) {
		final String want = act.getString(string);
		until(want, () -> want.equals(text(id)));
	}

	/**
	 * Runs the main looper one task at a time until cond holds, so that a state the screen passes
	 * through (a push every 40 ms) is seen before the next push changes it; fails after 10 s.
	 */
	private void until(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The condition is checked before each task, so a state that lasts only until the next
		// push is still caught.
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for: " + what);
			}
			// When nothing is queued, it pauses briefly so background threads can post more work
			// instead of the loop spinning.
			if (main.isIdle()) {
				SystemClock.sleep(5);
			} else {
				main.runOneTask();
			}
		}
	}

	private CheckItem item(int i) {
		return (CheckItem) list.getAdapter().getItem(i);
	}

	private int finished() {
		int n = 0;
		for (int i = 0; i < list.getCount(); i++) {
			// Counts rows with status 3; when the check is over, all 10 rows count.
			n += item(i).getStatus() == 3 ? 1 : 0;
		}
		return n;
	}

	/** Row i as the list's adapter binds it (the list is only a few rows high). */
	private View row(int i) {
		// A null convertView makes the adapter inflate a fresh row bound to the item's current
		// state, even for rows that have scrolled out of view.
		return list.getAdapter().getView(i, null, list);
	}

	private void open() {
		// Building the screen takes seconds here, and Robolectric runs the main looper meanwhile.
		// The router stand-in's lock (it guards all its state) holds its replies and pushes back
		// until the screen is up, so that each step of the run is seen from the first.
		synchronized (host.router) {
			// Leaving this block releases the router, and the first queued reply or push then
			// reaches a screen that is already built.
			act = Robolectric.buildActivity(CheckUpActivity.class).setup().get();
		}
		list = act.findViewById(R.id.checklist);
		btn = act.findViewById(R.id.check_btn);
	}

	private void openAndCheck() {
		open();
		// The check starts on its own when the screen opens; the button turning to stop_check
		// shows it is running.
		awaitText(R.id.check_btn, R.string.stop_check);
		assertEquals(10, list.getCount());
		assertEquals(act.getString(R.string.checkitem_firmware), item(0).getName());
		assertEquals(act.getString(R.string.checking), text(R.id.check_tip));
		// A running check animates the ring; a paused one clears the animation, as the first test
		// checks.
		assertNotNull(act.findViewById(R.id.ring).getAnimation());
	}

	private void awaitCheckVerdict() {
		awaitText(R.id.check_tip, R.string.should_optimize);
		// The five losses add up to 10 + 15 + 5 + 10 + 20 = 60, which would leave 40, but the
		// score floor holds it at 60.
		assertEquals("60", text(R.id.score));
		assertEquals(act.getString(R.string.optimize_speedup), text(R.id.item_tip));
		assertEquals(act.getString(R.string.start_update), btn.getText().toString());
		assertEquals(10, finished());
	}

	@Test
	public void checkProgressArrivesByPushPausesResumesAndEndsWithTheVerdict() {
		openAndCheck();
		until("firmware row running", () -> item(0).getStatus() == 1);
		assertEquals(item(0).getName(), text(R.id.item_tip));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.checking).getVisibility());
		// Row 0 is the firmware row; the router has newer firmware, so finishing it drops the
		// score below 100.
		until("firmware row done", () -> item(0).getStatus() == 3);
		View firmware = row(0);
		assertEquals(View.VISIBLE, firmware.findViewById(R.id.icon).getVisibility());
		assertTrue(((TextView) firmware.findViewById(R.id.result)).getText().length() > 0);
		assertTrue(Integer.parseInt(text(R.id.score)) < 100);

		btn.performClick();
		awaitText(R.id.check_btn, R.string.continue_check);
		assertEquals(act.getString(R.string.stop_check), text(R.id.check_tip));
		assertNull(act.findViewById(R.id.ring).getAnimation());
		// The first settle lets in-flight replies land; the second checks that 400 ms of pause
		// changes neither the finished count nor the score.
		host.settle(200);
		int done = finished();
		String score = text(R.id.score);
		host.settle(400);
		assertTrue(done < 10);
		assertEquals(done, finished());
		assertEquals(score, text(R.id.score));

		btn.performClick();
		awaitText(R.id.check_tip, R.string.checking);
		awaitCheckVerdict();
		// Row 6 is expected to show a percentage once the check is over.
		View cpu = row(6);
		assertEquals(View.VISIBLE, cpu.findViewById(R.id.percent).getVisibility());
		assertTrue(((TextView) cpu.findViewById(R.id.percent)).getText().toString().endsWith("%"));
	}

	@Test
	public void optimisationPassPausesResumesAndThenCloses() {
		openAndCheck();
		awaitCheckVerdict();

		// Three presses in a row: start the optimisation, pause it, resume it.
		btn.performClick();
		awaitText(R.id.check_btn, R.string.stop_update);
		assertEquals(act.getString(R.string.check_updating), text(R.id.check_tip));
		btn.performClick();
		awaitText(R.id.check_btn, R.string.continue_update);
		assertEquals(act.getString(R.string.stop_update), text(R.id.check_tip));
		btn.performClick();

		awaitText(R.id.check_tip, R.string.optimize_manual);
		// 60 from the check plus the 5 the optimisation gives back gives 65.
		assertEquals("65", text(R.id.score));
		assertEquals(act.getString(R.string.notoptimize_all), text(R.id.item_tip));
		assertEquals(act.getString(R.string.check_updated), btn.getText().toString());
		// Once the optimisation is done, the same button closes the screen.
		btn.performClick();
		assertTrue(act.isFinishing());
	}

	private String tapAndGetStarted(int i) {
		// The position is also passed as the id; a 50 ms settle lets any handler post the next
		// start, and null means nothing was started.
		list.performItemClick(row(i), i, i);
		host.settle(50);
		Intent next = shadowOf(act).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void rowsToSetUpByHandOpenTheirFixScreens() {
		openAndCheck();
		awaitCheckVerdict();
		assertEquals(SetUpdateActivity.class.getName(), tapAndGetStarted(0));
		assertEquals(WanSettingActivity.class.getName(), tapAndGetStarted(2));
		assertNull(tapAndGetStarted(1)); // a good row does nothing

		// The first tap only queries the router and shows the bind tip; after DEVICE_ID is bound,
		// a second tap opens SetPasswordActivity.
		assertNull(tapAndGetStarted(5)); // binding row: asks the router first; this phone is not bound
		host.await("bind tip", () -> act.getString(R.string.check_bind_tip).equals(ShadowToast.getTextOfLatestToast()));
		host.router.bind(RouterHarness.DEVICE_ID, 0);
		list.performItemClick(row(5), 5, 5);
		host.await("password screen", () -> {
			// Each poll removes one started intent, so a different screen started here would be
			// dropped and the wait would time out.
			Intent next = shadowOf(act).getNextStartedActivity();
			return next != null && SetPasswordActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void routerLinkDropPausesAndItsReturnIsAnnounced() {
		openAndCheck();
		// A dropped link pauses the check with a net error and a toast; when the link returns,
		// another toast says so, but the tip keeps the error until the user presses continue.
		host.router.powerAction(0); // the router restarts: link down now, back a second later
		awaitText(R.id.check_tip, R.string.check_net_error);
		assertEquals(act.getString(R.string.continue_check), btn.getText().toString());
		assertEquals(act.getString(R.string.net_error_tip), ShadowToast.getTextOfLatestToast());
		host.await("link back", () -> act.getString(R.string.net_normal_check).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(act.getString(R.string.check_net_error), text(R.id.check_tip));

		btn.performClick();
		awaitCheckVerdict();
	}

	@Test
	public void listFailsWhileTheRouterIsDownAndLoadsOnTheNextPress() {
		// The router is already down when the list is requested, so loading fails with error_net
		// and the list stays empty.
		host.router.powerAction(0);
		open();
		host.await("list error", () -> act.getString(R.string.error_net).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(btn.isEnabled());
		assertEquals(act.getString(R.string.start_check), btn.getText().toString());
		assertEquals(0, list.getCount());
		// 1.2 s of real time lets the router finish its restart before the button asks for the
		// list again.
		host.settle(1200);
		btn.performClick();
		awaitText(R.id.check_btn, R.string.stop_check);
		assertEquals(10, list.getCount());
	}
}
