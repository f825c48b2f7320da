/*
 * Posts only the session parameters to /mobile/weiboAndReply/count and parses the reply as
 * WeiboCountAndReplyCountResp; the request type is Void.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class WeiboCountAndReplyCountAction extends BaseAction<Void, WeiboCountAndReplyCountResp> {

	public WeiboCountAndReplyCountAction() {
		requestUrl = "/mobile/weiboAndReply/count";
	}

	@Override
	public HttpEntity getHttpEntity() {
		// No request fields are added, so getReq is never read here.
		HashMap<String, String> paramsMap = this.getSessionHashMap();
		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source, WeiboCountAndReplyCountResp.class));
	}

}
