/*
 * One memory entry with its own id, a picture id, a video id and text content, all Strings set
 * through setters; it is Serializable with a fixed version id.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;

/**
 * 回忆列表项
 */
public class MemoryId implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The entry's own id is separate from pictureId and videoId; the three are independent values.
	 */
	private String id;
	private String pictureId;
	private String videoId;
	private String content;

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

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
