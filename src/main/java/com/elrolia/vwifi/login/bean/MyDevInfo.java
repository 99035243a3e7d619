/*
 * Collects one device status reply: name, status, firmware and hardware strings, result, serial
 * number, a disk list, MAC addresses and access point info. res and STATUS are strings that the
 * guide compares against "0", and it routes to the WAN check only when both equal "0". The nested
 * objects and the disk list start null and stay null until set.
 */
package com.elrolia.vwifi.login.bean;

import java.util.List;

public class MyDevInfo {

	private String NAME;
	private String STATUS;
	private String FW;
	private String HW;
	private String res;
	private String SN;

	private List<Disk_Info> disk_Infos;
	private Mac_Info mac_Info;
	private AP_INFO ap_Info;

	public String getFW() {
		return FW;
	}

	public String getSN() {
		return SN;
	}

	public void setSN(String sN) {
		SN = sN;
	}

	public void setFW(String fW) {
		FW = fW;
	}

	public String getHW() {
		return HW;
	}

	public void setHW(String hW) {
		HW = hW;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public List<Disk_Info> getDisk_Infos() {
		return disk_Infos;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public void setDisk_Infos(List<Disk_Info> disk_Infos) {
		this.disk_Infos = disk_Infos;
	}

	public Mac_Info getMac_Info() {
		return mac_Info;
	}

	public void setMac_Info(Mac_Info mac_Info) {
		this.mac_Info = mac_Info;
	}

	public AP_INFO getAp_Info() {
		return ap_Info;
	}

	public void setAp_Info(AP_INFO ap_Info) {
		this.ap_Info = ap_Info;
	}

}
