/*
 * A request holding a starting id, studentId and count from the constructor, plus a teacherId that
 * stays null unless setTeacherId is called afterwards.
 */
package com.oblavo.babyshow.dto;

/**
 * 回忆列表。The teacher build sends teacherId, the guardian build studentId.
 */
public class MemoryListReq {
	private String id;
	private String studentId;
	private String count;
	private String teacherId;

	public MemoryListReq(String id, String studentId, String count) {
		this.id = id;
		this.studentId = studentId;
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getCount() {
		return count;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
}
