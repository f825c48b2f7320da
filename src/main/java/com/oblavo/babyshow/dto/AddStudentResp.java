/*
 * A response that adds the new studentId to the resultCode inherited from GeneralResp.
 */
package com.oblavo.babyshow.dto;

public class AddStudentResp extends GeneralResp {
	private String studentId;

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
}
