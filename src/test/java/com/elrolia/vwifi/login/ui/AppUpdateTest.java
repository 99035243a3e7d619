/*
 * Tests the app's update check against a local VendorServer that serves an update descriptor and
 * an unsigned APK. An offer is any shown AlertDialog titled upgrade_to_remind; accepting one
 * downloads the APK in full, and the signature check then refuses it. The checks run at start-up,
 * at login, on the hub and in About; the dots on the hub and the home screen show pending updates.
 * stopServer clears the static dot flag and the download directory, so tests do not leak state
 * into one another.
 */
package com.elrolia.vwifi.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.ui.AboutRouterActivity;
import com.elrolia.vwifi.setting.ui.MyRouterActivity;
import com.elrolia.vwifi.stubs.VendorServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** App update from www.vendor.example (the VendorServer stand-in): offers, downloads refused by the signature check, dots. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends HomeScreenTestBase {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	private VendorServer vendor;

	@Before
	public void sdCardIn() {
		// Mounted external storage lets the download be written to the SD card path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Stops the server; clears the hub's static dot flag and what downloads wrote to the app's fixed path /sdcard/holl. */
	@After
	public void stopServer() {
		if (vendor != null) {
			vendor.stop();
		}
		MyRouterActivity.isShowCheckUpdate = false;
		File dir = new File("/sdcard/holl");
		// listFiles returns null when the directory does not exist, so an empty array is used
		// instead.
		for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
		// Deleting the parent only takes effect when it is empty.
		dir.getParentFile().delete();
	}

	<T extends Activity> T open(Class<T> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Main reads these extras; other screens get them too and ignore them.
		intent.putExtra("SSID", host.router.ssid()); // for Main, as after a login
		intent.putExtra("PSW", "admin");
		intent.putExtra("logintype", 0);
		return open(screen, intent);
	}



	/** Update offers (dialogs titled upgrade_to_remind) shown so far. */
	static List<AlertDialog> offers() {
		List<AlertDialog> offers = new ArrayList<AlertDialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Robolectric keeps every dialog shown during the test, so the list only grows: the
			// second accepted offer makes the count 2.
			if (d instanceof AlertDialog && str(R.string.upgrade_to_remind).equals(String.valueOf(shadowOf(d).getTitle()))) {
				offers.add((AlertDialog) d);
			}
		}
		return offers;
	}

	/** Waits for cond while the clock keeps pace with real time, as on a phone: the fade and the app's threads run together. */
	private void inStep(String what, BooleanSupplier cond) {
		host.await(what, () -> {
			// Each poll moves the looper clock 10 ms, and await sleeps about 10 ms of real time,
			// so the two clocks advance roughly together.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			return cond.getAsBoolean();
		});
	}

	/** Presses upgrade on the latest offer: the unsigned APK downloads in full, then is refused. */
	private void acceptAndSeeTheApkRefused() {
		ShadowToast.reset(); // an earlier refusal's toast must not stand for this one
		// Takes the most recent offer, so a repeated call presses the newest one rather than one
		// already handled.
		offers().get(offers().size() - 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		inStep("download refused", () -> str(R.string.download_apk_fail).equals(toast()));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The bar's final value equals the served APK's size in bytes, so the whole file was read
		// before it was refused.
		assertEquals(new File("stubs/vendor/data/Androidapp/vwifi.apk").length(), progress.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void newerVersionAtStartUpIsOfferedBeforeRoutingAndItsApkRefused() throws Exception {
		vendor = VendorServer.start();
		ShadowChoreographer.setPaused(true); // the 2 s fade runs in step with the clock, as on a phone
		AppStart splash = open(AppStart.class);
		inStep("offer at start-up", () -> offers().size() == 1);
		assertFalse(splash.isFinishing()); // the check (1 s) shows it before the fade ends and redirectTo finishes
		// The served descriptor names version 1.1, which the offer's message must contain.
		assertTrue(shadowOf(offers().get(0)).getMessage().toString().contains("1.1"));
		acceptAndSeeTheApkRefused();
	}

	@Test
	public void newerVersionIsOfferedAtLoginAndInAboutAndDotted() throws Exception {
		// the router's firmware is brought up to date first, so the dots come from the app alone
		CommandManagement cm = CommandManagement.getInstance();
		// Logs in so the router accepts the firmware update; the link-up count taken first lets
		// the wait below tell when the restarted router is back.
		cm.verifyadmin(host.router.ssid(), "admin");
		int ups = linkUps();
		assertEquals(0, cm.sendUpdateCommand());
		host.await("router back", () -> linkUps() > ups);
		// The server starts only after the firmware is current, so every dot from here on comes
		// from the app update.
		vendor = VendorServer.start();

		open(LoginBindRouter.class);
		host.await("offer at login", () -> offers().size() == 1);
		acceptAndSeeTheApkRefused();
		MyRouterActivity hub = open(MyRouterActivity.class);
		host.await("app dot on the hub", () -> shown(hub, R.id.iv_vwifi_hide_point));
		AboutRouterActivity about = open(AboutRouterActivity.class);
		// The app dot is already shown in About before its check is pressed.
		assertTrue(shown(about, R.id.iv_hide_point));
		about.findViewById(R.id.layout_check_update).performClick();
		host.await("offer in about", () -> offers().size() == 2);
		acceptAndSeeTheApkRefused();
		Main main = open(Main.class);
		// The home screen's update mark shows for the pending app update.
		host.await("home dot", () -> shown(main, R.id.update));
	}

	@Test
	public void latestVersionIsSaidSoAndOnlyTheFirmwareDotRemains() throws Exception {
		// The descriptor states the installed versionCode, so the server reports nothing newer.
		int own = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.elrolia.vwifi", 0).versionCode;
		Files.write(new File(tmp.newFolder("Androidapp"), "app_update.xml").toPath(),
				("<update><version>1.0</version><versionCode>" + own + "</versionCode></update>").getBytes("UTF-8"));
		// Serves the temporary folder instead of the default data, which is why the descriptor
		// sits in an Androidapp subfolder.
		vendor = VendorServer.start(tmp.getRoot());

		MyRouterActivity.isShowCheckUpdate = true; // as an earlier check left it
		MyRouterActivity hub = open(MyRouterActivity.class);
		// The hub's own check finds nothing newer and resets the static flag set just above.
		host.await("app dot cleared", () -> !MyRouterActivity.isShowCheckUpdate);
		assertFalse(shown(hub, R.id.iv_vwifi_hide_point));
		AboutRouterActivity about = open(AboutRouterActivity.class);
		assertFalse(shown(about, R.id.iv_hide_point));
		about.findViewById(R.id.layout_check_update).performClick();
		host.await("latest", () -> str(R.string.latest_version_app).equals(toast()));
		// No offer dialog has been shown in this test.
		assertTrue(offers().isEmpty());
		Main main = open(Main.class);
		// The router's firmware is still behind, so the home mark stays for the firmware alone.
		host.await("home dot for the router's newer firmware", () -> shown(main, R.id.update));
	}
}
