/*
 * A request holding a studentId and a guardian name, both fixed at construction since there are no
 * setters.
 */
package com.oblavo.babyshow.dto;

/**
 * 添加监护人
 */
public class AddGuardianReq {
	private String studentId;
	private String name;

	public AddGuardianReq(String studentId, String name) {
		this.studentId = studentId;
		this.name = name;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getName() {
		return name;
	}
}
