/*
 * Carries a profile response: a type string plus guardian and teacher detail objects. fastjson
 * fills each object only when the response has that key, and otherwise it stays null.
 */
package com.oblavo.babyshow.dto;

/**
 * 返回结果
 * 
 */
public class ProfileInfoResp extends GeneralResp {
	private String type;
	private GuardianDetailInfo guardian;
	private TeacherInfo teacher;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public GuardianDetailInfo getGuardian() {
		return guardian;
	}

	public void setGuardian(GuardianDetailInfo guardian) {
		this.guardian = guardian;
	}

	public TeacherInfo getTeacher() {
		return teacher;
	}

	public void setTeacher(TeacherInfo teacher) {
		this.teacher = teacher;
	}

}
