/*
 * Carries a bind query's numeric result and its bind flag, which stays "0" (unbound) until a
 * setter changes it.
 */
package com.elrolia.vwifi.login.bean;

//is_bind：    "0":未绑定；"1":已绑定

public class BindInfo {
	private int res;
	private String is_bind = "0";

	public String getIs_bind() {
		return is_bind;
	}

	public void setIs_bind(String is_bind) {
		this.is_bind = is_bind;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

}
