/*
 * Bare carrier whose public list is set and read directly, with no copying.
 */
package com.elrolia.vwifi.message.bean;

import java.util.List;

/**
 * 消息列表，装在 Message.obj 中传给界面
 */
public class MessageUtil {
	public List<MessageInfo> messageInfos;
}
