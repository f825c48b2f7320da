/*
 * Holds an id and a version for the teacher list, readable only through getters.
 */
package com.oblavo.babyshow.dto;

/**
 * 老师列表。TeacherListAction reads it, but nothing builds one yet.
 */
public class TeacherListReq {
	private String id;
	private String version;

	public String getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}
}
