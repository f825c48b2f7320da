/*
 * Sends a password change to /mobile/modifypwd. The request's oldPwd and newPwd are added to the
 * session parameters and sent as a form entity, and the JSON reply is parsed into a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 修改密码
 */

public class EditPasswordAction extends BaseAction<EditPasswordReq,GeneralResp>{
    public EditPasswordAction() {
        super();
        requestUrl = "/mobile/modifypwd";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        // Both values are put as given, with no empty check, unlike the guardian and student
        // edits.
        paramsMap.put("oldPwd", this.getReq().getOldPwd());
        paramsMap.put("newPwd", this.getReq().getNewPwd());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String postResponseString) throws Exception {
        setResp( JSONObject.parseObject(postResponseString, GeneralResp.class));
    }
}
