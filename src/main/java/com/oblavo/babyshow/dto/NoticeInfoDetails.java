/*
 * Holds the detail of one notice or survey, filled through setters. It has the text fields, the
 * creation date as sent, the choice mode, an attached IssueNoticeInfo and the list of OptionsInfo
 * answers to pick from.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

/**
 * 通知详情。choose "1" is a single choice survey.
 */
public class NoticeInfoDetails {
	private String id;
	private String title;
	private String content;
	/**
	 * Kept as the string the server sends; no parsing or checking happens here.
	 */
	private String createDate;
	private String choose;
	private IssueNoticeInfo issueNoticeInfo;
	/**
	 * Null until setOptionsList is called, so code that loops over it must check for null first;
	 * the list set is kept as the same reference.
	 */
	private ArrayList<OptionsInfo> optionsList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getChoose() {
		return choose;
	}

	public void setChoose(String choose) {
		this.choose = choose;
	}

	public IssueNoticeInfo getIssueNoticeInfo() {
		return issueNoticeInfo;
	}

	public void setIssueNoticeInfo(IssueNoticeInfo issueNoticeInfo) {
		this.issueNoticeInfo = issueNoticeInfo;
	}

	public ArrayList<OptionsInfo> getOptionsList() {
		return optionsList;
	}

	public void setOptionsList(ArrayList<OptionsInfo> optionsList) {
		this.optionsList = optionsList;
	}
}
