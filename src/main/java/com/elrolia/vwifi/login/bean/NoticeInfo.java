/*
 * Declares an empty notice type with no fields or methods.
 */
package com.elrolia.vwifi.login.bean;

public class NoticeInfo {
	
}
