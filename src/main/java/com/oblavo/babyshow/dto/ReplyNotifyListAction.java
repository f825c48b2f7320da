/*
 * Asks for a page of reply notifications, sending notifyId, type and count with the session
 * parameters, and parses the result into ReplyNotifyListResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class ReplyNotifyListAction extends BaseAction<ReplyNotifyListReq, ReplyNotifyListResp> {

    public ReplyNotifyListAction() {
        super();
        requestUrl = "/mobile/reply/list";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String, String> paramsMap = getSessionHashMap();
        paramsMap.put("notifyId", getReq().getNotifyId());
        paramsMap.put("type", getReq().getType());
        paramsMap.put("count", getReq().getCount());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);

    }

    @Override
    public void setResponseObject(String result) throws Exception {
        // Only notifyList is repaired with emptyStringToArray before parsing. The nested replyInfo
        // objects inside each item reach fastjson as received.
        String json = JsonUtil.emptyStringToArray(result, "notifyList");
        setResp(JSONObject.parseObject(json, ReplyNotifyListResp.class));
    }
}
