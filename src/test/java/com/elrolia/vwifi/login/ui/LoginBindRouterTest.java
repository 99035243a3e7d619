/*
 * Drives the login screen against `host.router`. Each test opens `LoginBindRouter` through the
 * shared `open`, fills the account and password fields, clicks, and waits with `host.await` for
 * the asynchronous outcome. It then checks the intent that starts `Main`, the toast, the dialog
 * and the saved user row. Two tests go on to open `Main` from the captured intent, to check the
 * anonymous path and the path taken while the router is still booting. State between steps lives
 * in the router, the app's database and `AppContext.instance`.
 */
package com.elrolia.vwifi.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.login.db.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The login screen: log in with the router's SSID and admin password, refusals, saved accounts, anonymous entry. */
@RunWith(RobolectricTestRunner.class)
public class LoginBindRouterTest extends HomeScreenTestBase {

	/**
	 * Builds an explicit intent for the screen itself and opens it through the base class, so
	 * `close()` destroys it after the test.
	 */
	private LoginBindRouter open() {
		return open(LoginBindRouter.class, new Intent(RuntimeEnvironment.getApplication(), LoginBindRouter.class));
	}

	@Test
	public void logsInWithTheRoutersSsidAndAdminPassword() {
		host.setUpRouter("wifi-pass-1", "secret1");
		LoginBindRouter login = open();
		String ssid = host.router.ssid();
		assertEquals(ssid, text(login, R.id.login_account)); // the phone's Wi-Fi
		type(login, R.id.login_psw, "secret1");
		login.findViewById(R.id.login).performClick();

		// The login result arrives off the main thread, so this polls with `peek`, which leaves
		// the intent queued for the next line to take.
		host.await("Main opened", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertEquals(ssid, main.getStringExtra("SSID"));
		// A normal login passes logintype 0; the anonymous and rebooting tests below expect 3 and
		// 1.
		assertEquals(0, main.getIntExtra("logintype", -1));
		assertEquals(str(R.string.login_success), toast());
		// The latest dialog is the login progress dialog, and it must be dismissed once the result
		// is in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The account row is awaited on its own, then checked for the typed password and the
		// router's serial number.
		host.await("user saved", () -> DbManager.queryUser(ssid) != null);
		assertEquals("secret1", DbManager.queryUser(ssid).getPsw());
		assertEquals("SN0000000001", DbManager.queryUser(ssid).getSn());
		assertTrue(AppContext.instance.ifHaveUserLogin());
	}

	@Test
	public void refusesAWrongPasswordAndCatchesEmptyFieldsBeforeAnyCommand() {
		LoginBindRouter login = open();
		// The empty account is tried with a password filled in, so the toast can only be the SSID
		// one; then the reverse for the password.
		type(login, R.id.login_account, "");
		type(login, R.id.login_psw, "admin");
		login.findViewById(R.id.login).performClick();
		assertEquals(str(R.string.ssid_null), toast());
		type(login, R.id.login_account, host.router.ssid());
		type(login, R.id.login_psw, "");
		login.findViewById(R.id.login).performClick();
		assertEquals(str(R.string.admin_psw_null), toast());
		assertNull(ShadowDialog.getLatestDialog()); // no login dialog, so no LoginTask

		// A wrong password does reach the router, so the refusal toast is awaited, and afterwards
		// neither a `Main` intent nor a user row may exist.
		type(login, R.id.login_psw, "wrong");
		login.findViewById(R.id.login).performClick();
		host.await("refused", () -> str(R.string.account_or_pwd_error).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(DbManager.queryUser(host.router.ssid()));
	}

	@Test
	public void picksASavedAccountFromThePopup() {
		String ssid = host.router.ssid();
		// Seeds two saved users in one statement: a newer one for the current SSID (the only bound
		// parameter) and an older one for another router.
		AppContext.instance.getDb().execSQL("INSERT INTO user (sn, mac, ssid, psw, bind, date_time) VALUES"
				+ " ('SN0000000001', 'AA:BB:CC:00:10:02', ?, 'admin', 0, '2024-01-02 10:00:00'),"
				+ " ('SN0000000009', 'AA:BB:CC:00:90:02', 'OtherRouter', 'pw-other', 0, '2024-01-01 10:00:00')",
				new Object[] { ssid });
		LoginBindRouter login = open();
		assertEquals(ssid, text(login, R.id.login_account)); // the newest saved user
		assertEquals("admin", text(login, R.id.login_psw));

		// The pull-down popup is a `ListView` of saved accounts; rows are rendered straight from
		// its adapter, and index 1 holds the other router's entry.
		login.findViewById(R.id.pull_down_button).performClick();
		host.await("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		assertEquals(2, list.getAdapter().getCount()); // this router's SN matches its saved SSID: every user
		TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.textview);
		assertEquals("OtherRouter", row.getText().toString());
		// Picking that row copies its SSID and password into both fields and closes the popup.
		list.performItemClick(null, 1, 1);
		assertEquals("OtherRouter", text(login, R.id.login_account));
		assertEquals("pw-other", text(login, R.id.login_psw));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void entersAnonymouslyWithLimitedRights() {
		LoginBindRouter login = open();
		// Anonymous entry starts `Main` at once, with logintype 3 and no command to the router.
		login.findViewById(R.id.anonymousLogin).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("logintype", -1));

		// Opened from that intent, `Main` runs with authority -1, and the settings button shows
		// the tip popup instead of starting a screen.
		Main main = open(Main.class, intent);
		assertEquals(-1, AppContext.instance.getLoginUserAuthority());
		assertEquals(host.router.ssid(), text(main, R.id.connect_device));
		main.findViewById(R.id.setting).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void theEyeShowsAndHidesThePasswordAndBackExits() {
		LoginBindRouter login = open();
		TextView psw = login.findViewById(R.id.login_psw);
		login.findViewById(R.id.ifshow_psw).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, psw.getInputType());
		login.findViewById(R.id.ifshow_psw).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, psw.getInputType());
		// Back is dispatched as a raw key event; a single press finishes the login screen.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}

	@Test
	public void loggingInWhileTheRouterBootsOpensMainWhichLogsInOnceItIsUp() {
		String ssid = host.router.ssid();
		// A saved user for this SSID must exist before the click. The command channel is verified
		// as admin so the restart request returns 0.
		DbManager.addUser("SN0000000001", "AA:BB:CC:00:10:02", ssid, "admin", 0);
		LoginBindRouter login = open();
		CommandManagement.getInstance().verifyadmin(ssid, "admin");
		assertEquals(0, CommandManagement.getInstance().shutdownOrReset(0)); // restarts: about 1 s
		login.findViewById(R.id.login).performClick();
		host.await("Main opened", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		// Clicking login while the router is down still opens `Main`, but with logintype 1 and
		// flag "-16". `Main` then shows the connecting text until the router is back, and then
		// shows the SSID.
		assertEquals(1, intent.getIntExtra("logintype", -1));
		assertEquals("-16", intent.getStringExtra("flag"));

		Main main = open(Main.class, intent);
		assertEquals(str(R.string.connecting), text(main, R.id.connect_device));
		host.await("logged in", () -> text(main, R.id.connect_device).equals(ssid));
	}
}
