/*
 * Response that adds the list of week reports to the GeneralResp fields.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class WeekReportListResp extends GeneralResp {

	private ArrayList<WeekReportInfo> reportList;

	public ArrayList<WeekReportInfo> getReportList() {
		return reportList;
	}

	public void setReportList(ArrayList<WeekReportInfo> reportList) {
		this.reportList = reportList;
	}
}
