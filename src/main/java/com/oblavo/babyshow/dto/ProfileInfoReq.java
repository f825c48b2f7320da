/*
 * Immutable request carrying the id whose profile is asked for.
 */
package com.oblavo.babyshow.dto;

/**
 * 个人资料
 */
public class ProfileInfoReq {
	private String id;

	public ProfileInfoReq(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
