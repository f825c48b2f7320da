/*
 * Identifies the reply to delete by its id and a type code, both fixed at construction.
 */
package com.oblavo.babyshow.dto;

/**
 * 删除评论。type "1" is a comment, "3" a like.
 */
public class DeleteReplyReq {
	private String id;
	private String type;

	public DeleteReplyReq(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
