/*
 * Carries one student's profile and report state: id, name, head icon file name, age,
 * accessNursery, the two written-report flags and the attached reports, plus a client-side
 * selection flag. getHeadIconToUse turns the stored file name into a full picture address for a
 * requested size.
 */
package com.oblavo.babyshow.dto;

import com.oblavo.babyshow.constant.Constants;

import java.io.Serializable;

public class StudentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String studentName;
	private String headIcon;
	private String age;
	private String accessNursery;
	/**
	 * Both flags start at "0", so an instance from the no-argument constructor, or one bound from
	 * JSON lacking these keys, reads "0" until set; the all-fields constructor overwrites them,
	 * even with null.
	 */
	private String dailyReportWrited = "0";
	private String weeklyReportWrited = "0";
	/**
	 * Held only on the client; the accessor pair isSelect/setSelect gives a bean property named
	 * select, not isSelect.
	 */
	private boolean isSelect;
	private DailyReportInfo dailyReport;
	private WeekReportInfo weeklyReport;

	public StudentInfo() {

	}

	/**
	 * Takes every field including isSelect, replacing the "0" defaults with whatever is passed.
	 */
	public StudentInfo(String id, String studentName, String headIcon,
			String age, String accessNursery, String dailyReportWrited,
			String weeklyReportWrited, boolean isSelect,
			DailyReportInfo dailyReport, WeekReportInfo weeklyReport) {
		super();
		this.id = id;
		this.studentName = studentName;
		this.headIcon = headIcon;
		this.age = age;
		this.accessNursery = accessNursery;
		this.dailyReportWrited = dailyReportWrited;
		this.weeklyReportWrited = weeklyReportWrited;
		this.isSelect = isSelect;
		this.dailyReport = dailyReport;
		this.weeklyReport = weeklyReport;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getHeadIcon() {
		return headIcon;
	}
	
	/*获取不同规格的图片*/
	public String getHeadIconToUse(Constants.HeadIconSize type) {
		// Each size maps to a fixed folder and prefix on the picture server, joined to the stored
		// file name. Small uses 6060_, Middle 120120_ and Large 200200_ under headicon, while
		// Original uses initalheadicon with no prefix. For example, Middle with headIcon a.jpg
		// ends in headicon/120120_a.jpg.
		String result = "";
		if (type == Constants.HeadIconSize.Small) {
			result = "http://pictures.example:8181/Pictures/resources/headicon/6060_" + headIcon;
		} else if (type == Constants.HeadIconSize.Middle) {
			result = "http://pictures.example:8181/Pictures/resources/headicon/120120_" + headIcon;
		} else if (type == Constants.HeadIconSize.Large) {
			result = "http://pictures.example:8181/Pictures/resources/headicon/200200_" + headIcon;
		}else if (type == Constants.HeadIconSize.Original) {
			result = "http://pictures.example:8181/Pictures/resources/initalheadicon/" + headIcon;
		}else {
			// Any other constant, or a null type, returns headIcon unchanged.
			result = headIcon;
		}
		return result;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAccessNursery() {
		return accessNursery;
	}

	public void setAccessNursery(String accessNursery) {
		this.accessNursery = accessNursery;
	}

	public String getDailyReportWrited() {
		return dailyReportWrited;
	}

	public void setDailyReportWrited(String dailyReportWrited) {
		this.dailyReportWrited = dailyReportWrited;
	}

	public String getWeeklyReportWrited() {
		return weeklyReportWrited;
	}

	public void setWeeklyReportWrited(String weeklyReportWrited) {
		this.weeklyReportWrited = weeklyReportWrited;
	}

	public DailyReportInfo getDailyReport() {
		return dailyReport;
	}

	public void setDailyReport(DailyReportInfo dailyReport) {
		this.dailyReport = dailyReport;
	}

	public WeekReportInfo getWeeklyReport() {
		return weeklyReport;
	}

	public void setWeeklyReport(WeekReportInfo weeklyReport) {
		this.weeklyReport = weeklyReport;
	}

	@Override
	public String toString() {
		// Includes isSelect and the nested reports via their own toString.
		return "StudentInfo [id=" + id + ", studentName=" + studentName
				+ ", headIcon=" + headIcon + ", age=" + age
				+ ", accessNursery=" + accessNursery + ", dailyReportWrited="
				+ dailyReportWrited + ", weeklyReportWrited="
				+ weeklyReportWrited + ", isSelect=" + isSelect
				+ ", dailyReport=" + dailyReport + ", weeklyReport="
				+ weeklyReport + "]";
	}

}
