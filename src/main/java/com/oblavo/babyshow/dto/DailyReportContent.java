/*
 * One report entry with a title, detail text and a status flag; it is Serializable with a fixed
 * version id.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

/**
 * 日报条目。status is "true" or "false".
 */
public class DailyReportContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String detail;
	/**
	 * The status is held as text, so test it with "true".equals(status); a null status matches
	 * neither value.
	 */
	private String status;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
