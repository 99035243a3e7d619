/*
 * Reads this device's Wi-Fi MAC address through WifiManager.
 */
package com.elrolia.vwifi.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 本机网络信息：接入设备列表用本机无线网卡的MAC地址标出"本机"
 */
public class SambaUtil {
	private Context context;

	public SambaUtil(Context context) {
		this.context = context;
	}

	/**
	 * 获取本机无线网卡的MAC地址，取不到时返回null
	 */
	public String getMac() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Null when the Wi-Fi service is unavailable; the same holds when there is no connection
		// info.
		if (wifiManager == null) {
			return null;
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The string is returned as WifiInfo reports it, with no format check.
		return wifiInfo == null ? null : wifiInfo.getMacAddress();
	}
}
