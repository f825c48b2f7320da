/*
 * Holds the parsed login reply: session and user identity, class, three feature switches, template
 * and cached-list data each paired with a version string, app version info and a background icon
 * URL. It extends GeneralResp, so the common reply fields come along too. All members are plain
 * fields with getters and setters that fastjson fills by matching JSON keys to setter names when
 * LoginAction parses the reply.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class LoginResp extends GeneralResp {
	/**
	 * Kept as the string the server sends, not converted to a boolean; the two switches below work
	 * the same way.
	 */
	private String openDailyReport;
	private String openWeeklyReport;
	private String openStudentCondition;
	private String sessionId;
	private String id;
	private String classId;
	private String className;
	private String name;
	private String photo;
	/**
	 * One version string covers both dailyTemplate and weekTemplate, matching the single
	 * templateVersion the login request sends.
	 */
	private String templateVersion;
	/**
	 * One string per template entry; LoginAction runs emptyStringToArray and then unquoteArray on
	 * this key before parsing so it can bind as a list.
	 */
	private ArrayList<String> dailyTemplate;
	private ArrayList<String> weekTemplate;
	/**
	 * Each cached list below has its own version string beside it, named like the version field
	 * the login request sends for that list.
	 */
	private String studentListVersion;
	/**
	 * studentList and babyList share the StudentInfo element type.
	 */
	private ArrayList<StudentInfo> studentList;
	private String babyListVersion;
	private ArrayList<StudentInfo> babyList;
	private String teacherListVersion;
	private ArrayList<TeacherInfo> teacherList;
	private String classNameListVersion;
	private ArrayList<ClassNameInfo> classNameList;
	/**
	 * A single object, not a list, though LoginAction still passes its key through
	 * emptyStringToArray.
	 */
	private AppVersionInfo appVersionInfo;
	/**
	 * Stored as received; no URL building happens here, unlike the head-icon helpers on
	 * GuardianInfo and IssueInfo.
	 */
	private String backgroundIconURL;
	
	public String getOpenDailyReport() {
		return openDailyReport;
	}

	public void setOpenDailyReport(String openDailyReport) {
		this.openDailyReport = openDailyReport;
	}

	public String getOpenWeeklyReport() {
		return openWeeklyReport;
	}

	public void setOpenWeeklyReport(String openWeeklyReport) {
		this.openWeeklyReport = openWeeklyReport;
	}

	public String getOpenStudentCondition() {
		return openStudentCondition;
	}

	public void setOpenStudentCondition(String openStudentCondition) {
		this.openStudentCondition = openStudentCondition;
	}

	public String getBackgroundIconURL() {
		return backgroundIconURL;
	}

	public void setBackgroundIconURL(String backgroundIconURL) {
		this.backgroundIconURL = backgroundIconURL;
	}

	public AppVersionInfo getAppVersionInfo() {
		return appVersionInfo;
	}

	public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
		this.appVersionInfo = appVersionInfo;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getTemplateVersion() {
		return templateVersion;
	}
	public void setTemplateVersion(String templateVersion) {
		this.templateVersion = templateVersion;
	}
	
	/**
	 * Returns the stored list itself, so a caller that modifies it changes this response's data;
	 * the value is null when the key was absent from the JSON.
	 */
	public ArrayList<String> getDailyTemplate() {
		return dailyTemplate;
	}

	public void setDailyTemplate(ArrayList<String> dailyTemplate) {
		this.dailyTemplate = dailyTemplate;
	}

	public ArrayList<String> getWeekTemplate() {
		return weekTemplate;
	}

	public void setWeekTemplate(ArrayList<String> weekTemplate) {
		this.weekTemplate = weekTemplate;
	}

	public String getStudentListVersion() {
		return studentListVersion;
	}

	public void setStudentListVersion(String studentListVersion) {
		this.studentListVersion = studentListVersion;
	}

	public ArrayList<StudentInfo> getStudentList() {
		return studentList;
	}

	public void setStudentList(ArrayList<StudentInfo> studentList) {
		this.studentList = studentList;
	}

	public String getBabyListVersion() {
		return babyListVersion;
	}

	public void setBabyListVersion(String babyListVersion) {
		this.babyListVersion = babyListVersion;
	}

	public ArrayList<StudentInfo> getBabyList() {
		return babyList;
	}

	public void setBabyList(ArrayList<StudentInfo> babyList) {
		this.babyList = babyList;
	}

	public String getTeacherListVersion() {
		return teacherListVersion;
	}

	public void setTeacherListVersion(String teacherListVersion) {
		this.teacherListVersion = teacherListVersion;
	}

	public ArrayList<TeacherInfo> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(ArrayList<TeacherInfo> teacherList) {
		this.teacherList = teacherList;
	}

	public String getClassNameListVersion() {
		return classNameListVersion;
	}

	public void setClassNameListVersion(String classNameListVersion) {
		this.classNameListVersion = classNameListVersion;
	}

	public ArrayList<ClassNameInfo> getClassNameList() {
		return classNameList;
	}

	public void setClassNameList(ArrayList<ClassNameInfo> classNameList) {
		this.classNameList = classNameList;
	}
	
	
}
