/*
 * Identifies one post by id and type, both fixed at construction.
 */
package com.oblavo.babyshow.dto;

/**
 * 单条微博
 */
public class MicroBlogInfoReq {
	private String id;
	private String type;

	public MicroBlogInfoReq(String id, String type) {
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
