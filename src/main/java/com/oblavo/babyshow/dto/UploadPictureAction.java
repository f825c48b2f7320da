/*
 * Uploads one picture as a multipart body. The session parameters become text parts, the request's
 * picture value goes in the file map under the part name picture, and the reply is bound to
 * UploadImageResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class UploadPictureAction extends
		BaseAction<UploadPictureReq, UploadImageResp> {
	public UploadPictureAction() {
		requestUrl = "/mobile/picture/upload";
	}

	@Override
	public HttpEntity getHttpEntity() {
		HashMap<String, String> paramsMap = getSessionHashMap();
		HashMap<String, String> fileMap = new HashMap<String, String>();
		// The file map pairs a part name with a file path string, the same form UploadVideoAction
		// uses for its chunks.
		fileMap.put("picture", getReq().getPicture());
		return HttpClientHelper.getMultipartEntity(paramsMap, fileMap);
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source,
				UploadImageResp.class));
	}
}
