/*
 * Sends changes to a student's record to /mobile/student/modify. getHttpEntity starts from the
 * session map and adds each of fourteen request fields only when it is non-null and non-empty,
 * then builds a form entity. fastjson turns the JSON reply into a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 修改宝宝信息
 */

public class EditStudentInfoAction extends BaseAction<EditStudentInfoReq,GeneralResp>{

    public EditStudentInfoAction() {
        super();
        requestUrl = "/mobile/student/modify";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        // Unlike the guardian edit, even the id is optional here. A null or empty studentId simply
        // leaves the key out, and the request still goes out with whatever other fields are set.
        if(getReq().getStudentId() != null && !getReq().getStudentId().equals("")){
            paramsMap.put("studentId",getReq().getStudentId());
        }
        // Empty strings count as absent, so no field can be set to blank through this action. For
        // example, name "x", age "" and note null sends studentId (if set) and name only.
        if(getReq().getName() != null && !getReq().getName().equals("")){
            paramsMap.put("name",getReq().getName());
        }
        if(getReq().getNickName() != null && !getReq().getNickName().equals("")){
            paramsMap.put("nickName",getReq().getNickName());
        }
        // age is a String and is forwarded as given, with no numeric check.
        if(getReq().getAge() != null && !getReq().getAge().equals("")){
            paramsMap.put("age",getReq().getAge());
        }
        if(getReq().getNote() != null && !getReq().getNote().equals("")){
            paramsMap.put("note",getReq().getNote());
        }
        if(getReq().getSex() != null && !getReq().getSex().equals("")){
            paramsMap.put("sex",getReq().getSex());
        }
        if(getReq().getBirthday() != null && !getReq().getBirthday().equals("")){
            paramsMap.put("birthday",getReq().getBirthday());
        }
        // The getter is getClassName, but the form key is class.
        if(getReq().getClassName() != null && !getReq().getClassName().equals("")){
            paramsMap.put("class",getReq().getClassName());
        }
        if(getReq().getIndex() != null && !getReq().getIndex().equals("")){
            paramsMap.put("index",getReq().getIndex());
        }
        if(getReq().getAdmission() != null && !getReq().getAdmission().equals("")){
            paramsMap.put("admission",getReq().getAdmission());
        }
        if(getReq().getState() != null && !getReq().getState().equals("")){
            paramsMap.put("state",getReq().getState());
        }
        if(getReq().getPhone() != null && !getReq().getPhone().equals("")){
            paramsMap.put("phone",getReq().getPhone());
        }
        if(getReq().getTeacherReview() != null && !getReq().getTeacherReview().equals("")){
            paramsMap.put("teacherReview",getReq().getTeacherReview());
        }
        if(getReq().getGuardianReview() != null && !getReq().getGuardianReview().equals("")){
            paramsMap.put("guardianReview",getReq().getGuardianReview());
        }
        return  HttpClientHelper.getUrlEncodedFormEntity(paramsMap);
    }

    @Override
    public void setResponseObject(String postResponseString) throws Exception {
        setResp(JSONObject.parseObject(postResponseString, GeneralResp.class));
    }
}
