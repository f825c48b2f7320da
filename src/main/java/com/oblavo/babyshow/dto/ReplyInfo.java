/*
 * Serializable comment record holding a replyId, the text, an emotion code and an attached
 * IssueInfo, each null until its setter runs.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

/**
 * 评论。emotion "1" is a like.
 */
public class ReplyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String replyId;
	private String content;
	/**
	 * Test with "1".equals(emotion) rather than emotion.equals("1"), since this field is null
	 * until set.
	 */
	private String emotion;
	private IssueInfo issueInfo;

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public IssueInfo getIssueInfo() {
		return issueInfo;
	}

	public void setIssueInfo(IssueInfo issueInfo) {
		this.issueInfo = issueInfo;
	}
}
