package com.oblavo.babyshow.dto;

/**
 * Upload response made of the GeneralResp fields plus the returned pictureId.
 */
public class UploadImageResp extends GeneralResp {
	private String pictureId;

	public String getPictureId() {
		return pictureId;
	}

	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}
}
