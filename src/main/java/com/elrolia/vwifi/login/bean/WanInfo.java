/*
 * Holder for the WAN check result; port is a public field with a setter but no getter, while res
 * and mode have both.
 */
package com.elrolia.vwifi.login.bean;

/**
 * WAN口检测结果：res 返回值，port 网线插入状态，mode 上网方式
 */
public class WanInfo {
	private String res;
	public String port;
	private String mode;

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
