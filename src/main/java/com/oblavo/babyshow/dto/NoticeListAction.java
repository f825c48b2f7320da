package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class NoticeListAction extends BaseAction<NoticeListReq, NoticeListResp> {

    public NoticeListAction() {
        super();
        // Path for a page of notices; id and count pick the page.
        requestUrl = "/mobile/notice/list";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String, String> paramsMap = getSessionHashMap();
        paramsMap.put("id", getReq().getId());
        paramsMap.put("count", getReq().getCount());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String result) throws Exception {
        // noticeList goes through helper 3 first, then 1 and 2; issueNoticeInfo through 1 and 2.
        // Each call works on the previous result.
        String jsonObject = JsonUtil.handleJsonArrayError3(result, "noticeList");
        jsonObject = JsonUtil.handleJsonArrayError1(jsonObject, "noticeList");
        jsonObject = JsonUtil.handleJsonArrayError2(jsonObject, "noticeList");
        jsonObject = JsonUtil.handleJsonArrayError1(jsonObject, "issueNoticeInfo");
        jsonObject = JsonUtil.handleJsonArrayError2(jsonObject, "issueNoticeInfo");
        
        setResp(JSONObject.parseObject(jsonObject, NoticeListResp.class));
    }
}
