/*
 * Carries photoId, id and count as Strings for a photo-list request, readable only through
 * getters.
 */
package com.oblavo.babyshow.dto;

/**
 * 宝宝照片列表。BabyMemoryListAction reads it, but nothing builds one yet.
 */
public class BabyMemoryListReq {
	private String photoId;
	private String id;
	private String count;

	public String getPhotoId() {
		return photoId;
	}

	public String getId() {
		return id;
	}

	public String getCount() {
		return count;
	}
}
