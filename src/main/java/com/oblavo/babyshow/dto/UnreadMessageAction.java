/*
 * Asks for unread counts. Only the session parameters are sent as a URL-encoded form, no request
 * object is read, and the reply is bound directly to UnreadMessageResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class UnreadMessageAction extends BaseAction<Void, UnreadMessageResp> {
	public UnreadMessageAction() {
		requestUrl = "/mobile/message/unread";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source, UnreadMessageResp.class));
	}

}
