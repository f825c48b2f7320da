/*
 * Posts a delete request to /mobile/weibo/delete. The inherited session map is extended with the
 * request's id and type, turned into a form entity by HttpClientHelper, and the reply text is
 * parsed by fastjson into a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 删除微博
 */

public class DeleteMicroBlogAction extends BaseAction<DeleteMicroBlogReq,GeneralResp> {
    public DeleteMicroBlogAction() {
        super();
        requestUrl = "/mobile/weibo/delete";
    }

    @Override
    public HttpEntity getHttpEntity() {
        // Session fields are placed first, so a put with key id or type replaces any session entry
        // of the same name.
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        paramsMap.put("id", this.getReq().getId());
        paramsMap.put("type", this.getReq().getType());

        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String postResponseString) throws Exception {
        setResp(JSONObject.parseObject(postResponseString, GeneralResp.class));
    }
}
