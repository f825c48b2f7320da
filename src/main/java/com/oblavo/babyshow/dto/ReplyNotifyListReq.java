/*
 * Immutable paging request for reply notifications, with notifyId marking where the page starts,
 * count how many to return and type which kind. All three are strings passed straight through.
 */
package com.oblavo.babyshow.dto;

/**
 * 回复提醒列表。Note the argument order: count comes before type.
 */
public class ReplyNotifyListReq {
	private String notifyId;
	private String count;
	private String type;

	public ReplyNotifyListReq(String notifyId, String count, String type) {
		this.notifyId = notifyId;
		this.count = count;
		this.type = type;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public String getCount() {
		return count;
	}

	public String getType() {
		return type;
	}
}
