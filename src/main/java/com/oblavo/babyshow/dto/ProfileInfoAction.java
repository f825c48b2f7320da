/*
 * Requests one person's profile by id and parses the reply straight into ProfileInfoResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class ProfileInfoAction extends BaseAction<ProfileInfoReq, ProfileInfoResp> {
	
	public ProfileInfoAction() {
		super();
		requestUrl = "/mobile/personinfo1";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
        paramsMap.put("id", getReq().getId());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String result) throws Exception {
		// Unlike the list and notice actions, no JsonUtil repair runs first, so the raw response
		// text reaches fastjson unchanged.
		setResp(JSONObject.parseObject(result, ProfileInfoResp.class));

	}

}
