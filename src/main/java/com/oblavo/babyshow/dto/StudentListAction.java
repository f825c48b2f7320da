/*
 * Loads the students of one class. The session parameters plus classId and version are posted as a
 * URL-encoded form, and the reply, after its studentList key goes through
 * JsonUtil.emptyStringToArray, is bound to StudentListResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class StudentListAction extends BaseAction<StudentListReq, StudentListResp> {
	public StudentListAction() {
		requestUrl = "/mobile/student/list";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("classId", getReq().getClassId());
		paramsMap.put("version", getReq().getVersion());
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(JsonUtil.emptyStringToArray(source,
				"studentList"), StudentListResp.class));
	}

}
