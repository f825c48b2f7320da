/*
 * Serializable bean describing who issued an item: name, id, photo file name, issue time and role.
 * Its one derived value is a head-icon URL; when the issuer is the logged-in user it takes the
 * session's own photo URL, otherwise it prefixes the stored photo name with a size-specific path.
 */
package com.oblavo.babyshow.dto;

import com.oblavo.babyshow.constant.Constants;

import java.io.Serializable;

public class IssueInfo implements Serializable {
	private static final long serialVersionUID = -7024056673662203549L;
	private String issuerName;
	private String issuerId;
	private String issuerPhoto;
	private String issueTime;
	private String issueRole;

	public IssueInfo() {
	}

	public IssueInfo(String issuerName, String issuerId, String issuerPhoto, String issueTime, String issueRole) {
		this.issuerName = issuerName;
		this.issuerId = issuerId;
		this.issuerPhoto = issuerPhoto;
		this.issueTime = issueTime;
		this.issueRole = issueRole;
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
	
	/**
	 * 获取用于显示的头像
	 */
	public String getIssuerPhotoToUse(Constants.HeadIconSize type) {
		String url = "";
		try {
			// Matching the session user's id makes the current user's picture come from
			// UserSessionInfo rather than the stored issuerPhoto; a null issuerId throws here and
			// is swallowed by the catch below.
			if (issuerId.equals(UserSessionInfo.getInstance().getId()))
				url = UserSessionInfo.getInstance().getPhotoToUse(type);
			else {
				// An empty photo name is passed back as is, so the caller receives "".
				if ("".equals(issuerPhoto))
					url = issuerPhoto;
				else if (type == Constants.HeadIconSize.Small)
					url = "http://media.example:8181/Pictures/resources/headicon/6060_" + issuerPhoto;
				else if (type == Constants.HeadIconSize.Middle)
					url = "http://media.example:8181/Pictures/resources/headicon/120120_" + issuerPhoto;
				else if (type == Constants.HeadIconSize.Large)
					url = "http://media.example:8181/Pictures/resources/headicon/200200_" + issuerPhoto;
				else if (type == Constants.HeadIconSize.Original)
					url = "http://media.example:8181/Pictures/resources/initalheadicon/" + issuerPhoto;
				else
					url = issuerPhoto;
			}
		} catch (Exception e) {
			
		}
		// Any exception in the lookup lands here with url still "", the value it started with.
		return url;
	}

	public void setIssuerPhoto(String issuerPhoto) {
		this.issuerPhoto = issuerPhoto;
	}

	public String getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}

	public String getIssueRole() {
		return issueRole;
	}

	public void setIssueRole(String issueRole) {
		this.issueRole = issueRole;
	}

}
