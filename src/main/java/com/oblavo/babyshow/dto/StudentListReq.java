/*
 * Immutable request for the student list of one class; version is passed along as given, with no
 * checks.
 */
package com.oblavo.babyshow.dto;

/**
 * 学生列表
 */
public class StudentListReq {
	private String classId;
	private String version;

	public StudentListReq(String classId, String version) {
		this.classId = classId;
		this.version = version;
	}

	public String getClassId() {
		return classId;
	}

	public String getVersion() {
		return version;
	}
}
