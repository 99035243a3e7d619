/*
 * Describes one disk reported by the device: its index, file system type, total size and free
 * size. All four are kept as strings, so callers must parse the sizes before doing any arithmetic
 * on them.
 */
package com.elrolia.vwifi.login.bean;

/*
 * Disk_Info:{
 * 		index
 * 		fstype
 * 		total_size
 * 		free_size
 * }
 */

public class Disk_Info {
	private String index;
	private String fstype;
	private String total_size;
	private String free_size;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getFstype() {
		return fstype;
	}

	public void setFstype(String fstype) {
		this.fstype = fstype;
	}

	public String getTotal_size() {
		return total_size;
	}

	public void setTotal_size(String total_size) {
		this.total_size = total_size;
	}

	public String getFree_size() {
		return free_size;
	}

	public void setFree_size(String free_size) {
		this.free_size = free_size;
	}

}
