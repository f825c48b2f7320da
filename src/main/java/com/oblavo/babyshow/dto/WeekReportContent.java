/*
 * Serializable week report entry of a title and its detail text, both null until set.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

/**
 * 周报条目
 */
public class WeekReportContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String detail;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
