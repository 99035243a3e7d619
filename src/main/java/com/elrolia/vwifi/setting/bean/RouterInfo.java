/*
 * Holder for the router's addressing; the five address strings start empty, while currentRepeater
 * starts null and switchRepeater starts at 0.
 */
package com.elrolia.vwifi.setting.bean;

/**
 * 路由上网信息；字符串默认为空串
 */
public class RouterInfo {
	private String mode = "";
	private String ip = "";
	private String subnetMask = "";
	private String gateway = "";
	private String dns = "";
	/**
	 * switchRepeater and currentRepeater have setters but no getters in this class.
	 */
	private int switchRepeater;
	private String currentRepeater;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDns() {
		return dns;
	}

	public void setDns(String dns) {
		this.dns = dns;
	}

	public void setSwitchRepeater(int switchRepeater) {
		this.switchRepeater = switchRepeater;
	}

	public void setCurrentRepeater(String currentRepeater) {
		this.currentRepeater = currentRepeater;
	}
}
