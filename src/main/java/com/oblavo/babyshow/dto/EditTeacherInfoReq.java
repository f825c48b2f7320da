/*
 * Built empty and filled through setters; every field stays null until its setter runs, so a
 * caller sets teacherId plus only the values being changed.
 */
package com.oblavo.babyshow.dto;

/**
 * 修改老师信息。Fields left null are not sent; "" is sent.
 */
public class EditTeacherInfoReq {
	/**
	 * This is the only field that names which teacher is being edited; the others hold values for
	 * that teacher.
	 */
	private String teacherId;
	private String name;
	private String sex;
	private String mobile;
	private String phone;
	private String email;
	private String type;
	private String introduction;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
