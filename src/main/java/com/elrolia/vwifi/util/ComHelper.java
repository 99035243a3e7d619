/*
 * Static helpers that query Android system services for several things: Wi-Fi and mobile
 * connection state, the current SSID and DHCP gateway, the device ID and this app's version code.
 * One more helper builds a spinner ProgressDialog. Each method looks up its service from the
 * passed Context on every call and keeps no state.
 */
package com.elrolia.vwifi.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

public class ComHelper {

	public static final String CONNECT_DEV_ACTION = "CONNECT_DEV_ACTION";

	/**
	 * 检测Wifi状态
	 *
	 * @param context
	 *            上下文
	 * @return true 表示网络可用
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo can return null when the device has no Wi-Fi network type, and the check
		// below turns that case into false instead of a NullPointerException.
		NetworkInfo wifiNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiNetworkInfo == null)
			return false;
		return wifiNetworkInfo.isConnected();

	}

	/**
	 * 获取当前无线网络的名称
	 *
	 * @param context
	 *            上下文
	 * @return 获取当前无线网络的名称
	 */
	public static String getWifiSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Logger.d writes only when Logger.LOG_LEVEL is 4 or more; at its current 0 nothing is
		// logged.
		Logger.d("ComHelper", "ssid==" + wifiInfo.getSSID());
		return wifiInfo.getSSID();
	}

	/**
	 * 获取当前无线网络的网关地址
	 *
	 * @param context
	 *            上下文
	 * @return 无线网络的网关地址
	 */
	public static String getGateWay(Context context) {
		WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();
		// DhcpInfo.gateway holds an IPv4 address packed into an int; formatIpAddress turns it into
		// dotted text such as 192.168.1.1.
		return Formatter.formatIpAddress(dhcpInfo.gateway);

	}

	/**
	 * 获取ProgressDialog
	 *
	 * @param mContext
	 *            上下文
	 * @param message
	 *            提示语句
	 * @return 对话框
	 */
	public static ProgressDialog getDialog(Context mContext, String message) {
		ProgressDialog mpDialog = new ProgressDialog(mContext);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		mpDialog.setIndeterminate(false);
		// A non-cancelable dialog ignores the back key, so the caller must dismiss it itself.
		mpDialog.setCancelable(false);
		return mpDialog;
	}

	/**
	 * 获取Android设备ID
	 */
	public static String getDeviceId(Context mContext) {
		TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return TelephonyMgr.getDeviceId();
	}

	/**
	 * 获得版本号
	 */
	public static int getVersionCode(Context mContext) {
		// Stays -1 when the lookup of this fixed package name throws NameNotFoundException, so
		// callers can tell a failed lookup from a real version code.
		int verCode = -1;
		try {
			verCode = mContext.getPackageManager().getPackageInfo("com.elrolia.vwifi", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * 移动数据网络是否已连接
	 */
	public static boolean isMoileConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		Logger.e("isMoileConnected", "networkInfo:" + networkInfo);
		if (networkInfo != null) {
			return networkInfo.isConnected();
		}
		return false;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetConnected(Context context) {
		// Mobile is checked first; when it reports connected, short-circuit evaluation skips the
		// Wi-Fi query.
		return isMoileConnected(context) || isWifiConnected(context);
	}

}
