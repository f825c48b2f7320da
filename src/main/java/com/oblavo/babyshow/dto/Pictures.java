/*
 * Serializable pair of strings for one post picture: a record id and a picture id, both null until
 * set. The fixed serialVersionUID keeps saved forms readable while the fields stay the same.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

/**
 * 微博图片
 */
public class Pictures implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pictureId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPictureId() {
		return pictureId;
	}

	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}
}
