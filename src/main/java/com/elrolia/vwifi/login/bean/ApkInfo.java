/*
 * Plain holder filled field by field through its setters; name can be set but has no getter here.
 */
package com.elrolia.vwifi.login.bean;

/**
 * 服务器上最新安装包的信息（升级xml的 name、version、versionCode、desc、url）
 */
public class ApkInfo {
	private String name;
	private String version;
	/**
	 * An int, unlike the display string in version, so versions can be compared as numbers.
	 */
	private int versionCode;
	private String des;
	private String url;

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
