package com.elrolia.vwifi.comm;

/**
 * MessageCenter tests the literal 4, not CHECKUP, so change both together.
 */
public interface ConstantsMsgType {

	/**
	 * 体检消息
	 */
	public static final int CHECKUP = 4;
}
