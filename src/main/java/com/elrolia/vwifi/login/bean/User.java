/*
 * Holder for one saved router account: sn, mac, ssid and password strings, plus a bind flag that
 * has a setter but no getter.
 */
package com.elrolia.vwifi.login.bean;

/**
 * 登录过的路由器账号，对应数据库 user 表的一行
 */
public class User {
	private String sn;
	private String mac;
	private String ssid;
	private String psw;
	private boolean bind;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}
}
