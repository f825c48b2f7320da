/*
 * Fetches one notice by id and runs the response text through JsonUtil repairs for the option
 * arrays and the reply object before fastjson maps it onto NoticeInfoResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class NoticeInfoAction extends BaseAction<NoticeInfoReq, NoticeInfoResp> {

    public NoticeInfoAction() {
        super();
        // The endpoint path goes into the inherited requestUrl field when the action is
        // constructed, before any request is built.
        requestUrl = "/mobile/notice/info";
    }

    @Override
    public HttpEntity getHttpEntity() {
        // Starts from the session parameters and adds only the notice id.
        HashMap<String, String> paramsMap = getSessionHashMap();
        paramsMap.put("id", getReq().getId());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);

    }

    @Override
    public void setResponseObject(String result) throws Exception {
        // optionsList, then optionReplyList, each through emptyStringToArray and unquoteArray, then
        // the noticeReplyInfo object through emptyStringToObject. Each call works on the previous
        // result.
        String json = JsonUtil.emptyStringToArray(result, "optionsList");
        json = JsonUtil.unquoteArray(json, "optionsList");
        json = JsonUtil.emptyStringToArray(json, "optionReplyList");
        json = JsonUtil.unquoteArray(json, "optionReplyList");
        json = JsonUtil.emptyStringToObject(json, "noticeReplyInfo");
        // Parsing runs on the combined output of all five repair calls, not on result.
        setResp(JSONObject.parseObject(json, NoticeInfoResp.class));

    }
}
