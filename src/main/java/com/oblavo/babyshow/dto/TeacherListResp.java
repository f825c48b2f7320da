/*
 * Reply for the teacher list, adding the TeacherInfo entries under the key list to GeneralResp.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

public class TeacherListResp extends GeneralResp {
	private ArrayList<TeacherInfo> list;

	public ArrayList<TeacherInfo> getList() {
		return list;
	}

	public void setList(ArrayList<TeacherInfo> list) {
		this.list = list;
	}

}
