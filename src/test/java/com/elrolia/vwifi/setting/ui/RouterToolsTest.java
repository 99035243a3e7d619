/*
 * Covers the router tool screens: admin password change, firmware check and upgrade, 2.4 GHz
 * channel choice, disk formatting and the about screen. Each action is tried first without an
 * admin session, where it is refused, and then repeated after login(). The tests check toasts,
 * whether the screen finishes, and what the router and the local DbManager then hold. The upgrade
 * and format tests also wait for the router's pushed progress or its restart, using the link-up
 * count to tell when the router is back.
 */
package com.elrolia.vwifi.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.setting.bean.ChannelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Admin password, firmware, 2.4 GHz channel, disk format, and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class RouterToolsTest extends SettingScreenTestBase {

	@Test
	public void adminPasswordChange() {
		login();
		// The serial and SSID are read from the router; the saved user row is keyed by the serial.
		String sn = cm.getMyDevInfo().getSN(), ssid = host.router.ssid();
		DbManager.addUser(sn, "", ssid, "admin", 0); // as the login saved it
		ManageAccountActivity account = open(ManageAccountActivity.class);
		host.settle(300); // the router's name and serial are read in the background
		// Four characters is below the 5 to 16 range, so the screen refuses before sending
		// anything.
		type(account, R.id.new_password, "abcd");
		account.findViewById(R.id.layout_save).performClick();
		assertEquals(str(R.string.enter_5_16_new_password), toast());
		type(account, R.id.new_password, "admin-new");
		account.findViewById(R.id.layout_save).performClick();
		// The change runs in the background, and the screen finishing marks its end.
		host.await("changed", account::isFinishing);
		assertEquals(str(R.string.successfully_modified_manage), toast());
		// The result Intent carries flag 1.
		assertEquals(1, shadowOf(account).getResultIntent().getIntExtra("flag", 0));
		// Both the stored login row and the router now hold the new password.
		assertEquals("admin-new", DbManager.queryUserbySn(sn).getPsw());
		assertEquals(0, cm.verifyadmin(ssid, "admin-new"));
	}

	private SetUpdateActivity openFirmware() {
		SetUpdateActivity fw = open(SetUpdateActivity.class);
		// The update button appears once the versions have been read; the router here offers 1.0.4
		// over the current 1.0.3.
		host.await("versions read", () -> shown(fw, R.id.bt_update));
		return fw;
	}

	@Test
	public void firmwareCheckAndUpgrade() throws Exception {
		SetUpdateActivity fw = openFirmware();
		assertEquals(str(R.string.current_version) + "1.0.3", text(fw, R.id.now_version_tv));
		assertEquals(str(R.string.latest_version) + "1.0.4", text(fw, R.id.newversion));
		assertEquals("Stability fixes", text(fw, R.id.miaoshu));
		fw.findViewById(R.id.bt_update).performClick();
		assertEquals(str(R.string.login_timeout), toast()); // no admin session
		// A refused upgrade closes the screen.
		assertTrue(fw.isFinishing());

		login();
		// The screen is built through an ActivityController instead of open, so it can be paused,
		// stopped and destroyed later in the test.
		ActivityController<SetUpdateActivity> screen = Robolectric.buildActivity(SetUpdateActivity.class).setup();
		host.await("versions read", () -> shown(screen.get(), R.id.bt_update));
		int ups = linkUps();
		screen.get().findViewById(R.id.bt_update).performClick();
		// The dialog shown by the update click is a ProgressDialog, and the screen's thread
		// advances its bar.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		host.await("progress shown", () -> progress.isShowing() && progress.getProgress() > 0);
		// The upgrade restarts the router, and a higher link-up count marks its return.
		host.await("router back", () -> linkUps() > ups);
		// After the restart the router reports the new firmware.
		assertEquals("1.0.4", cm.getProduct().getFw());
		screen.pause().stop().destroy(); // left before its 100 s bar is full
		// The progress thread is found among live threads by its nested class name. Destroying the
		// screen has to end that thread before its bar runs out.
		host.await("progress thread stopped", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("SetUpdateActivity$updateThread")));
	}

	private ChannelSetActivity openChannel() {
		ChannelSetActivity ch = open(ChannelSetActivity.class);
		// The loading dialog closing means the channel settings have been read.
		host.await("channels read", () -> !ShadowDialog.getLatestDialog().isShowing());
		return ch;
	}

	@Test
	public void channelManualAndAuto() {
		ChannelSetActivity ch = openChannel();
		// The router recommends channel 6 and is in auto mode, so the plus button is disabled.
		assertEquals("6", text(ch, R.id.recommend_channel));
		assertFalse(ch.findViewById(R.id.channel_add).isEnabled()); // auto
		ch.findViewById(R.id.layout_save).performClick();
		inDialog(R.id.sure);
		host.await("refused", () -> str(R.string.channel_set_failure).equals(toast())); // no admin session

		login();
		// Switching to manual enables the buttons, and two presses from 6 give 8.
		ch.findViewById(R.id.layout_mode).performClick();
		ch.findViewById(R.id.channel_add).performClick();
		ch.findViewById(R.id.channel_add).performClick();
		assertEquals("8", text(ch, R.id.channel_number));
		ch.findViewById(R.id.layout_save).performClick();
		inDialog(R.id.sure);
		host.await("saved", ch::isFinishing);
		assertEquals(str(R.string.channel_set_success), toast());
		// After the manual save the router reports mode "1" with channel 8.
		ChannelInfo info = cm.getChannelInfo(0);
		assertEquals("1", info.getMode());
		assertEquals("8", info.getChannel());

		// Reopening shows the saved 8; switching back to auto and saving stores mode "0".
		ch = openChannel();
		assertEquals("8", text(ch, R.id.channel_number));
		ch.findViewById(R.id.layout_mode).performClick();
		ch.findViewById(R.id.layout_save).performClick();
		inDialog(R.id.sure);
		host.await("saved", ch::isFinishing);
		assertEquals("0", cm.getChannelInfo(0).getMode());
	}

	@Test
	public void diskFormatWithPushedProgress() {
		FormatDriveActivity format = open(FormatDriveActivity.class);
		format.findViewById(R.id.format_begin).performClick();
		// linear_ok confirms the format warning dialog.
		inDialog(R.id.linear_ok);
		assertFalse(shown(format, R.id.format_animation)); // refused without an admin session

		login();
		format.findViewById(R.id.format_begin).performClick();
		inDialog(R.id.linear_ok);
		assertTrue(shown(format, R.id.format_animation));
		format.findViewById(R.id.layout_back).performClick();
		assertFalse(format.isFinishing()); // held while formatting
		// Completion arrives as progress pushed from the router, and the label then reads
		// format_complete.
		host.await("format done", () -> text(format, R.id.format_drive).equals(str(R.string.format_complete)));
		// The capacity after formatting is shown after the capability prefix, here 7GB.
		assertEquals(str(R.string.capability) + "7GB", text(format, R.id.save_file));
		assertFalse(shown(format, R.id.format_animation));
		// Once formatting is complete, the begin button closes the screen instead of starting
		// another format.
		format.findViewById(R.id.format_begin).performClick();
		assertTrue(format.isFinishing());
	}

	@Test
	public void aboutScreenAndClearCache() {
		AboutRouterActivity about = open(AboutRouterActivity.class);
		// The logo text joins the app name and the version name with no space between them.
		assertEquals(str(R.string.app_name) + str(R.string.app_versionName), text(about, R.id.tv_logo));
		assertFalse(shown(about, R.id.iv_hide_point));
		about.findViewById(R.id.layout_clear_cache).performClick();
		// The wait dialog is captured right after the click, so it can be checked as closed once
		// the success toast appears.
		Dialog wait = ShadowDialog.getLatestDialog();
		host.await("cache cleared", () -> str(R.string.clear_cache_success).equals(toast()));
		assertFalse(wait.isShowing());
	}
}
