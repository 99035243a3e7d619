/*
 * Holds an account check reply: an int result code and the mdFive string. The fields are public
 * and also have getters, so callers can reach them either way.
 */
package com.elrolia.vwifi.login.bean;

/**
 * 验证成功
 * {
 * 	"res":"0",
 * 	"mdfive":""
 * }
 * 验证失败:错误原因
 * {
 * 	"res":"1",
 * }
 * @class:CheckAccountInfo 
 */
public class CheckAccountInfo {

	
	public String mdFive;
	
	public int res;
	
	public CheckAccountInfo(){
		
	}

	public String getMdFive() {
		return mdFive;
	}

	public void setMdFive(String mdFive) {
		this.mdFive = mdFive;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}
}
