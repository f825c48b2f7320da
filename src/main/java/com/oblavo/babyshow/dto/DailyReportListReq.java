/*
 * A request for a page of reports: a starting reportId, the studentId and a count, all Strings
 * fixed at construction.
 */
package com.oblavo.babyshow.dto;

/**
 * 日报列表。reportId "0" starts from the newest report.
 */
public class DailyReportListReq {
	private String reportId;
	private String studentId;
	private String count;

	public DailyReportListReq(String reportId, String studentId, String count) {
		this.reportId = reportId;
		this.studentId = studentId;
		this.count = count;
	}

	public String getReportId() {
		return reportId;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getCount() {
		return count;
	}
}
