/*
 * Immutable request holding the local path of one picture to upload.
 */
package com.oblavo.babyshow.dto;

/**
 * 上传图片。picture is the local path of the file sent as the picture part.
 */
public class UploadPictureReq {
	private String picture;

	public UploadPictureReq(String picture) {
		this.picture = picture;
	}

	public String getPicture() {
		return picture;
	}
}
