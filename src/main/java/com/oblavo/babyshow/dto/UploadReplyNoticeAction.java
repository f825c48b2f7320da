/*
 * Sends the chosen options for a notice. The notice id and the optionId collection, encoded as a
 * JSON array string, go with the session parameters as a URL-encoded form; the reply is a
 * GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class UploadReplyNoticeAction extends
		BaseAction<UploadReplyNoticeReq, GeneralResp> {
	public UploadReplyNoticeAction() {
		requestUrl = "/mobile/replyNotice/upload";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();

		paramsMap.put("id", getReq().getId());
		// Encoding as a JSON array lets several chosen options travel in one form value.
		paramsMap.put("optionId",JSONArray.toJSONString(getReq().getOptionId()));
		System.out.println("id="+getReq().getId()+"optionId="+JSONArray.toJSONString(getReq().getOptionId()));
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source,
				GeneralResp.class));
	}

}
