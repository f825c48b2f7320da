/*
 * Guardian details: a nested GuardianInfo in base, plus the baby's name, two phone numbers, email
 * and address as Strings, all set through setters.
 */
package com.oblavo.babyshow.dto;

/**
 * 监护人详情
 */
public class GuardianDetailInfo {
	/**
	 * This is a nested object, so it is null until setBase runs and must be checked before its
	 * fields are read.
	 */
	private GuardianInfo base;
	private String babyName;
	private String mobile;
	private String phone;
	private String email;
	private String address;

	public GuardianInfo getBase() {
		return base;
	}

	public void setBase(GuardianInfo base) {
		this.base = base;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
