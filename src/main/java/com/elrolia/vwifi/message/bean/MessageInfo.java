/*
 * Mutable holder for one message: the message table's columns plus icon_time and res_Drawable
 * resource ids that ListViewMsgAdapter binds into rows. receiver and timestamp have setters but no
 * getters.
 */
package com.elrolia.vwifi.message.bean;

/**
 * 消息，对应数据库 message 表的一行；empty 表示首页的空白占位
 */
public class MessageInfo {
	private int message_id;
	private int id;
	private int code;
	private int type;
	private int receiver;
	private String timestamp;
	private String desc;
	private String date_time;
	/**
	 * Read state kept as a boolean, while the message table stores is_read as an integer.
	 */
	private boolean ifReader;
	/**
	 * Resource ids passed straight to the row's ImageViews by ListViewMsgAdapter.
	 */
	private int icon_time;
	private int res_Drawable;
	private boolean empty;

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setReceiver(int receiver) {
		this.receiver = receiver;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public boolean isIfReader() {
		return ifReader;
	}

	public void setIfReader(boolean ifReader) {
		this.ifReader = ifReader;
	}

	public int getIcon_time() {
		return icon_time;
	}

	public void setIcon_time(int icon_time) {
		this.icon_time = icon_time;
	}

	public int getRes_Drawable() {
		return res_Drawable;
	}

	public void setRes_Drawable(int res_Drawable) {
		this.res_Drawable = res_Drawable;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	/**
	 * 清空内容，供首页占位消息重复使用
	 */
	public void reset() {
		id = 0;
		code = 0;
		type = 0;
		receiver = 0;
		message_id = 0;
		timestamp = null;
		desc = null;
		date_time = null;
		ifReader = false;
		icon_time = 0;
		res_Drawable = 0;
		empty = false;
	}
}
