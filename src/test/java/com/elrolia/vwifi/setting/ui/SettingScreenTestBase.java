/*
 * Gives the settings tests shared helpers on top of ScreenTestBase. These are the
 * CommandManagement instance for reading and changing the router directly, login() to reproduce
 * the logged-in state, open() to build activities through their lifecycle, and helpers that act on
 * the topmost dialog. Tests act on the router that host holds both through screens and through cm,
 * so a change made on a screen can be checked through cm.
 */
package com.elrolia.vwifi.setting.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elrolia.vwifi.ScreenTestBase;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.util.StringConstUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the router-settings tests share: the harness, the login Main did, and a few looks at the screen. */
abstract class SettingScreenTestBase extends ScreenTestBase {

	/**
	 * The same instance the screens get from getInstance, so a session opened here is the one the
	 * screens' commands use.
	 */
	final CommandManagement cm = CommandManagement.getInstance();

	/** As LoginBindRouter and Main leave it: admin session on the router, app authority 1. */
	void login() {
		// Opens an admin session with the default password; tests that skip this see the router
		// refuse admin commands.
		cm.verifyadmin(host.router.ssid(), "admin");
		AppContext.instance.setLoginUserAuthority(StringConstUtil.LANDING_USER_AUTHORITY);
	}


	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start, post-create, resume and visible, so the screen has already
		// started loading when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		// An explicit Intent for the screen itself, with no extras.
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}


	/**
	 * Sets the text of a field in the dialog on top, for dialogs that ask for input.
	 */
	static void typeInDialog(int id, String s) {
		((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(s);
	}

	/** Clicks view id in the dialog on top (e.g. the sure button of a SetCommonDialog), then lets the screen handle it. */
	static void inDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		d.findViewById(id).performClick();
		// Idling the main looper runs what the click posted, such as closing the dialog or showing
		// a toast, before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
