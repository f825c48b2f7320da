/*
 * Holds a session id given at construction and a protocol version taken from Constants when the
 * object is created; neither has a setter.
 */
package com.oblavo.babyshow.dto;

import com.oblavo.babyshow.constant.Constants;

/**
 * Session values that BaseAction sends with every request. Nothing sets a protocol version, so it
 * is always Constants.PROTOCOL_VERSION.
 */
public class BaseUserInfo {
	private String sessionId;
	private String protocolVersion = Constants.PROTOCOL_VERSION;

	public BaseUserInfo(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}
}
