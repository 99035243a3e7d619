/*
 * Base class for screen tests, holding the RouterHarness rule and small static helpers that read
 * resources, toasts and views. The helpers cast to the view types they need, so a wrong id fails
 * with an exception rather than a false result.
 */
package com.elrolia.vwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolia.vwifi.comm.ConstantsAction;

import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests share: the harness and a few looks at the screen. */
public abstract class ScreenTestBase {

	@Rule
	public final RouterHarness host = new RouterHarness();

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static String toast() {
		// Returns the text of the most recent toast from Robolectric's record, or null when none
		// was shown.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		// Casts to TextView, so it also reads and fills EditText fields; a missing id throws
		// NullPointerException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static boolean shown(Activity a, int id) {
		// Only VISIBLE counts; INVISIBLE and GONE both give false, and ancestors' visibility is
		// not checked.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Link-up pushes the app has handled so far (it re-registers with the router before it
	 * broadcasts them). After a router restart, wait until this grows before going on.
	 */
	protected static int linkUps() {
		// Counts over every broadcast the application has sent in this test, so the number only
		// grows; a broadcast without "flag" reads as 0 and is not counted.
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += ConstantsAction.ACTION_NET_CHANGE.equals(i.getAction()) && i.getIntExtra("flag", 0) == 1 ? 1 : 0;
		}
		return n;
	}
}
