/*
 * Request wrapper that posts a form with the session fields plus studentId and name to the
 * add-guardian path and turns the JSON reply into an AddGuardianResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class AddGuardianAction extends BaseAction<AddGuardianReq, AddGuardianResp> {

	public AddGuardianAction() {
		super();
		this.requestUrl = "/mobile/guardian/add";
	}

	@Override
	public HttpEntity getHttpEntity() {
		// The request object must be set first, or the getReq() reads below throw.
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("studentId", getReq().getStudentId());
		paramsMap.put("name", getReq().getName());
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		this.setResp(JSONObject.parseObject(source, AddGuardianResp.class));
	}

}
