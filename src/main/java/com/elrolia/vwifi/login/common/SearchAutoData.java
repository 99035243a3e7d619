/*
 * Wraps one history string, set once in the constructor and read back unchanged.
 */
package com.elrolia.vwifi.login.common;

/**
 * 搜索历史中的一条记录
 */
public class SearchAutoData {

	private String content;

	public SearchAutoData(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
