/*
 * Immutable request to upload one student's week report: the student id, the WeekReportContent
 * entries and the date string. The list is stored as the passed reference.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

/**
 * 上传周报
 */
public class UploadWeekReportReq {
	private String studentId;
	private ArrayList<WeekReportContent> content;
	private String date;

	public UploadWeekReportReq(String studentId, ArrayList<WeekReportContent> content, String date) {
		this.studentId = studentId;
		this.content = content;
		this.date = date;
	}

	public String getStudentId() {
		return studentId;
	}

	public ArrayList<WeekReportContent> getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}
}
