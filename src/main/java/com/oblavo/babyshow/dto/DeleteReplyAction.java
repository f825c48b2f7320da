/*
 * Posts to /mobile/weibo/deletecomment. The request's id and type join the session map, the map
 * becomes a form entity, and the JSON reply is parsed into a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 删除评论
 */

public class DeleteReplyAction extends BaseAction<DeleteReplyReq,GeneralResp> {
    public DeleteReplyAction() {
        super();
        requestUrl = "/mobile/weibo/deletecomment";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        paramsMap.put("id", this.getReq().getId());
        // Both values are put without null checks, so a null id or type reaches HttpClientHelper
        // as a null map value.
        paramsMap.put("type", this.getReq().getType());

        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String postResponseString) throws Exception {
        setResp(JSONObject.parseObject(postResponseString, GeneralResp.class));
    }
}
