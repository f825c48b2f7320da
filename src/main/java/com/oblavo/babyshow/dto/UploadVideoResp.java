/*
 * Upload response made of the GeneralResp fields plus the video id, which stays null until set.
 */
package com.oblavo.babyshow.dto;

/**
 * videoId of the upload, sent again with the next piece.
 */
public class UploadVideoResp extends GeneralResp {
	private String videoId;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
