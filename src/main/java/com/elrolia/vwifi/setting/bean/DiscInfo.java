/*
 * Holder for one disk partition; every field, sizes included, is a string, so the caller parses
 * sizes before any arithmetic and no unit is fixed here.
 */
package com.elrolia.vwifi.setting.bean;

/**
 * 磁盘分区信息（PARTITION 的 index、fstype、total_size、free_size）
 */
public class DiscInfo {
	private String id;
	private String type;
	private String totalSpace;
	private String freeSpace;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(String totalSpace) {
		this.totalSpace = totalSpace;
	}

	public String getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(String freeSpace) {
		this.freeSpace = freeSpace;
	}
}
