/*
 * Identifies the post to delete by id and type, both fixed at construction.
 */
package com.oblavo.babyshow.dto;

/**
 * 删除微博
 */
public class DeleteMicroBlogReq {
	private String id;
	private String type;

	public DeleteMicroBlogReq(String id, String type) {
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
