/*
 * Holds the AttendanceInfo list that UploadAttendanceAction serializes into one form field; the
 * constructor keeps the caller's list by reference.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class UploadAttendanceReq {
	private ArrayList<AttendanceInfo> list;

	public UploadAttendanceReq() {

	}

	public UploadAttendanceReq(ArrayList<AttendanceInfo> list) {
		super();
		this.list = list;
	}

	public ArrayList<AttendanceInfo> getList() {
		return list;
	}

	public void setList(ArrayList<AttendanceInfo> list) {
		this.list = list;
	}

}
