/*
 * Intent action strings that MessageCenter broadcasts for check-item updates and network changes.
 */
package com.elrolia.vwifi.comm;

public class ConstantsAction {
	
	/**
	 * 更新检测项目
	 */
	public static final String ACTION_UPDATE_CHECKITEM = "com.elrolia.vwifi.checkup";
	
	/**
	 * 网络状态改变
	 */
	public static final String ACTION_NET_CHANGE = "com.elrolia.vwifi.ui.netchange";

}
