/*
 * Reply for the class condition list, adding studentConditionList to the GeneralResp fields; it
 * stays null if the parsed text lacks that key.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class StudentConditionResp extends GeneralResp {
	private ArrayList<StudentCondition> studentConditionList;

	public ArrayList<StudentCondition> getStudentConditionList() {
		return studentConditionList;
	}

	public void setStudentConditionList(
			ArrayList<StudentCondition> studentConditionList) {
		this.studentConditionList = studentConditionList;
	}

}
