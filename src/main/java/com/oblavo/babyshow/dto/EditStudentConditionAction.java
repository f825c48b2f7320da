/*
 * Posts to /mobile/editStudentCondition/accessNursery. The request's studentID and accessNursery
 * are added to the session map and sent as a form entity, and the JSON answer is parsed into a
 * GeneralResp. Both keys are put without checks, so null or empty values pass through.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 宝贝到园情况接口
 */

public class EditStudentConditionAction extends BaseAction<EditStudentConditionReq,GeneralResp>{
    public EditStudentConditionAction() {
        super();
        requestUrl = "/mobile/editStudentCondition/accessNursery";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        paramsMap.put("studentID", this.getReq().getStudentID());
        paramsMap.put("accessNursery", this.getReq().getAccessNursery());
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }


    @Override
    public void setResponseObject(String postResponseString) throws Exception {
        setResp(JSONObject.parseObject(postResponseString,GeneralResp.class));
    }
}
