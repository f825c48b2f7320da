/*
 * Requests the condition list for one class. The session parameters plus classId are posted as a
 * URL-encoded form, and the reply text is rewritten by JsonUtil before being bound to
 * StudentConditionResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class StudentConditionAction extends
		BaseAction<StudentConditionReq, StudentConditionResp> {
	public StudentConditionAction() {
		requestUrl = "/mobile/studentCondition/list";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("classId", getReq().getClassId());
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		// The JsonUtil calls nest, so studentConditionList is handled first, then dailyReport,
		// then weeklyReport, and only the final text reaches fastjson.
		setResp(JSONObject.parseObject(JsonUtil
				.emptyStringToObject(
						JsonUtil.emptyStringToObject(
								JsonUtil.emptyStringToArray(source,
										"studentConditionList"), "dailyReport"),
						"weeklyReport"), StudentConditionResp.class));
	}
}
