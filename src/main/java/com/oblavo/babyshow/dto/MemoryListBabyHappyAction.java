/*
 * Requests baby photos using the same request and response types as MemoryListAction but a
 * different endpoint and key mapping, and rewrites memoryIdList the same way before parsing.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class MemoryListBabyHappyAction extends BaseAction<MemoryListReq, MemoryListResp>{
	
	public MemoryListBabyHappyAction(){
		requestUrl = "/mobile/babyPhoto";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String,String> paramsMap = getSessionHashMap();
		// Key names differ from MemoryListAction: the request's id goes out as photoId, and
		// studentId goes out as id.
		paramsMap.put("photoId", getReq().getId());
		paramsMap.put("id", getReq().getStudentId());
		paramsMap.put("count", getReq().getCount());
		
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception{
		// 解析前先处理JSON中的数组字段
		String temp = source;
		temp = JsonUtil.emptyStringToArray(temp,"memoryIdList");

		setResp(JSONObject.parseObject(temp, MemoryListResp.class));
	}

}
