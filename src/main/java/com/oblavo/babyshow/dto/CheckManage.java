/*
 * One row holding an int id, a name, a picture URL and an int flag, all set through setters.
 */
package com.oblavo.babyshow.dto;

/**
 * 考勤行。flag is the attendance code, 0 until set.
 */
public class CheckManage {
	/**
	 * This is an int, unlike the String ids used by the request classes, so values taken from
	 * those must be parsed.
	 */
	private int id;
	private String name;
	private String imgUrl;
	private int flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
