/*
 * Requests a page of memory ids and parses the reply into a MemoryListResp, rewriting the
 * memoryIdList key with JsonUtil before parsing.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class MemoryListAction extends BaseAction<MemoryListReq, MemoryListResp> {

	public MemoryListAction(){
		requestUrl = "/mobile/flashtime/list";
	}
	
	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String,String> paramsMap = getSessionHashMap();
		paramsMap.put("id", getReq().getId());

		// The owner key depends on Constants.VERSION_TYPE: the Teacher type sends teacherId, any
		// other sends studentId, so exactly one of the two keys is added.
		if (Constants.VERSION_TYPE == Constants.VersionType.Teacher)
			paramsMap.put("teacherId", getReq().getTeacherId());
		else
			paramsMap.put("studentId", getReq().getStudentId());
		paramsMap.put("count", getReq().getCount());

		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception{
		// 解析前先处理JSON中的数组字段
		String temp = source;
		temp = JsonUtil.emptyStringToArray(temp,"memoryIdList");

		setResp(JSONObject.parseObject(temp,MemoryListResp.class));		
	}
}
