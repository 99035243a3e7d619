/*
 * Checks where the splash screen leads once its 2 s fade ends, and that the guide's last page goes
 * on to the WAN check. The first-run flag in the "first_pref" preferences decides whether the
 * guide is shown. After that, whether the router has been set up decides between CheckWanActivity
 * and LoginBindRouter.
 */
package com.elrolia.vwifi.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.RouterHarness;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes by state after its 2 s fade; the guide's last page goes on the same way. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public final RouterHarness host = new RouterHarness();

	/** Starts the splash, lets its fade run out and returns the screen it opened. */
	private String splashLeadsTo() {
		Activity splash = Robolectric.buildActivity(AppStart.class).setup().get();
		// 2.1 s on the looper clock is past the 2 s fade, so the splash has routed on and is
		// finishing.
		shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(splash.isFinishing());
		// Throws NullPointerException if the splash started nothing.
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunShowsGuideWhoseLastPageGoesOn() {
		assertEquals(GuideActivity.class.getName(), splashLeadsTo());

		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(4);
		host.settle(50);
		guide.findViewById(R.id.iv_start).performClick();
		assertEquals(CheckWanActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// Leaving the guide stores isFirstIn as false, so later launches skip it.
		assertFalse(guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
	}

	@Test
	public void routesByRouterStatus() {
		// commit writes the flag at once, so the splash reads it and skips the guide.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		assertEquals(CheckWanActivity.class.getName(), splashLeadsTo());
		// Once the router has its passwords, the same splash leads to login instead of the WAN
		// check.
		host.setUpRouter("wifi-secret", "secret1");
		assertEquals(LoginBindRouter.class.getName(), splashLeadsTo());
	}
}
