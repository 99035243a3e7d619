/*
 * Holds a router's identity and status as strings (name, serial, firmware and hardware versions,
 * SSID, encryption, two MAC addresses) plus a list of DiscInfo entries. Every string starts as an
 * empty string and the list as an empty ArrayList, so getters return non-null values until a
 * setter or the full constructor stores null.
 */
package com.elrolia.vwifi.setting.bean;

import java.util.ArrayList;
import java.util.List;

public class RouterState {
	private String name = "";
	private String sn = "";
	private String firmware_version = "";
	private String hardware_version = "";
	private String ssid = "";
	private String encryption = "";
	private String etho_mac = "";
	private String wano_mac = "";
	private List<DiscInfo> discInfos = new ArrayList<DiscInfo>();

	public RouterState(){
		
	} 
	
	/**
	 * sn is not a parameter, so it keeps its empty default; the list reference is stored as given,
	 * so later changes by the caller show through getDiscInfos.
	 */
	public RouterState(String name, String firmware_version,
			String hardware_version, String ssid, String encryption,
			String etho_mac, String wano_mac, List<DiscInfo> discInfos) {
		this.name = name;
		this.firmware_version = firmware_version;
		this.hardware_version = hardware_version;
		this.ssid = ssid;
		this.encryption = encryption;
		this.etho_mac = etho_mac;
		this.wano_mac = wano_mac;
		this.discInfos = discInfos;

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getSn(){
		return sn;
	}
	
	public void setSn(String sn){
		this.sn = sn;
	}

	public String getFirmware_version() {
		return firmware_version;
	}

	public void setFirmware_version(String firmware_version) {
		this.firmware_version = firmware_version;
	}

	public String getHardware_version() {
		return hardware_version;
	}

	public void setHardware_version(String hardware_version) {
		this.hardware_version = hardware_version;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getEncryption() {
		return encryption;
	}

	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	public String getEtho_mac() {
		return etho_mac;
	}

	public void setEtho_mac(String etho_mac) {
		this.etho_mac = etho_mac;
	}

	public String getWano_mac() {
		return wano_mac;
	}

	public void setWano_mac(String wano_mac) {
		this.wano_mac = wano_mac;
	}

	public List<DiscInfo> getDiscInfos() {
		return discInfos;
	}

	/**
	 * Stores the reference, not a copy; passing null makes getDiscInfos return null.
	 */
	public void setDiscInfos(List<DiscInfo> discInfos) {
		this.discInfos = discInfos;
	}

}
