/*
 * Serializable holder of one student's details. Every field is kept as the string received, so
 * dates such as birthday and admission are neither parsed nor checked here.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

/**
 * 学生详情。The JSON key "class" is renamed to className before parsing.
 */
public class StudenDetailtInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickName;
	private String phone;
	private String note;
	private String sex;
	private String birthday;
	private String admission;
	/**
	 * Stays null if the renaming step is skipped, because no Java field can be named class.
	 */
	private String className;
	/**
	 * The teacher and guardian reviews are independent strings; either may be null when the
	 * response lacks it.
	 */
	private String teacherReview;
	private String guardianReview;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAdmission() {
		return admission;
	}

	public void setAdmission(String admission) {
		this.admission = admission;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTeacherReview() {
		return teacherReview;
	}

	public void setTeacherReview(String teacherReview) {
		this.teacherReview = teacherReview;
	}

	public String getGuardianReview() {
		return guardianReview;
	}

	public void setGuardianReview(String guardianReview) {
		this.guardianReview = guardianReview;
	}
}
