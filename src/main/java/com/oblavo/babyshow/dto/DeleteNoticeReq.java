/*
 * Holds the id of the notice to delete, set only by the constructor.
 */
package com.oblavo.babyshow.dto;

/**
 * 删除通知
 */
public class DeleteNoticeReq {
	private String id;

	public DeleteNoticeReq(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
