/*
 * Submits attendance records. The request's list is serialized to one JSON string by fastjson and
 * sent as the form field list beside the session parameters, and the reply is bound to a plain
 * GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class UploadAttendanceAction extends
		BaseAction<UploadAttendanceReq, GeneralResp> {
	public UploadAttendanceAction() {
		requestUrl = "/mobile/attendance/add";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("list", JSONObject.toJSONString(getReq().getList()));
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source,
				GeneralResp.class));
	}
}
