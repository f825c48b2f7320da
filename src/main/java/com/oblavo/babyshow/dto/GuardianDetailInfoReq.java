/*
 * A request naming one guardian by id, fixed at construction.
 */
package com.oblavo.babyshow.dto;

/**
 * 监护人详情
 */
public class GuardianDetailInfoReq {
	private String guardianId;

	public GuardianDetailInfoReq(String guardianId) {
		this.guardianId = guardianId;
	}

	public String getGuardianId() {
		return guardianId;
	}
}
