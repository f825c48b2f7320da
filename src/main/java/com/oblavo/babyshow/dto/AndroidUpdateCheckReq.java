/*
 * A request with the app's version code and version type, both Strings fixed at construction, so a
 * numeric version code must be converted to text first.
 */
package com.oblavo.babyshow.dto;

/**
 * 检查新版本
 */
public class AndroidUpdateCheckReq {
	private String versionCode;
	private String versionType;

	public AndroidUpdateCheckReq(String versionCode, String versionType) {
		this.versionCode = versionCode;
		this.versionType = versionType;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionType() {
		return versionType;
	}
}
