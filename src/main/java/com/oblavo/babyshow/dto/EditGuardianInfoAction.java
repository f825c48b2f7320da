/*
 * Sends edits of a guardian's profile to /mobile/guardian/modify as a form entity built on the
 * session map, and parses the JSON reply into a GeneralResp. guardianId is always added, while
 * each of the eight other fields is added only when it is neither null nor empty.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 修改监护人信息
 */
public class EditGuardianInfoAction extends BaseAction<EditGuardianInfoReq,GeneralResp>{
    public EditGuardianInfoAction() {
        super();
        requestUrl = "/mobile/guardian/modify";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        paramsMap.put("guardianId",getReq().getGuardianId());
        // Null or empty values are left out of the form, so no field can be set to an empty string
        // through this action. For example, name "x" with sex "" sends only guardianId and name
        // besides the session fields.
        if(getReq().getName() != null && !getReq().getName().equals("")){
            paramsMap.put("name",getReq().getName());
        }
        if(getReq().getSex() != null && !getReq().getSex().equals("")){
            paramsMap.put("sex",getReq().getSex());
        }
        // identity is sent exactly as stored in the request, for example the code "2" after
        // EditGuardianInfoReq.setIdentityName received 母亲.
        if(getReq().getIdentity() != null && !getReq().getIdentity().equals("")){
            paramsMap.put("identity",getReq().getIdentity());
        }
        if(getReq().getMobile() != null && !getReq().getMobile().equals("")){
            paramsMap.put("mobile",getReq().getMobile());
        }
        if(getReq().getPhone() != null && !getReq().getPhone().equals("")){
            paramsMap.put("phone",getReq().getPhone());
        }
        if(getReq().getEmail() != null && !getReq().getEmail().equals("")){
            paramsMap.put("email",getReq().getEmail());
        }
        if(getReq().getWorkInfo() != null && !getReq().getWorkInfo().equals("")){
            paramsMap.put("workInfo",getReq().getWorkInfo());
        }
        if(getReq().getAddress() != null && !getReq().getAddress().equals("")){
            paramsMap.put("address",getReq().getAddress());
        }
        return  HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String postResponseString) throws Exception{
        setResp(JSONObject.parseObject(postResponseString, GeneralResp.class));
    }

}
