/*
 * Reply for a single student, binding three keys onto GeneralResp: info as StudentInfo, detail as
 * StudenDetailtInfo and guardianList as a list of GuardianInfo. Each stays null when its key is
 * absent.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class StudentDetailInfoResp extends GeneralResp {
	private StudentInfo info;
	private StudenDetailtInfo detail;
	private ArrayList<GuardianInfo> guardianList;

	public StudentInfo getInfo() {
		return info;
	}

	public void setInfo(StudentInfo info) {
		this.info = info;
	}

	public StudenDetailtInfo getDetail() {
		return detail;
	}

	public void setDetail(StudenDetailtInfo detail) {
		this.detail = detail;
	}

	public ArrayList<GuardianInfo> getGuardianList() {
		return guardianList;
	}

	public void setGuardianList(ArrayList<GuardianInfo> guardianList) {
		this.guardianList = guardianList;
	}

}
