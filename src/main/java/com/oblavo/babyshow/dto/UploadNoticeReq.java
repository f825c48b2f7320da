/*
 * Immutable request for publishing a notice or survey. Type, selection type, receivers, title,
 * text and option texts all come through the constructor and are stored as passed.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

/**
 * 发布通知或调查。type "1" notice, "2" survey; selectType and options may be null.
 */
public class UploadNoticeReq {
	private String type;
	private String selectType;
	private ArrayList<ReciverInfo> recivers;
	private String title;
	private String content;
	/**
	 * Option texts in the order given; the list is kept as the passed reference.
	 */
	private ArrayList<String> options;

	public UploadNoticeReq(String type, String selectType, ArrayList<ReciverInfo> recivers, String title, String content, ArrayList<String> options) {
		this.type = type;
		this.selectType = selectType;
		this.recivers = recivers;
		this.title = title;
		this.content = content;
		this.options = options;
	}

	public String getType() {
		return type;
	}

	public String getSelectType() {
		return selectType;
	}

	public ArrayList<ReciverInfo> getRecivers() {
		return recivers;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getOptions() {
		return options;
	}
}
