/*
 * Immutable pair of a ResultType and a message. Callers check getResult before using getResultMsg,
 * because the message is a response body only on SUCCESS.
 */
package com.oblavo.babyshow.network.http;

/**
 * Outcome of one HTTP call: on SUCCESS resultMsg is the response body, otherwise a message for
 * the user.
 */
public class HttpReqResult {

	public enum ResultType {
		/**
		 * executePost returns only SUCCESS or FAILED; Cancel is the third outcome the type allows.
		 */
		SUCCESS, FAILED, Cancel
	}

	private ResultType result;
	private String resultMsg;

	public HttpReqResult(ResultType result, String resultMsg) {
		this.result = result;
		this.resultMsg = resultMsg;
	}

	public ResultType getResult() {
		return result;
	}

	public String getResultMsg() {
		return resultMsg;
	}
}
