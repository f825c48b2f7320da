/*
 * A response pairing the inherited resultCode with a GuardianDetailInfo, which is null until set.
 */
package com.oblavo.babyshow.dto;

public class GuardianDetailInfoResp extends GeneralResp {
	private GuardianDetailInfo guardian;

	public GuardianDetailInfo getGuardian() {
		return guardian;
	}

	public void setGuardian(GuardianDetailInfo guardian) {
		this.guardian = guardian;
	}
}
