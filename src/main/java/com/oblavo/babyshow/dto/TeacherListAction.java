/*
 * Loads the teacher list. Session parameters plus id and version are posted as a URL-encoded form,
 * and the reply, after its list key passes through JsonUtil.emptyStringToArray, is bound to
 * TeacherListResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class TeacherListAction extends BaseAction<TeacherListReq, TeacherListResp> {
	public TeacherListAction() {
		requestUrl = "/mobile/teacherInfo/list";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("id", getReq().getId());
		paramsMap.put("version", getReq().getVersion());
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		// The key list must match the field name in TeacherListResp; renaming one means renaming
		// the other.
		setResp(JSONObject.parseObject(JsonUtil.emptyStringToArray(source,
				"list"), TeacherListResp.class));
	}

}
