/*
 * Holds two power values as strings; the fields are package-private, so code in the same package
 * can read them directly, and the no-argument constructor leaves both null.
 */
package com.elrolia.vwifi.setting.bean;

public class SendFreqInfo {
	String onePower;
	String twoPower;

	public SendFreqInfo(String onePower, String twoPower) {
		this.onePower = onePower;
		this.twoPower = twoPower;
	}
	
	public SendFreqInfo() {
	}
	
	public String getOnePower() {
		return onePower;
	}

	public void setOnePower(String onePower) {
		this.onePower = onePower;
	}

	public String getTwoPower() {
		return twoPower;
	}

	public void setTwoPower(String twoPower) {
		this.twoPower = twoPower;
	}

}
