/*
 * Serializable bean pairing a report date with its list of week report content entries; the
 * no-argument constructor leaves both null.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class WeekReportInfo implements Serializable {
	private String infoDate;
	
	private ArrayList<WeekReportContent> content;

	public WeekReportInfo() {
		
	}
	
	public WeekReportInfo(String infoDate, ArrayList<WeekReportContent> content) {
		super();
		this.infoDate = infoDate;
		this.content = content;
	}

	public String getInfoDate() {
		return infoDate;
	}

	public void setInfoDate(String infoDate) {
		this.infoDate = infoDate;
	}

	public ArrayList<WeekReportContent> getContent() {
		return content;
	}

	public void setContent(ArrayList<WeekReportContent> content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// Includes the content list's own toString, so the output grows with the number of
		// entries.
		return "WeekReportInfo [infoDate=" + infoDate + ", content=" + content + "]";
	}
	

}
