/*
 * Opens activities through Robolectric controllers and records every controller in one list. After
 * each test it pauses, stops and destroys whichever of them is still alive. `started` reads the
 * next intent an activity fired, so a test can check which screen came next. Screens must be
 * opened through `open` for the teardown to reach them.
 */
package com.elrolia.vwifi.login.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elrolia.vwifi.ScreenTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the login and home-screen tests share: the harness, opening screens, and closing them after. */
abstract class HomeScreenTestBase extends ScreenTestBase {

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Destroys what the test opened, so Main's polling thread and receivers stop. */
	@After
	public void close() {
		for (ActivityController<?> c : opened) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	/** The class name of the next activity a started, or null. */
	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// `getNextStartedActivity` consumes the intent, so a second call returns the one after it,
		// or null.
		return i == null ? null : i.getComponent().getClassName();
	}
}
