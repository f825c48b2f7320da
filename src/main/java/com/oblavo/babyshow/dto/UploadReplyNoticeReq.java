/*
 * Immutable request submitting survey answers: the notice id and a list of chosen option ids, so
 * several can be sent at once.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

/**
 * 提交调查结果
 */
public class UploadReplyNoticeReq {
	private String id;
	private ArrayList<String> optionId;

	public UploadReplyNoticeReq(String id, ArrayList<String> optionId) {
		this.id = id;
		this.optionId = optionId;
	}

	public String getId() {
		return id;
	}

	public ArrayList<String> getOptionId() {
		return optionId;
	}
}
