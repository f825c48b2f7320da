/*
 * Fetches a page of notices by sending id and count with the session parameters. The response text
 * runs through JsonUtil repairs for noticeList and issueNoticeInfo before fastjson builds
 * NoticeListResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class NoticeListAction extends BaseAction<NoticeListReq, NoticeListResp> {

    public NoticeListAction() {
        super();
        requestUrl = "/mobile/notice/list";
    }

    @Override
    public HttpEntity getHttpEntity() {
        // id and count are taken from the request as strings and put into the map unchanged.
        HashMap<String, String> paramsMap = getSessionHashMap();
        paramsMap.put("id", getReq().getId());
        paramsMap.put("count", getReq().getCount());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String result) throws Exception {
        // noticeList goes through addMissingArray first, then emptyStringToArray and unquoteArray;
        // issueNoticeInfo through the latter two. Each call works on the previous result.
        String json = JsonUtil.addMissingArray(result, "noticeList");
        json = JsonUtil.emptyStringToArray(json, "noticeList");
        json = JsonUtil.unquoteArray(json, "noticeList");
        json = JsonUtil.emptyStringToArray(json, "issueNoticeInfo");
        json = JsonUtil.unquoteArray(json, "issueNoticeInfo");
        
        // Only the repaired text is parsed; result itself is not read after the first repair call.
        setResp(JSONObject.parseObject(json, NoticeListResp.class));
    }
}
