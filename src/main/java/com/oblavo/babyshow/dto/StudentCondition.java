/*
 * Holds one student's status row from the class condition list: the student id, the accessNursery
 * value, two written-report flags and the daily and weekly report objects. StudentConditionResp
 * holds a list of these that fastjson fills through the no-argument constructor and the setters,
 * so those must stay public and match the JSON keys.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

public class StudentCondition implements Serializable {
	/**
	 * Fixed serialization version; change it only when previously serialized instances should stop
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private String studentID;
	private String accessNursery;
	/**
	 * These flags are kept as the strings the server sends and, unlike StudentInfo, have no
	 * default, so they stay null when the key is absent.
	 */
	private String dailyReportWrited;
	private String weeklyReportWrited;
	/**
	 * Nested objects; the JsonUtil passes that StudentConditionAction runs on the dailyReport and
	 * weeklyReport keys happen before the reply is bound into these.
	 */
	private DailyReportInfo dailyReport;
	private WeekReportInfo weeklyReport;

	public StudentCondition() {

	}

	public StudentCondition(String studentID, String accessNursery,
			String dailyReportWrited, String weeklyReportWrited,
			DailyReportInfo dailyReport, WeekReportInfo weeklyReport) {
		super();
		this.studentID = studentID;
		this.accessNursery = accessNursery;
		this.dailyReportWrited = dailyReportWrited;
		this.weeklyReportWrited = weeklyReportWrited;
		this.dailyReport = dailyReport;
		this.weeklyReport = weeklyReport;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getAccessNursery() {
		return accessNursery;
	}

	public void setAccessNursery(String accessNursery) {
		this.accessNursery = accessNursery;
	}

	public String getDailyReportWrited() {
		return dailyReportWrited;
	}

	public void setDailyReportWrited(String dailyReportWrited) {
		this.dailyReportWrited = dailyReportWrited;
	}

	public String getWeeklyReportWrited() {
		return weeklyReportWrited;
	}

	public void setWeeklyReportWrited(String weeklyReportWrited) {
		this.weeklyReportWrited = weeklyReportWrited;
	}

	public DailyReportInfo getDailyReport() {
		return dailyReport;
	}

	public void setDailyReport(DailyReportInfo dailyReport) {
		this.dailyReport = dailyReport;
	}

	public WeekReportInfo getWeeklyReport() {
		return weeklyReport;
	}

	public void setWeeklyReport(WeekReportInfo weeklyReport) {
		this.weeklyReport = weeklyReport;
	}

	@Override
	public String toString() {
		// Prints every field, with the nested reports shown through their own toString.
		return "StudentCondition [studentID=" + studentID + ", accessNursery="
				+ accessNursery + ", dailyReportWrited=" + dailyReportWrited
				+ ", weeklyReportWrited=" + weeklyReportWrited
				+ ", dailyReport=" + dailyReport + ", weeklyReport="
				+ weeklyReport + "]";
	}

}
