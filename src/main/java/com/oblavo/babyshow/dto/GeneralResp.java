/*
 * The base response, holding the server's result code as a String that is filled through
 * setResultCode.
 */
package com.oblavo.babyshow.dto;

/**
 * 通用返回结果。Every response class extends this; resultCode is the JSON key of the
 * server's result code.
 */
public class GeneralResp {
	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * BaseAction.getResultCode parses this text, so it returns the bare result code.
	 */
	@Override
	public String toString() {
		// Before a result code is set, this returns null, not the text "null".
		return resultCode;
	}
}
