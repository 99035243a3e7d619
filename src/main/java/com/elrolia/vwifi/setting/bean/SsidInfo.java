/*
 * Plain bean carrying the SSID hide state as an int; the setter stores any value unchecked.
 */
package com.elrolia.vwifi.setting.bean;

/**
 * SSID 隐藏状态：state 为1时隐藏
 */
public class SsidInfo {
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
