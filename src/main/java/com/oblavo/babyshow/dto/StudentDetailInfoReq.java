/*
 * Immutable request carrying the id of the student whose details are asked for.
 */
package com.oblavo.babyshow.dto;

/**
 * 学生详情
 */
public class StudentDetailInfoReq {
	private String studentId;

	public StudentDetailInfoReq(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentId() {
		return studentId;
	}
}
