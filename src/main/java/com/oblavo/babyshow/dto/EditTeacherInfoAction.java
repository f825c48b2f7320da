/*
 * Sends teacher profile edits to /mobile/teacher/modify. teacherId is always put, and seven
 * optional fields are put only when non-null. The session-based map becomes a form entity, and the
 * JSON reply is parsed into a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 修改老师信息接口
 */
public class EditTeacherInfoAction extends BaseAction<EditTeacherInfoReq,GeneralResp> {
    public EditTeacherInfoAction() {
        super();
        requestUrl = "/mobile/teacher/modify";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        paramsMap.put("teacherId", this.getReq().getTeacherId());
        // Only null is treated as absent here, so an empty string is still put into the map. The
        // guardian and student edits drop empty strings too. For example, email "" is sent, while
        // email null is not.
        if (getReq().getName() != null) {
            paramsMap.put("name", this.getReq().getName());
        }
        if (getReq().getSex() != null) {
            paramsMap.put("sex", this.getReq().getSex());
        }
        if (getReq().getMobile() != null) {
            paramsMap.put("mobile", this.getReq().getMobile());
        }
        if (getReq().getPhone() != null) {
            paramsMap.put("phone", this.getReq().getPhone());
        }
        if (getReq().getEmail() != null) {
            paramsMap.put("email", this.getReq().getEmail());
        }
        if (getReq().getType() != null) {
            paramsMap.put("type", this.getReq().getType());
        }
        if (getReq().getIntroduction() != null) {
            paramsMap.put("introduction", this.getReq().getIntroduction());
        }
        return HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String postResponseString) throws Exception {
        setResp(JSONObject.parseObject(postResponseString,GeneralResp.class));
    }
}
