/*
 * Message type code that MessageCenter treats as a check-up message.
 */
package com.elrolia.vwifi.comm;

public interface ConstantsMsgType {

	/**
	 * 体检消息
	 */
	public static final int CHECKUP = 4;
}
