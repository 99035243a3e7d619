package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush client library's JPushInterface (the push service's SDK is not served
 * here). Only the calls the app makes: setDebugMode and init. There is no push service to
 * register with, so init only logs when debug mode is on.
 */
public class JPushInterface {

	private static boolean debug;

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static void init(Context context) {
		if (debug) {
			Log.d("JPush", "init " + context.getPackageName() + ": no push service in this build");
		}
	}
}
