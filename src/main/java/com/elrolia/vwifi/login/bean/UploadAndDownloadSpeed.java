/*
 * Holder for the router's traffic totals; res is an int while the byte counts down and up are kept
 * as strings, so callers parse them.
 */
package com.elrolia.vwifi.login.bean;

/**
 * 路由器累计的下载、上传字节数
 */
public class UploadAndDownloadSpeed {
	private int res;
	private String down;
	private String up;

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public String getUp() {
		return up;
	}

	public void setUp(String up) {
		this.up = up;
	}
}
