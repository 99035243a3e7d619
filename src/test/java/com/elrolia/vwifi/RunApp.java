/*
 * Runs the whole app as a device would, starting from the manifest's launcher activity and
 * following each screen the app opens. For each screen it waits for the next activity start or
 * about ten seconds of silence, then prints the visible text and writes a PNG to target/screens/.
 * RouterHarness, as a rule, puts the phone on Wi-Fi and starts the push service before run(). The
 * vendor and mail servers are started first and stopped in finally.
 */
package com.elrolia.vwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import com.elrolia.vwifi.stubs.MailServer;
import com.elrolia.vwifi.stubs.VendorServer;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令（mvn -q test -Dtest=RunApp）：像 Android 那样启动应用，路由器由替身充当。
 * 宿主只做系统的那一份：手机连上路由器的 Wi-Fi，创建应用（Robolectric），启动应用要求的服务
 * （RouterHarness），厂家服务器的替身在本机应答，打开清单里的启动界面，让时钟走，跟随应用打开的
 * 每个界面；每个界面显示时打印它的类名和可见文字，并把截图存到 target/screens/。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {

	@Rule
	public final RouterHarness host = new RouterHarness();

	@Test
	public void run() throws Exception {
		VendorServer vendor = VendorServer.start(); // www.vendor.example 与 smtp.mail.example 的替身
		GreenMail mail = MailServer.start();
		try {
			launch();
		} finally {
			// Stopping in finally shuts both servers down even when a screen fails to build.
			mail.stop();
			vendor.stop();
		}
	}

	private void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Takes the first launcher match; with no match, get(0) throws and the run ends at once.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		Intent next = launch.setClassName(app, found.get(0).activityInfo.name);
		File dir = new File("target/screens");
		dir.mkdirs();
		// Stops when no new screen was started in time (started stays null) or when the started
		// intent has no component and so cannot be built here.
		for (int n = 1; next != null && next.getComponent() != null; n++) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// 让时钟走，直到应用打开下一个界面，或 10 秒内再无动静
			Intent started = null;
			// Up to 100 rounds, each about 100 ms of real time plus 100 ms more on the main looper
			// clock, so about ten seconds each of real and looper time without a new screen ends
			// the wait.
			for (int t = 0; t < 100 && started == null; t++) {
				host.settle(100);
				shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(100));
				// getNextStartedActivity removes the intent it returns, so each screen start is
				// followed once.
				started = shadowOf(app).getNextStartedActivity();
			}
			// The screen is printed only after the wait, so the text and screenshot show it as it
			// stood just before the next screen opened.
			show(n, screen, dir);
			next = started;
		}
		// Only an intent without a component leaves the loop non-null.
		if (next != null) {
			System.out.println("-> " + next); // 交给应用之外的界面，例如安装程序
		}
	}

	/** 打印界面的类名和可见文字，并保存截图 */
	private static void show(int n, Activity screen, File dir) throws Exception {
		View decor = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.println("[" + n + "] " + screen.getClass().getSimpleName() + ":" + texts);
		// createBitmap refuses a zero width or height, so an unmeasured decor view still gets a 1
		// x 1 image.
		Bitmap shot = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("    " + png.getPath());
	}

	private static void collect(View v, StringBuilder texts) {
		// isShown is false when this view or any ancestor is not visible, so that whole subtree is
		// skipped.
		if (!v.isShown()) {
			return;
		}
		// Empty text is skipped, and so is text whose view lies wholly outside the window, where
		// getGlobalVisibleRect returns false.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		// Recurses in child order, so texts come out in layout order, depth-first.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
