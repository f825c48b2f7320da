/*
 * Serializable bean with the same five issuer fields as IssueInfo (name, id, photo, time and role)
 * but only the default constructor and no photo URL helper. toString renders every field as
 * name=value pairs in one bracketed line.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

public class IssueNoticeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String issuerName;
	private String issuerId;
	/**
	 * Raw photo value; no URL building is done here, unlike IssueInfo.
	 */
	private String issuerPhoto;
	private String issueTime;
	private String issueRole;

	public String getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public String getIssuerId() {
		return issuerId;
	}

	public void setIssuerId(String issuerId) {
		this.issuerId = issuerId;
	}

	public String getIssuerPhoto() {
		return issuerPhoto;
	}

	public void setIssuerPhoto(String issuerPhoto) {
		this.issuerPhoto = issuerPhoto;
	}

	public String getIssueRole() {
		return issueRole;
	}

	public void setIssueRole(String issueRole) {
		this.issueRole = issueRole;
	}

	@Override
	public String toString() {
		return "IssueNoticeInfo [issuerName=" + issuerName + ", issuerId=" + issuerId + ", issuerPhoto=" + issuerPhoto
				+ ", issueTime=" + issueTime + ", issueRole=" + issueRole + "]";
	}

}
