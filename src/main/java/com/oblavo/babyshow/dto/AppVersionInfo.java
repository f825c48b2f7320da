/*
 * The answer to the update check: an update status code, title and tip text, and appURL, all
 * Strings that stay null until their setters run.
 */
package com.oblavo.babyshow.dto;

/**
 * 新版本提示。update "0" none, "2" optional, anything else forced; appURL is the APK address.
 */
public class AppVersionInfo {
	/**
	 * This is a String code, so compare it with equals, not ==; it is null if never set.
	 */
	private String update;
	private String title;
	private String tip;
	private String appURL;

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getAppURL() {
		return appURL;
	}

	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}
}
