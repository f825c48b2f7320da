/*
 * Asks the server at /mobile/notice/delete to remove one notice. Only the request id is added to
 * the session parameters, which are sent as a form entity, and fastjson parses the JSON reply into
 * a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 删除通知
 */

public class DeleteNoticeAction extends BaseAction<DeleteNoticeReq,GeneralResp>{
    public DeleteNoticeAction() {
        super();
        requestUrl = "/mobile/notice/delete";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        paramsMap.put("id", this.getReq().getId());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String postResponseString) throws Exception{
        setResp(JSONObject.parseObject(postResponseString, GeneralResp.class));

    }
}
