/*
 * Shared base for device controllers: one static HollComm command channel, a per-controller
 * 4096-byte reply buffer and the read size and WAN mode passed with each request. Subclasses hand
 * the buffer to HollComm calls and turn the reply into a string with getXMl.
 */
package com.elrolia.vwifi.checkup.controller;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elrolia.vwifi.login.common.CommandManagement;

import lib.holl.hollcomm.HollComm;

public class BaseController {
	/**
	 * Static, so every controller shares one command channel taken from CommandManagement when the
	 * class loads.
	 */
	protected static HollComm hollComm = CommandManagement.getHollCommand();
	protected byte[] buffer = new byte[4096];
	/**
	 * Equals the buffer length, so each request may fill the whole buffer.
	 */
	protected int readIndex = 4096;
	protected int wanMode = 1;
	
	public BaseController() {
		
	}
	
	/**
	 * Reads up to the first NUL byte; if no NUL is found, length stays 0 and an empty string is
	 * returned.
	 */
	protected String getXMl(byte[] buffer) {
		int length = 0;// 有效数据的长度
		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i] == '\0') {// 0是结束字符
				length = i;
				break;
			}
		}
		return new String(buffer, 0, length);
	}
	
	protected String getDeviceId(Context context) {
		// A null context gives an empty string instead of a lookup.
		if (context==null) return "";
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
