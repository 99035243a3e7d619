/*
 * Holder for dial-up settings whose strings start empty rather than null, so a reader can call
 * string methods on them unless a setter has passed null.
 */
package com.elrolia.vwifi.setting.bean;

/**
 * 宽带拨号信息；mode 为"1"时克隆MAC
 */
public class DialInfo {
	private String userName = "";
	private String password = "";
	private String mode = "";
	private String macAddress = "";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
}
