/*
 * Serializable record of a teacher as strings, filled through setters. getPhotoToUse turns the
 * stored photo file name into an address for the requested size.
 */
package com.oblavo.babyshow.dto;

import com.oblavo.babyshow.constant.Constants;
import java.io.Serializable;

/**
 * 老师信息
 */
public class TeacherInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Only the file name; getPhotoToUse adds the size prefix and server path. With "a.jpg", Middle
	 * gives a headicon address ending 120120_a.jpg, Original an initalheadicon address ending
	 * a.jpg, and a null size "a.jpg".
	 */
	private String photo;
	private String sex;
	/**
	 * mobile and phone are separate fields; neither falls back to the other.
	 */
	private String mobile;
	private String phone;
	private String email;
	/**
	 * The teacher's type as sent; it is unrelated to the HeadIconSize parameter of getPhotoToUse,
	 * which is also named type.
	 */
	private String type;
	private String introduction;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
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

	/**
	 * 获取用于显示的头像
	 */
	public String getPhotoToUse(Constants.HeadIconSize type) {
		// Same rule as GuardianInfo: an empty or absent photo gives "", an unknown size the raw name.
		if (photo == null || "".equals(photo))
			return "";
		else if (type == Constants.HeadIconSize.Small)
			return "http://media.example:8181/Pictures/resources/headicon/6060_" + photo;
		else if (type == Constants.HeadIconSize.Middle)
			return "http://media.example:8181/Pictures/resources/headicon/120120_" + photo;
		else if (type == Constants.HeadIconSize.Large)
			return "http://media.example:8181/Pictures/resources/headicon/200200_" + photo;
		else if (type == Constants.HeadIconSize.Original)
			return "http://media.example:8181/Pictures/resources/initalheadicon/" + photo;
		else
			return photo;
	}
}
