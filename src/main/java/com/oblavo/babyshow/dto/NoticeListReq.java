/*
 * Immutable paging request for the notice list: id marks where the page starts and count how many
 * entries are asked for, both as strings.
 */
package com.oblavo.babyshow.dto;

/**
 * 通知列表。id "0" starts from the newest notice.
 */
public class NoticeListReq {
	private String id;
	private String count;

	public NoticeListReq(String id, String count) {
		this.id = id;
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public String getCount() {
		return count;
	}
}
