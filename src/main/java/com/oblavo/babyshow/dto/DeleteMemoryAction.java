/*
 * Posts session fields plus memoryID and id to the delete-memory path and keeps the reply as a
 * plain GeneralResp, since no extra reply fields are read.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class DeleteMemoryAction extends BaseAction<DeleteMemoryReq, GeneralResp> {

	public DeleteMemoryAction() {
		super();
		this.requestUrl = "/mobile/deleteMemory";
	}

	@Override
	public HttpEntity getHttpEntity() {

		// The request object must be set first, or the getReq() reads below throw.
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("memoryID", this.getReq().getMemoryID());
		paramsMap.put("id", this.getReq().getId());

		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		this.setResp(JSONObject.parseObject(source, GeneralResp.class));
	}

}
