/*
 * Response holding the post, reply and praise counts on top of the GeneralResp fields. Each count
 * stays null when it is not set, so a screen that shows one must handle null.
 */
package com.oblavo.babyshow.dto;

/**
 * Counts stay strings, as the screen shows them as they are.
 */
public class WeiboCountAndReplyCountResp extends GeneralResp {
	private String weiboCount;
	private String replyCount;
	private String praiseCount;

	public String getWeiboCount() {
		return weiboCount;
	}

	public void setWeiboCount(String weiboCount) {
		this.weiboCount = weiboCount;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
}
