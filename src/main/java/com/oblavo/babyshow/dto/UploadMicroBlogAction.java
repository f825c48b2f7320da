/*
 * Publishes a post. type, contentType, content and the JSON-encoded recivers list are always sent
 * with the session parameters; title, videoId and pictureIds are added only when present, and the
 * reply is a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class UploadMicroBlogAction extends
		BaseAction<UploadMicroBlogReq, GeneralResp> {
	public UploadMicroBlogAction() {
		requestUrl = "/mobile/weibo/add";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();

		paramsMap.put("type", getReq().getType());
		paramsMap.put("contentType", getReq().getContentType());
		paramsMap.put("content", getReq().getContent());
		paramsMap.put("recivers",
				JSONObject.toJSONString(getReq().getRecivers()));

		// An empty title or videoId means none, so the key is left out of the form rather than
		// sent blank; both getters must return non-null, since equals is called on them.
		if (!getReq().getTitle().equals("")) {
			paramsMap.put("title", getReq().getTitle());
		}

		if (!getReq().getVideoId().equals("")) {
			paramsMap.put("videoId", getReq().getVideoId());
		}

		// pictureIds is sent only for a non-null, non-empty list, encoded as one JSON array
		// string.
		if (getReq().getPictureIds() != null
				&& getReq().getPictureIds().size() > 0) {
			paramsMap.put("pictureIds", JSONArray.toJSONString(getReq()
					.getPictureIds()));
		}

		return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source,
				GeneralResp.class));
	}

}
