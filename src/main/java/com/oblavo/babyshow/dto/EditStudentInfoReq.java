/*
 * Carries fourteen student fields, from studentId to the two review texts, all Strings passed to
 * one constructor and read back through getters. There are no setters, so every value is fixed at
 * construction.
 */
package com.oblavo.babyshow.dto;

/**
 * 修改学生信息。Null or empty values are left out of the request; className is sent as "class".
 */
public class EditStudentInfoReq {
	private String studentId;
	private String name;
	private String nickName;
	/**
	 * Age is held as text, not as a number.
	 */
	private String age;
	private String note;
	private String sex;
	private String birthday;
	private String className;
	private String index;
	private String admission;
	private String state;
	private String phone;
	private String teacherReview;
	private String guardianReview;

	/**
	 * Every parameter is a String, so two arguments passed in swapped positions still compile;
	 * callers must follow this exact order, and adding a field means changing every call.
	 */
	public EditStudentInfoReq(String studentId, String name, String nickName, String age, String note, String sex, String birthday, String className, String index, String admission, String state, String phone, String teacherReview, String guardianReview) {
		this.studentId = studentId;
		this.name = name;
		this.nickName = nickName;
		this.age = age;
		this.note = note;
		this.sex = sex;
		this.birthday = birthday;
		this.className = className;
		this.index = index;
		this.admission = admission;
		this.state = state;
		this.phone = phone;
		this.teacherReview = teacherReview;
		this.guardianReview = guardianReview;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAge() {
		return age;
	}

	public String getNote() {
		return note;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getClassName() {
		return className;
	}

	public String getIndex() {
		return index;
	}

	public String getAdmission() {
		return admission;
	}

	public String getState() {
		return state;
	}

	public String getPhone() {
		return phone;
	}

	public String getTeacherReview() {
		return teacherReview;
	}

	public String getGuardianReview() {
		return guardianReview;
	}
}
