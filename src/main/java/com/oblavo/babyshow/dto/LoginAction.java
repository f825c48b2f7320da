/*
 * Sends the login name, password and the version strings the client holds for templates and cached
 * lists, then parses the reply into a LoginResp. setResponseObject rewrites the raw JSON with
 * JsonUtil before parsing so list fields can bind to the response's typed fields.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class LoginAction extends BaseAction<LoginReq,LoginResp>{

	public LoginAction(){
		requestUrl = "/mobile/login";
	}

	@Override
	public HttpEntity getHttpEntity() {
		// A fresh empty map, not getSessionHashMap, so no session parameters go with the login
		// request.
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("protocolVersion", getReq().getProtocolVersion());
		paramsMap.put("loginName", getReq().getLoginName());
		paramsMap.put("pwd", getReq().getPwd());
		paramsMap.put("appVersion", getReq().getAppVersion());
		paramsMap.put("templateVersion", getReq().getTemplateVersion());
		paramsMap.put("studentListVersion", getReq().getStudentListVersion());
		paramsMap.put("babyListVersion", getReq().getBabyListVersion());
		paramsMap.put("teacherListVersion", getReq().getTeacherListVersion());
		paramsMap.put("classNameListVersion", getReq().getClassNameListVersion());

		paramsMap.put("deviceInfo", getReq().getDeviceInfo());
		paramsMap.put("userType", getReq().getUserType());

		
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception{
		// 解析前先处理JSON中的数组字段
		String temp = source;
		// Each call takes the previous output, so the seven rewrites chain on temp and must all
		// finish before parseObject reads it.
		temp = JsonUtil.emptyStringToArray(temp,"dailyTemplate");
		temp = JsonUtil.emptyStringToArray(temp,"weekTemplate");
		temp =  JsonUtil.emptyStringToArray(temp,"babyList");
		temp =  JsonUtil.emptyStringToArray(temp,"teacherList");
		temp =  JsonUtil.emptyStringToArray(temp,"studentList");
		temp =  JsonUtil.emptyStringToArray(temp,"classNameList");
		temp =  JsonUtil.emptyStringToArray(temp,"appVersionInfo");
		// The two template keys also pass through unquoteArray, after their empty-string step.
		temp =  JsonUtil.unquoteArray(temp,"dailyTemplate");
		temp =  JsonUtil.unquoteArray(temp,"weekTemplate");
		setResp(JSONObject.parseObject(temp,LoginResp.class));

	}
}
