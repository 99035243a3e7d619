/*
 * Single static helper; on any exception it prints the stack trace and returns an empty string
 * instead of throwing.
 */
package com.elrolia.vwifi.setting.bean;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Md5 {

	/**
	 * 返回字符串 UTF-8 字节的 MD5，32位小写十六进制
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff maps negative bytes to 0 to 255, so -1 prints as ff instead of
				// a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
