/*
 * Asks the server's version file path whether a newer app build exists, sending the current
 * version code and type, and parses the JSON reply into an AndroidUpdateCheckResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class AndroidUpdateCheckAction extends BaseAction<AndroidUpdateCheckReq, AndroidUpdateCheckResp> {

    public AndroidUpdateCheckAction() {
        super();
        requestUrl = "/mobileAppVersion.json";
    }

    @Override
    public HttpEntity getHttpEntity() {
        // A plain map rather than getSessionHashMap, so no session id or protocol version is sent
        // and no session is needed.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("versionCode", getReq().getVersionCode());
        paramsMap.put("versionType", getReq().getVersionType());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String source) throws Exception {
        setResp(JSONObject.parseObject(source, AndroidUpdateCheckResp.class));
    }
}
