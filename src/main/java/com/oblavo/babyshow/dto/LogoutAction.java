/*
 * Sends a logout request to /mobile/logout with an empty form body and parses the reply as a
 * GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 登出
 */
public class LogoutAction extends BaseAction<Void,GeneralResp>{
	
	public LogoutAction(){
		requestUrl = "/mobile/logout";
	}

	@Override
	public HttpEntity getHttpEntity() {
		// A plain empty map, not getSessionHashMap, so the form carries no parameters.
		HashMap<String,String> paramsMap = new HashMap<String,String>();

		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source,GeneralResp.class));		
	}

}
