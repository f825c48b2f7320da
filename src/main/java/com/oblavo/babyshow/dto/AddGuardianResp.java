/*
 * Reply to the add-guardian call: the common response fields plus the new guardian's id.
 */
package com.oblavo.babyshow.dto;

public class AddGuardianResp  extends GeneralResp{
	private String guardianId;

	public String getGuardianId() {
		return guardianId;
	}

	public void setGuardianId(String guardianId) {
		this.guardianId = guardianId;
	}
}
