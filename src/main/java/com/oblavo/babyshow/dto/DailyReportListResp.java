/*
 * Daily-report list reply: common response fields plus a list of DailyReportInfo, null when the
 * reply has no reportList key.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class DailyReportListResp extends GeneralResp {

    private ArrayList<DailyReportInfo> reportList;

    public DailyReportListResp() {
        super();
    }

    public ArrayList<DailyReportInfo> getReportList() {
        return reportList;
    }

    public void setReportList(ArrayList<DailyReportInfo> reportList) {
        this.reportList = reportList;
    }

}
