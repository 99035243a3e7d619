/*
 * Free space at a file-system path, in bytes.
 */
package com.elrolia.vwifi.util;

import android.os.StatFs;

/**
 * 系统工具
 */
public class SystemTools {

	/**
	 * 指定存储路径的剩余空间（字节）
	 */
	public static long freeSpaceOnSd(String path) {
		StatFs stat = new StatFs(path);
		// Cast before multiplying: 1,000,000 blocks of 4096 bytes would overflow an int.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
