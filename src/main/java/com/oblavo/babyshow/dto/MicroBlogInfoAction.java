package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class MicroBlogInfoAction extends BaseAction<MicroBlogInfoReq, MicroBlogInfoResp> {

    public MicroBlogInfoAction() {
        super();
        // Path for a single post; the base address is joined elsewhere.
        requestUrl = "/mobile/weibo/single";
    }

    @Override
    public HttpEntity getHttpEntity() {
        // Starts from the session parameters and adds id and type, which replace any entries with
        // the same keys.
        HashMap<String, String> paramsMap = getSessionHashMap();
        paramsMap.put("id", getReq().getId());
        paramsMap.put("type", getReq().getType());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String result) throws Exception {
        // Each JsonUtil step takes the previous step's output, so the order matters: replyList
        // first, then pictureIds through all three array repairs, then fastjson parses.
        String json = JsonUtil.emptyStringToArray(result, "replyList");
        json = JsonUtil.emptyStringToArray(json, "pictureIds");
        json = JsonUtil.unquoteArray(json, "pictureIds");
        json = JsonUtil.addMissingArray(json, "pictureIds");

        setResp(JSONObject.parseObject(json, MicroBlogInfoResp.class));
    }
}
