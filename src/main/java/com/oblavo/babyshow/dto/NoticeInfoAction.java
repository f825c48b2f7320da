package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class NoticeInfoAction extends BaseAction<NoticeInfoReq, NoticeInfoResp> {

    public NoticeInfoAction() {
        super();
        // Path for one notice's details.
        requestUrl = "/mobile/notice/info";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String, String> paramsMap = getSessionHashMap();
        paramsMap.put("id", getReq().getId());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);

    }

    @Override
    public void setResponseObject(String result) throws Exception {
        // optionsList, then optionReplyList, each through helpers 1 and 2, then the
        // noticeReplyInfo object through the object helper. Each call works on the previous
        // result.
        String jsonObject = JsonUtil.handleJsonArrayError1(result, "optionsList");
        jsonObject = JsonUtil.handleJsonArrayError2(jsonObject, "optionsList");
        jsonObject = JsonUtil.handleJsonArrayError1(jsonObject, "optionReplyList");
        jsonObject = JsonUtil.handleJsonArrayError2(jsonObject, "optionReplyList");
        jsonObject = JsonUtil.handleJsonObjectError1(jsonObject, "noticeReplyInfo");
        setResp(JSONObject.parseObject(jsonObject, NoticeInfoResp.class));

    }
}
