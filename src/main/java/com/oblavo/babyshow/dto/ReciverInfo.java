/*
 * Serializable receiver entry of an id and a type. The no-argument constructor with setters fills
 * it field by field, and the two-argument one builds it in one step.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

/**
 * 接收者, sent as JSON {id, type}.
 */
public class ReciverInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;

	public ReciverInfo() {
	}

	public ReciverInfo(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
