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
        // The "list" key goes through helper 3 before helper 1, the reverse of the pictureIds
        // order. Each call works on the previous result.
        String jsonObject = JsonUtil.handleJsonArrayError3(result, "list");
        jsonObject = JsonUtil.handleJsonArrayError1(jsonObject, "list");
        jsonObject = JsonUtil.handleJsonArrayError1(jsonObject, "pictureIds");
        jsonObject = JsonUtil.handleJsonArrayError1(jsonObject, "replyList");
        // pictureIds passes through handleJsonArrayError1 again here before helpers 2 and 3.
        jsonObject = JsonUtil.handleJsonArrayError1(jsonObject, "pictureIds");
        jsonObject = JsonUtil.handleJsonArrayError2(jsonObject, "pictureIds");
        jsonObject = JsonUtil.handleJsonArrayError3(jsonObject, "pictureIds");
        setResp(JSONObject.parseObject(jsonObject, MicroBlogListResp.class));
    }
}
