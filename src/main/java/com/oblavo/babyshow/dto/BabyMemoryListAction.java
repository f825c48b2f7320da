/*
 * Fetches a page of memory photos: it posts session fields plus photoId, id and count to the
 * baby-photo path and maps the reply onto BabyMemoryListResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;
import com.oblavo.babyshow.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class BabyMemoryListAction extends BaseAction<BabyMemoryListReq,BabyMemoryListResp>  {


    public BabyMemoryListAction() {
        super();
        this.requestUrl = "/mobile/babyPhoto";
    }

    @Override
    public HttpEntity getHttpEntity() {
        // The request object must be set before this runs; its photoId, id and count go into the
        // form unchanged.
        HashMap<String, String> paramsMap = getSessionHashMap();
        paramsMap.put("photoId", getReq().getPhotoId());
        paramsMap.put("id", getReq().getId());
        paramsMap.put("count", getReq().getCount());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    /**
     * The raw text goes through JsonUtil.emptyStringToArray for the "memoryList" key before
     * fastjson maps it onto BabyMemoryListResp.
     */
    @Override
    public void setResponseObject(String source) throws Exception {
        this.setResp(JSONObject.parseObject(JsonUtil.emptyStringToArray(source, "memoryList"), BabyMemoryListResp.class));
    }
}
