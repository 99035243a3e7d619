/*
 * Holder for firmware data with fw, new_fw and desc readable; hw and name have setters but no
 * getters.
 */
package com.elrolia.vwifi.setting.bean;

/**
 * 固件信息：当前版本、最新版本及其描述
 */
public class Product {
	private String fw;
	/**
	 * Kept as a string, so any comparison with fw is textual unless the caller parses both.
	 */
	private String new_fw;
	private String desc;
	private String hw;
	private String name;

	public String getFw() {
		return fw;
	}

	public void setFw(String fw) {
		this.fw = fw;
	}

	public String getNew_fw() {
		return new_fw;
	}

	public void setNew_fw(String new_fw) {
		this.new_fw = new_fw;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setHw(String hw) {
		this.hw = hw;
	}

	public void setName(String name) {
		this.name = name;
	}
}
