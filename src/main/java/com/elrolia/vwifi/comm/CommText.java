/*
 * Maps the text id of a pushed message to a localized string from the app resources, read through
 * the shared AppContext instance. getLocalText compares the id against fixed five-digit codes one
 * by one and returns the string for the matching code.
 */
package com.elrolia.vwifi.comm;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.util.Logger;

public class CommText {

	/**
	 * 根据服务推送的字段获取对应的消息内容文字
	 * 
	 * @param txtId
	 * @return
	 */
	public static String getLocalText(String txtId) {
		// Every lookup is logged before matching, including ids that match nothing.
		Logger.d("devlog", "getLocalText txtId:" + txtId);
		// Each comparison puts the constant first, so a null txtId matches no branch and falls
		// through to the empty string instead of throwing.
		if ("10100".equals(txtId)) {
			// The text comes from the application context's resources, so it follows the device
			// locale; AppContext.instance must already be set when this runs.
			return AppContext.instance.getString(R.string.msg_connect_route);
		} else if ("10200".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_forbid_route);
		} else if ("10300".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_set_route);
		} else if ("10400".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_reboot_route);
		} else if ("20100".equals(txtId)) {
			return AppContext.instance
					.getString(R.string.msg_download_firmware);
		} else if ("30100".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_wlan_pullout);
		} else if ("30200".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_wan_dial);
		} else if ("30300".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_low_power);
		} else if ("30400".equals(txtId)) {
			return AppContext.instance
					.getString(R.string.msg_network_connection_exception);
		} else if ("40100".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_cpu_long_time);
		} else if ("40200".equals(txtId)) {
			return AppContext.instance
					.getString(R.string.msg_occupy_too_much_memory);
		} else if ("40300".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_internet_speed);
		} else if ("50100".equals(txtId)) {
			return AppContext.instance
					.getString(R.string.msg_identification_usb);
		} else if ("50200".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_recognize_usb);
		} else if ("50300".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_read_write_usb);
		} else if ("50400".equals(txtId)) {
			return AppContext.instance.getString(R.string.msg_uninstalled_disk);
		} else if ("30101".equals(txtId)) {
			return AppContext.instance.getString(R.string.wan_disconnect);
		} else if ("30201".equals(txtId)) {
			return AppContext.instance.getString(R.string.ppo_static_ip);
		} else if ("30202".equals(txtId)) {
			return AppContext.instance.getString(R.string.ppo_dhcp);
		} else if ("30203".equals(txtId)) {
			return AppContext.instance.getString(R.string.ppo_pppoe);
		} else if ("30204".equals(txtId)) {
			return AppContext.instance.getString(R.string.ppo_wireless);
		} else if ("30205".equals(txtId)) {
			return AppContext.instance.getString(R.string.ppo_3g);
		} else if ("30401".equals(txtId)) {
			return AppContext.instance.getString(R.string.net_disconnect);
		} else if ("50201".equals(txtId)) {
			return AppContext.instance.getString(R.string.disk_unfind);
		} else if ("50202".equals(txtId)) {
			return AppContext.instance.getString(R.string.disk_unload);
		} else if ("50301".equals(txtId)) {
			// 50201 and 50301 both return disk_unfind, so two ids share one text.
			return AppContext.instance.getString(R.string.disk_unfind);
		} else if ("50302".equals(txtId)) {
			return AppContext.instance.getString(R.string.disk_unread);
		} else if ("30501".equals(txtId)) {
			return AppContext.instance.getString(R.string.wifipwd_unset);
		} else if ("30502".equals(txtId)) {
			return AppContext.instance.getString(R.string.wifipwd_simple);
		}
		// Unknown or null ids give an empty string, never null, so callers can show the result
		// without a null check.
		return "";
	}
}
