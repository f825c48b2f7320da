/*
 * Sends memoryID and id with the session parameters to the saveMemory endpoint, and reads back
 * only the base GeneralResp fields.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class SaveMemoryAction extends BaseAction<SaveMemoryReq, GeneralResp> {

	public SaveMemoryAction() {
		super();
		requestUrl = "/mobile/saveMemory";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("memoryID", getReq().getMemoryID());
		paramsMap.put("id", getReq().getId());
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String json) throws Exception {
		// The raw text is parsed directly, with no JsonUtil repair step.
		setResp(JSONObject.parseObject(json, GeneralResp.class));

	}
}
