/*
 * Unread counts, kept as the strings received and returned as ints by the getters.
 */
package com.oblavo.babyshow.dto;

public class UnreadMessageResp extends GeneralResp {
	private String notice;
	private String weibo;
	private String weiboReply;

	// 通知
	public int getNotice() {
		// Parses on every call; a null or non-numeric value makes Integer.parseInt throw
		// NumberFormatException, so the key must be present and numeric.
		return Integer.parseInt(notice);
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	// 微博
	public int getWeibo() {
		return Integer.parseInt(weibo);
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	// 微博的回复
	public int getWeiboReply() {
		return Integer.parseInt(weiboReply);
	}

	public void setWeiboReply(String weiboReply) {
		this.weiboReply = weiboReply;
	}

}
