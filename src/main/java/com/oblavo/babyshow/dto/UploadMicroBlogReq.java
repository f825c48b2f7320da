/*
 * Mutable request for publishing a post, filled through setters: type, contentType, text, title,
 * video id, picture data path, receivers and picture ids. Every field except title and videoId
 * starts null.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

/**
 * 发布微博
 */
public class UploadMicroBlogReq {
	private String type;
	private String contentType;
	private String content;
	/**
	 * UploadMicroBlogAction calls equals on title and videoId, so both start as "".
	 */
	private String title = "";
	private String pictureDataPath;
	private String videoId = "";
	/**
	 * Receivers as ReciverInfo entries; null until setRecivers is called.
	 */
	private ArrayList<ReciverInfo> recivers;
	/**
	 * Picture ids as strings; null until setPictureIds is called.
	 */
	private ArrayList<String> pictureIds;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Passing null here, or to setVideoId, brings back the null that the "" start value avoids.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setPictureDataPath(String pictureDataPath) {
		this.pictureDataPath = pictureDataPath;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public ArrayList<ReciverInfo> getRecivers() {
		return recivers;
	}

	public void setRecivers(ArrayList<ReciverInfo> recivers) {
		this.recivers = recivers;
	}

	public ArrayList<String> getPictureIds() {
		return pictureIds;
	}

	public void setPictureIds(ArrayList<String> pictureIds) {
		this.pictureIds = pictureIds;
	}
}
