/*
 * One attendance mark, held as a pair of Strings.
 */
package com.oblavo.babyshow.dto;

/**
 * 考勤, sent as JSON {id, code}. code 0 入园, 1 事假, 2 病假, 3 出园.
 */
public class AttendanceInfo {
	private String id;
	/**
	 * This is a String here, while CheckManage holds its flag as an int.
	 */
	private String code;

	/**
	 * Leaves both id and code null.
	 */
	public AttendanceInfo() {
	}

	public AttendanceInfo(String id, String code) {
		this.id = id;
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
