/*
 * Serializable holder for one check-up step, so it can travel in a Bundle or Intent; every field
 * is a plain get/set pair with no range check.
 */
package com.elrolia.vwifi.checkup.bean;

import java.io.Serializable;

/**
 * 体检项。status：-1 未开始，0 等待，1 检测中，3 完成；command：0 检测，1 优化；model：0/2 图标，1 百分比；mark 为得分
 */
public class CheckItem implements Serializable {
	private int id;
	private int code;
	private String name;
	private int model;
	private int result;
	/**
	 * Starts at -1, so a newly built item reads as not started until a caller sets another status.
	 */
	private int status = -1;
	private int mark;
	/**
	 * Defaults to 0, so a new item is in check mode rather than optimize mode.
	 */
	private int command = 0;
	private String desc;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
