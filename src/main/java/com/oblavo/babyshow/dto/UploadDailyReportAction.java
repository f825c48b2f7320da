/*
 * Posts one daily report for a student. studentId and date go as plain form fields and the content
 * object as a JSON string, with a GeneralResp as the reply.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class UploadDailyReportAction extends
		BaseAction<UploadDailyReportReq, GeneralResp> {
	public UploadDailyReportAction() {
		requestUrl = "/mobile/dailyreport/add";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("studentId", getReq().getStudentId());
		// Serializing with fastjson lets a structured report fit in a single form value.
		paramsMap.put("content", JSONObject.toJSONString(getReq().getContent()));
		paramsMap.put("date", getReq().getDate());
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source,
				GeneralResp.class));
	}

}
