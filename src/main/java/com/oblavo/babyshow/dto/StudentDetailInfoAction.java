/*
 * Fetches one student by studentId, posting the session parameters as a URL-encoded form, and
 * binds the reply to StudentDetailInfoResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class StudentDetailInfoAction extends
		BaseAction<StudentDetailInfoReq, StudentDetailInfoResp> {
	public StudentDetailInfoAction() {
		requestUrl = "/mobile/student/single";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("studentId", getReq().getStudentId());
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		// The guardianList step runs first; handleJsonNameError then gets the names "class" and
		// "className", the second being usable as a Java property name where the keyword "class"
		// is not.
		setResp(JSONObject.parseObject(JsonUtil
				.handleJsonNameError(JsonUtil.emptyStringToArray(source,
						"guardianList"), "class", "className"),
				StudentDetailInfoResp.class));
	}

}
