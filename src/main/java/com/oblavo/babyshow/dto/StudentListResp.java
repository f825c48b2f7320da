/*
 * Student list response made of the GeneralResp fields plus a list of StudentInfo, which stays
 * null until setStudentList is called.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class StudentListResp extends GeneralResp {
	private ArrayList<StudentInfo> studentList;

	public ArrayList<StudentInfo> getStudentList() {
		return studentList;
	}

	public void setStudentList(ArrayList<StudentInfo> studentList) {
		this.studentList = studentList;
	}
}
