/*
 * One day's report: a date string with its list of DailyReportContent, serializable, with a
 * no-argument constructor and a two-argument one for building by hand.
 */
package com.oblavo.babyshow.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyReportInfo implements Serializable {

    private String infoDate;

    /**
     * No initial value, so it is null until set.
     */
    private ArrayList<DailyReportContent> content;

    public DailyReportInfo() {
        super();
    }

    public DailyReportInfo(String infoDate, ArrayList<DailyReportContent> content) {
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

    public ArrayList<DailyReportContent> getContent() {
        return content;
    }

    public void setContent(ArrayList<DailyReportContent> content) {
        this.content = content;
    }

    public String getId() {
        // Always returns null; the class stores no id field.
        return null;
    }

    @Override
    public String toString() {
        return "DailyReportInfo [infoDate=" + infoDate + ", content=" + content
                + "]";
    }

}
