/*
 * A request holding the target classId and the new student's name, both set only through the
 * constructor.
 */
package com.oblavo.babyshow.dto;

/**
 * 添加学生
 */
public class AddStudentReq {
	private String classId;
	private String name;

	public AddStudentReq(String classId, String name) {
		this.classId = classId;
		this.name = name;
	}

	public String getClassId() {
		return classId;
	}

	public String getName() {
		return name;
	}
}
