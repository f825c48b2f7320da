/*
 * Request holder for one video upload, carrying only the path to the video data.
 */
package com.oblavo.babyshow.dto;

public class UploadVideoReq {
	private String videoDataPath;

	public UploadVideoReq(String videoDataPath) {
		super();
		this.videoDataPath = videoDataPath;
	}

	public UploadVideoReq() {

	}

	public String getVideoDataPath() {
		return videoDataPath;
	}

	public void setVideoDataPath(String videoDataPath) {
		this.videoDataPath = videoDataPath;
	}
}
