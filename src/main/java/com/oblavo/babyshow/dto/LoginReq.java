/*
 * A login request filled through setters: login name and password, app and template versions, the
 * versions of several lists, device info and user type. Every field except protocolVersion is null
 * until its setter is called.
 */
package com.oblavo.babyshow.dto;

import com.oblavo.babyshow.constant.Constants;

/**
 * 登录请求。pwd is already Base64 encoded by the caller; userType is "1" teacher, "2" guardian.
 */
public class LoginReq {
	/**
	 * Set from Constants when the object is created and never changed afterwards, since it has no
	 * setter.
	 */
	private String protocolVersion = Constants.PROTOCOL_VERSION;
	private String loginName;
	/**
	 * Stored exactly as given; this class does no encoding of its own.
	 */
	private String pwd;
	private String appVersion;
	private String templateVersion;
	/**
	 * The four list versions are independent Strings, and each stays null unless its own setter is
	 * called.
	 */
	private String studentListVersion;
	private String babyListVersion;
	private String teacherListVersion;
	private String classNameListVersion;
	private String deviceInfo;
	/**
	 * This is a String code, so compare it with equals, not ==.
	 */
	private String userType;

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getTemplateVersion() {
		return templateVersion;
	}

	public void setTemplateVersion(String templateVersion) {
		this.templateVersion = templateVersion;
	}

	public String getStudentListVersion() {
		return studentListVersion;
	}

	public void setStudentListVersion(String studentListVersion) {
		this.studentListVersion = studentListVersion;
	}

	public String getBabyListVersion() {
		return babyListVersion;
	}

	public void setBabyListVersion(String babyListVersion) {
		this.babyListVersion = babyListVersion;
	}

	public String getTeacherListVersion() {
		return teacherListVersion;
	}

	public void setTeacherListVersion(String teacherListVersion) {
		this.teacherListVersion = teacherListVersion;
	}

	public String getClassNameListVersion() {
		return classNameListVersion;
	}

	public void setClassNameListVersion(String classNameListVersion) {
		this.classNameListVersion = classNameListVersion;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
