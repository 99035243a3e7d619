package com.elrolia.vwifi;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the screen job tests share: the harness and a few looks at the screen. */
public abstract class JobsBase {

	@Rule
	public final RouterHarness host = new RouterHarness();

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}
}
