/*
 * A request for a page of posts: a starting id, a type, a scope and a count, all Strings fixed at
 * construction with no setters.
 */
package com.oblavo.babyshow.dto;

/**
 * 微博列表。id "0" starts from the newest post.
 */
public class MicroBlogListReq {
	private String id;
	private String type;
	private String scope;
	private String count;

	public MicroBlogListReq(String id, String type, String scope, String count) {
		this.id = id;
		this.type = type;
		this.scope = scope;
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getScope() {
		return scope;
	}

	public String getCount() {
		return count;
	}
}
