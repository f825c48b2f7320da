/*
 * Holds one image URL and whether it is selected; the URL is fixed at construction, while
 * setSelect can toggle the flag.
 */
package com.oblavo.babyshow.dto;

/**
 * 可选图片
 */
public class MultiImage {
	private String url;
	private boolean select;

	public MultiImage(String url, boolean select) {
		this.url = url;
		this.select = select;
	}

	public String getUrl() {
		return url;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
