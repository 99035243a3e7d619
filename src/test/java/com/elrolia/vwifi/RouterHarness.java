/*
 * Prepares the Android side of every Robolectric test around the shared stub Router and the
 * PushServer. JUnit calls before() ahead of each test's own @Before methods, and after() once the
 * test ends. joinWifi fills the shadowed WifiManager and ConnectivityManager with the address the
 * router hands out, then broadcasts the change. The PushService instance is static, so it is built
 * once per JVM and reused by later tests. await and settle both drive the main looper by hand
 * while real time passes, so that background threads and pushes can post their results.
 */
package com.elrolia.vwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.elrolia.vwifi.comm.PushService;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.stub.PushServer;
import com.elrolia.vwifi.stub.Router;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Shared rule for the Robolectric tests: does the host's part as Android would. Before each test it resets
 * the router stand-in, puts the phone on the router's Wi-Fi (and tells the app through the
 * connectivity broadcast), starts the push server and, as the system would, the PushService the
 * app asked for. {@link #await} waits for the app's background work.
 */
public class RouterHarness extends ExternalResource {

	/**
	 * Used both as the MAC the router records for the phone and as the MAC in WifiInfo; tests look
	 * the phone up in the router's device list by this value.
	 */
	public static final String PHONE_MAC = "AC:37:43:11:22:33";
	/**
	 * Installed as the TelephonyManager device id; tests bind this id on the router.
	 */
	public static final String DEVICE_ID = "358240051111110";

	/** The service's reader thread lives on between tests, as a started service would. */
	private static PushService pushService;

	/**
	 * One Router from Router.get() serves every test; before() and after() reset it so no state
	 * leaks from one test to the next.
	 */
	public final Router router = Router.get();
	/**
	 * Set by joinWifi to the address router.join returned, so tests can compare it with what the
	 * router reports.
	 */
	public String phoneIp;

	@Override
	protected void before() {
		router.reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		joinWifi(router.ssid());
		PushServer server = PushServer.start();
		// Takes the next service start recorded by the application shadow, so each recorded start
		// is looked at once; a service is built only when that start names PushService and none
		// was built before.
		Intent asked = shadowOf(app).getNextStartedService();
		if (asked != null && PushService.class.getName().equals(asked.getComponent().getClassName())
				&& pushService == null) {
			// Goes through the controller with the app's own intent so onCreate and onStartCommand
			// run as on a device; the 0 and 1 are the flags and start id.
			pushService = Robolectric.buildService(PushService.class, asked).create().startCommand(0, 1).get();
		}
		if (pushService != null) {
			// Later tests skip the build but still wait until the server has at least one client
			// before the test body runs.
			await("PushService connected", () -> server.clientCount() > 0);
		}
	}

	/** Stops the PushService and starts it again in this process, as stopService and startService would. */
	public void restartPushService() {
		PushServer server = PushServer.start();
		// The count is taken before the old service goes, so only a fresh connection can satisfy
		// the wait.
		int before = server.clientCount();
		// onDestroy is called directly on the old instance rather than through a controller; the
		// new instance below is created without an intent, so onStartCommand does not run.
		pushService.onDestroy();
		pushService = Robolectric.buildService(PushService.class).create().get();
		await("PushService connected again", () -> server.clientCount() > before);
	}

	@Override
	protected void after() {
		// Resetting here as well as in before() means a later test never receives this test's
		// leftovers.
		router.reset(); // drops pushes still queued for this test
	}

	/** The phone joins Wi-Fi network ssid, served by the router (DHCP gateway = its LAN address). */
	public void joinWifi(String ssid) {
		Application app = RuntimeEnvironment.getApplication();
		// The router assigns the address; the false flag differs from the true the push tests pass
		// when a device joins.
		phoneIp = router.join("android-phone", PHONE_MAC, false);
		WifiManager wifi = app.getSystemService(WifiManager.class);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setMacAddress(PHONE_MAC);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		DhcpInfo dhcp = new DhcpInfo();
		try {
			// getByName on a dotted literal parses it without a lookup; the try exists only
			// because the call declares UnknownHostException.
			shadowOf(info).setInetAddress(InetAddress.getByName(phoneIp));
			dhcp.ipAddress = ipv4(phoneIp);
			// The router's LAN address is both gateway and DNS server, as a home router's DHCP
			// gives out.
			dhcp.gateway = dhcp.dns1 = ipv4(Router.LAN_IP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		dhcp.netmask = ipv4("255.255.255.0");
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo onWifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, onWifi);
		// Mobile data is marked disconnected so Wi-Fi is the only usable network the app can find.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(onWifi);
		// The broadcast is sent after every shadow is filled, so receivers read the final state;
		// idling the main looper delivers it before joinWifi returns.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Little-endian int, as Android keeps IPv4 addresses in WifiInfo and DhcpInfo. */
	private static int ipv4(String dotted) {
		// Fewer than four dotted parts throw ArrayIndexOutOfBoundsException, and non-numeric parts
		// throw NumberFormatException.
		String[] p = dotted.split("\\.");
		int v = 0;
		for (int i = 3; i >= 0; i--) {
			v = (v << 8) | Integer.parseInt(p[i]);
		}
		return v;
	}

	/**
	 * Sets the router up as its owner does on first run, through the app's own commands: the
	 * wizard's DHCP branch (no WAN command), an admin password and a Wi-Fi password; the session
	 * stays logged in.
	 */
	public void setUpRouter(String wifiPwd, String adminPwd) {
		CommandManagement cm = CommandManagement.getInstance();
		String ssid = router.ssid();
		// The order matters: login with the default password, change the admin password, set the
		// Wi-Fi password, then log in again with the new password so later commands keep a valid
		// session.
		cm.verifyadmin(ssid, "admin");
		cm.updateUserInfo(ssid, "admin", ssid, adminPwd);
		cm.updatePassword(ssid, wifiPwd, 0);
		cm.verifyadmin(ssid, adminPwd);
	}

	/** Runs the main looper until cond holds (background threads run meanwhile); fails after 10 s. */
	public void await(String what, BooleanSupplier cond) {
		// The deadline is real wall-clock time, because the work waited for runs on real threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before every check lets tasks posted by background threads run, so cond sees
			// their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			// The condition has just been checked, so a state reached right at the deadline still
			// passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for: " + what);
			}
			try {
				// The 10 ms pause gives background threads time to post more work between looper
				// runs.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for ms of real time, letting background work and pushes arrive. */
	public void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// do-while runs at least one pass even when ms is zero or negative.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		// A last idle handles whatever arrived during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
