/*
 * Uploads a notice: getHttpEntity adds the notice fields to the session parameter map and
 * form-encodes it, and setResponseObject parses the JSON reply into a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class GongGaoSendAction extends BaseAction<UploadNoticeReq,GeneralResp>{
	public GongGaoSendAction(){
		requestUrl = "/mobile/notice/upload";
	}
	
	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String,String> paramsMap = getSessionHashMap();
		paramsMap.put("contentType", getReq().getType());
		// selectType is added only when it is non-null and non-empty; otherwise the key is left
		// out of the form entirely.
		if(null != getReq().getSelectType() && !getReq().getSelectType().equals("")) paramsMap.put("selectType", getReq().getSelectType());
		// The receiver list goes out as a single JSON string inside one form field.
		paramsMap.put("recivers", JSONObject.toJSONString(getReq().getRecivers()));
		paramsMap.put("title", getReq().getTitle());
		paramsMap.put("content", getReq().getContent());
		if(null != getReq().getOptions() && !getReq().getOptions().equals("")) paramsMap.put("options", JSONArray.toJSONString(getReq().getOptions()));

		
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception{
		setResp(JSONObject.parseObject(source,GeneralResp.class));
	}

}
