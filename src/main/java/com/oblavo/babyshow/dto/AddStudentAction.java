/*
 * Posts a form with the session fields plus classId and name to the add-student path, and parses
 * the JSON reply with fastjson into an AddStudentResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class AddStudentAction extends BaseAction<AddStudentReq, AddStudentResp> {

	public AddStudentAction() {
		super();
		this.requestUrl = "/mobile/student/add";
	}

	@Override
	public HttpEntity getHttpEntity() {

		// Starts from a fresh map already holding protocol version, session id and app version;
		// the request object must be set first.
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("classId", getReq().getClassId());
		paramsMap.put("name", getReq().getName());

		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		this.setResp(JSONObject.parseObject(source, AddStudentResp.class));
	}

}
