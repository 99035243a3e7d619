/*
 * Holds the access point's SSID and encryption strings; the guide reads the SSID from the device
 * info and stores it on AppContext.
 */
package com.elrolia.vwifi.login.bean;

/*
 * AP_INFO:{
 * 		SSID
 * 		ENCRYPTION
 * }
 */

public class AP_INFO {
	
	private String SSID;
	private String ENCRYPTION;
	public String getSSID() {
		return SSID;
	}
	public void setSSID(String sSID) {
		SSID = sSID;
	}
	public String getENCRYPTION() {
		return ENCRYPTION;
	}
	public void setENCRYPTION(String eNCRYPTION) {
		ENCRYPTION = eNCRYPTION;
	}
	

}
