/*
 * Immutable request to upload one student's daily report: the student id, the DailyReportContent
 * entries and the date string. The list is stored as the passed reference, so later changes to it
 * show through.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

/**
 * 上传日报
 */
public class UploadDailyReportReq {
	private String studentId;
	private ArrayList<DailyReportContent> content;
	private String date;

	public UploadDailyReportReq(String studentId, ArrayList<DailyReportContent> content, String date) {
		this.studentId = studentId;
		this.content = content;
		this.date = date;
	}

	public String getStudentId() {
		return studentId;
	}

	public ArrayList<DailyReportContent> getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}
}
