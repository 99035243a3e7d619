/*
 * Holds the device's two MAC address strings, one for the eth0 interface and one for wan0, set
 * through the plain setters below.
 */
package com.elrolia.vwifi.login.bean;

/*
 * Mac_Info:{
 * 		ETH0_MAC
 * 		WAN0_MAC
 * }
 */

public class Mac_Info {
	
	private String ETH0_MAC;
	private String WAN0_MAC;
	
	public String getETH0_MAC() {
		return ETH0_MAC;
	}
	public void setETH0_MAC(String eTH0_MAC) {
		ETH0_MAC = eTH0_MAC;
	}
	public String getWAN0_MAC() {
		return WAN0_MAC;
	}
	public void setWAN0_MAC(String wAN0_MAC) {
		WAN0_MAC = wAN0_MAC;
	}
	
	
}
