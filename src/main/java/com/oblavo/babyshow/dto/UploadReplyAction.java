/*
 * Posts a reply. id and type are always sent with the session parameters, replyId, content and
 * emotion only when non-empty, all as a URL-encoded form; the reply is a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class UploadReplyAction extends BaseAction<UploadReplyReq, GeneralResp> {
	public UploadReplyAction() {
		requestUrl = "/mobile/reply/add";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		paramsMap.put("id", getReq().getId());
		paramsMap.put("type", getReq().getType());
		// Each optional field is dropped when it equals the empty string, so a reply may carry
		// content, an emotion, both or neither; all three getters must return non-null.
		if (!getReq().getReplyId().equals("")) {
			paramsMap.put("replyId", getReq().getReplyId());
		}
		if (!getReq().getContent().equals("")) {
			paramsMap.put("content", getReq().getContent());
		}
		if (!getReq().getEmotion().equals("")) {
			paramsMap.put("emotion", getReq().getEmotion());
		}

		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source,
				GeneralResp.class));
	}

}
