/*
 * Immutable request carrying the id of the notice whose details are asked for.
 */
package com.oblavo.babyshow.dto;

/**
 * 通知详情
 */
public class NoticeInfoReq {
	private String id;

	public NoticeInfoReq(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
