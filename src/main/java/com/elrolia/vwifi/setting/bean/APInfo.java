/*
 * Two-field holder with plain getters and setters and no range check, so any int can be stored as
 * state.
 */
package com.elrolia.vwifi.setting.bean;

/**
 * 中继（上级热点）状态：state 0关 1开，ssid 上级热点名称
 */
public class APInfo {
	private int state;
	private String ssid;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
