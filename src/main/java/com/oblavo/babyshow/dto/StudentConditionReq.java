/*
 * Immutable request carrying the id of the class whose attendance state is asked for.
 */
package com.oblavo.babyshow.dto;

/**
 * 学生考勤状态
 */
public class StudentConditionReq {
	private String classId;

	public StudentConditionReq(String classId) {
		this.classId = classId;
	}

	public String getClassId() {
		return classId;
	}
}
