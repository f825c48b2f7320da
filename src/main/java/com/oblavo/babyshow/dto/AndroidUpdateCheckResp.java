/*
 * Holds the update-check reply: the latest version code, the update and forced-update flags as
 * strings, and download links for a general build and for the teacher and parent builds.
 */
package com.oblavo.babyshow.dto;

public class AndroidUpdateCheckResp  extends GeneralResp{
	/**
	 * Each field starts as an empty string, so a key absent from the reply reads as an empty
	 * string rather than null.
	 */
	private String versionCode="";
	private String updateFlag="";
	private String forceUpdateFlag="";
	private String apkDownloadURL="";
	private String apkDownloadURL_Teacher="";
	private String apkDownloadURL_Parent="";
	
	
	public String getForceUpdateFlag() {
		return forceUpdateFlag;
	}
	public void setForceUpdateFlag(String forceUpdateFlag) {
		this.forceUpdateFlag = forceUpdateFlag;
	}
	public String getApkDownloadURL() {
		return apkDownloadURL;
	}
	public void setApkDownloadURL(String apkDownloadURL) {
		this.apkDownloadURL = apkDownloadURL;
	}
	public String getUpdateFlag() {
		return updateFlag;
	}
	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getApkDownloadURL_Parent() {
		return apkDownloadURL_Parent;
	}
	public void setApkDownloadURL_Parent(String apkDownloadURL_Parent) {
		this.apkDownloadURL_Parent = apkDownloadURL_Parent;
	}
	public String getApkDownloadURL_Teacher() {
		return apkDownloadURL_Teacher;
	}
	public void setApkDownloadURL_Teacher(String apkDownloadURL_Teacher) {
		this.apkDownloadURL_Teacher = apkDownloadURL_Teacher;
	}
}
