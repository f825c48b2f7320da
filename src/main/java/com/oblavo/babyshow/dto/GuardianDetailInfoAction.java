/*
 * Requests one guardian's details: getHttpEntity adds the guardian id to the session parameter map
 * and form-encodes it, and setResponseObject parses the JSON reply into a GuardianDetailInfoResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class GuardianDetailInfoAction extends BaseAction<GuardianDetailInfoReq, GuardianDetailInfoResp>{

	public GuardianDetailInfoAction(){
		requestUrl = "/mobile/personinfo1";
	}
	
	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String,String> paramsMap = getSessionHashMap();
		// Sent under the key "id", not "guardianId".
		paramsMap.put("id", getReq().getGuardianId());
		
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source,GuardianDetailInfoResp.class));
	}

}
