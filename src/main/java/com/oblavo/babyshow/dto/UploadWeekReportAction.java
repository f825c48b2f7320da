/*
 * Builds the form POST that adds a student's week report at /mobile/weekreport/add, and parses the
 * reply as a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class UploadWeekReportAction extends BaseAction<UploadWeekReportReq, GeneralResp> {

	public UploadWeekReportAction() {
		requestUrl = "/mobile/weekreport/add";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("studentId", getReq().getStudentId());
		// The content object is sent as a JSON string because the form map holds only strings.
		paramsMap.put("content", JSONObject.toJSONString(getReq().getContent()));
		paramsMap.put("date", getReq().getDate());
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source, GeneralResp.class));
	}

}
