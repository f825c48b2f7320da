/*
 * Carries the old and new password values exactly as they are passed in; this class does no
 * encoding or checking of its own.
 */
package com.oblavo.babyshow.dto;

/**
 * 修改密码。Both passwords come Base64 encoded from the caller.
 */
public class EditPasswordReq {
	private String oldPwd;
	private String newPwd;

	public EditPasswordReq(String oldPwd, String newPwd) {
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}
}
