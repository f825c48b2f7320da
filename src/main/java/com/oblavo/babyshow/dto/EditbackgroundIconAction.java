/*
 * Uploads a new background image to /mobile/backgroundicon/modify. Only the session fields and one
 * file entry, keyed newbackgroundIcon with the value from the request, go into the multipart
 * entity, and the JSON reply is parsed into a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 修改背景图片
 */

public class EditbackgroundIconAction extends BaseAction<EditbackgroundIconReq,GeneralResp> {


    public EditbackgroundIconAction() {
        super();
        requestUrl = "/mobile/backgroundicon/modify";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        HashMap<String,String> fileMap = new HashMap<String,String>();
        fileMap.put("newbackgroundIcon", this.getReq().getNewbackgroundIcon());
        return HttpClientHelper.getMultipartEntity(paramsMap, fileMap);
    }


    @Override
    public void setResponseObject(String postResponseString) throws Exception {
        setResp(JSONObject.parseObject(postResponseString,GeneralResp.class));
    }
}
