/*
 * Holder for one connected client; speed and times are kept as strings, and binding and accessVpod
 * have setters but no getters.
 */
package com.elrolia.vwifi.setting.bean;

/**
 * 接入路由器的设备；speed 为字节/秒，times 为连接秒数
 */
public class AccessDevice {
	private String name;
	private String ip;
	private String mac;
	/**
	 * Stored unparsed, so a caller that shows a rate or duration converts it first.
	 */
	private String speed;
	private String times;
	private String binding;
	/**
	 * All three flags are false until a setter runs; only accessWAN and accessNotify can be read
	 * back.
	 */
	private boolean accessWAN;
	private boolean accessNotify;
	private boolean accessVpod;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	public boolean isAccessWAN() {
		return accessWAN;
	}

	public void setAccessWAN(boolean accessWAN) {
		this.accessWAN = accessWAN;
	}

	public boolean isAccessNotify() {
		return accessNotify;
	}

	public void setAccessNotify(boolean accessNotify) {
		this.accessNotify = accessNotify;
	}

	public void setAccessVpod(boolean accessVpod) {
		this.accessVpod = accessVpod;
	}
}
