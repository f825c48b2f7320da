/*
 * A picture URL fixed at construction, plus a flag that setIsshow can switch later.
 */
package com.oblavo.babyshow.dto;

/**
 * 预览图片。isshow marks the picture shown large.
 */
public class ImageBean {
	private String imageurl;
	private boolean isshow;

	public ImageBean(String imageurl, boolean isshow) {
		this.imageurl = imageurl;
		this.isshow = isshow;
	}

	public String getImageurl() {
		return imageurl;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
