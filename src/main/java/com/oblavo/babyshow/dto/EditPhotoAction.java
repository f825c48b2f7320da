/*
 * Uploads a head icon to /mobile/userheadicon/modify. No id is added, so the multipart entity
 * holds only the session fields plus the file entry newHeadIcon, and the request names no user
 * beyond what the session map holds. The reply is parsed into a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 编辑用户头像
 */
public class EditPhotoAction extends BaseAction<EditPhotoReq,GeneralResp>{
    public EditPhotoAction() {
        super();
        requestUrl = "/mobile/userheadicon/modify";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        HashMap<String,String> fileMap = new HashMap<String,String>();
        fileMap.put("newHeadIcon", this.getReq().getNewHeadIconPath());
        return HttpClientHelper.getMultipartEntity(paramsMap, fileMap);
    }

    @Override
    public void setResponseObject(String postResponseString) throws Exception {
        setResp(JSONObject.parseObject(postResponseString,GeneralResp.class));
    }
}
