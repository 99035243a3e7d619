/*
 * Holder for the sleep schedule; all three values are strings that start empty, and nothing here
 * checks the time format or that start comes before end.
 */
package com.elrolia.vwifi.setting.bean;

/**
 * 定时休眠：autoSleep 开关，startTime、endTime 为"HH:MM"
 */
public class SleepInfo {
	private String autoSleep = "";
	private String startTime = "";
	private String endTime = "";

	public String getAutoSleep() {
		return autoSleep;
	}

	public void setAutoSleep(String autoSleep) {
		this.autoSleep = autoSleep;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
