/*
 * Uploads a video in chunks. getHttpEntityArray splits the file into chunk files and builds one
 * multipart entity per chunk, beforeCirculate adds a videoId part before each send, and
 * afterCirculate deletes that chunk's file. The chunk list is a shared field, so
 * getHttpEntityArray must run before either hook.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class UploadVideoAction extends
		CirculateAction<UploadVideoReq, UploadVideoResp> {
	/**
	 * Chunk files from the last split, indexed like the entity list so the hooks can find chunk i.
	 */
	private ArrayList<File> list;

	public UploadVideoAction() {
		requestUrl = "/mobile/video/add";
	}

	@Override
	public ArrayList<HttpEntity> getHttpEntityArray() {
		ArrayList<HttpEntity> result = new ArrayList<HttpEntity>();
		File file = new File(getReq().getVideoDataPath());
		// A missing file yields an empty list; an exception while splitting or building leaves
		// only the entities made so far.
		if (file.exists()) {
			try {
				list = FileUtil.splitUploadFile(file);
				String suffix = FileUtil.getFileSuffixName(file);
				// Each entity carries the total count and its 1-based position; three chunks send
				// maxPackage 3 with currentPackage 1, 2 and 3.
				String maxPackage = "" + list.size();
				for (int i = 0, n = list.size(); i < n; i++) {

					File tempFile = list.get(i);
					HashMap<String, String> paramsMap = getSessionHashMap();
					HashMap<String, String> fileMap = new HashMap<String, String>();

					paramsMap.put("maxPackage", maxPackage);
					paramsMap.put("currentPackage", "" + (i + 1));
					paramsMap.put("suffix", suffix);

					fileMap.put("videoData", tempFile.getAbsolutePath());

					result.add(HttpClientHelper.getMultipartEntity(paramsMap,
							fileMap));
				}
			} catch (Exception ex) {

			}
		}
		return result;
	}

	@Override
	public void beforeCirculate(Object... object) throws Exception {
		// The hooks receive the chunk index, the action and the entity, in that order.
		int i = (Integer) object[0];
		UploadVideoAction action = (UploadVideoAction) object[1];
		MultipartEntity httpEntity = (MultipartEntity) object[2];
		// The first chunk sends videoId "0"; later chunks reuse the videoId from the response the
		// action currently holds.
		if (i == 0) {
			httpEntity.addPart("videoId", new StringBody("0"));
		} else {
			httpEntity.addPart("videoId", new StringBody(action.getResp()
					.getVideoId()));
		}
	}

	@Override
	public void afterCirculate(Object... object) throws Exception {
		try {
			int i = (Integer) object[0];
			// Removes the temporary chunk file for index i once its send has been handled.
			File deleteFile = list.get(i);
			deleteFile.delete();
		} catch (Exception ex) {

		}
	}

	@Override
	public void setResponseObject(String source) throws Exception {
		setResp(JSONObject.parseObject(source,
				UploadVideoResp.class));

	}

}
