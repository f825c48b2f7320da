package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 微博列表
 *
 */
public class MicroBlogListAction extends BaseAction<MicroBlogListReq, MicroBlogListResp> {

    public MicroBlogListAction() {
        super();
        // Path for a page of posts.
        requestUrl = "/mobile/weibo/list";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String, String> paramsMap = getSessionHashMap();
        paramsMap.put("id", getReq().getId());
        paramsMap.put("type", getReq().getType());
        // scope and count are passed as strings, as the request object holds them.
        paramsMap.put("scope", getReq().getScope());
        paramsMap.put("count", getReq().getCount());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String result) throws Exception {
        // The "list" key goes through addMissingArray before emptyStringToArray, the reverse of
        // the pictureIds order. Each call works on the previous result.
        String json = JsonUtil.addMissingArray(result, "list");
        json = JsonUtil.emptyStringToArray(json, "list");
        json = JsonUtil.emptyStringToArray(json, "pictureIds");
        json = JsonUtil.emptyStringToArray(json, "replyList");
        // pictureIds passes through emptyStringToArray again here before unquoteArray and addMissingArray.
        json = JsonUtil.emptyStringToArray(json, "pictureIds");
        json = JsonUtil.unquoteArray(json, "pictureIds");
        json = JsonUtil.addMissingArray(json, "pictureIds");
        setResp(JSONObject.parseObject(json, MicroBlogListResp.class));
    }
}
