/*
 * Carries one notice list entry as strings, with an attached IssueNoticeInfo. Every field starts
 * null and is filled through its setter, so a field missing from the response stays null.
 */
package com.oblavo.babyshow.dto;

/**
 * 通知列表项。type "1" notice, "2" survey; reply "" or "1" unanswered, "2" answered.
 */
public class NoticeInfo {
	private String id;
	private String type;
	private String title;
	private String content;
	/**
	 * Compare with equals against the codes in the class comment; both the empty string and "1"
	 * mean unanswered, so a check for only one of them misses the other.
	 */
	private String reply;
	private IssueNoticeInfo issueNoticeInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public IssueNoticeInfo getIssueNoticeInfo() {
		return issueNoticeInfo;
	}

	public void setIssueNoticeInfo(IssueNoticeInfo issueNoticeInfo) {
		this.issueNoticeInfo = issueNoticeInfo;
	}
}
