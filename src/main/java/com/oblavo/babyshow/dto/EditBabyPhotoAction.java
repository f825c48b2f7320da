/*
 * Uploads a new head icon for one student to /mobile/studentheadicon/modify. getHttpEntity puts
 * studentId into the session map and keeps the icon value in a separate map under newHeadIcon. It
 * builds a multipart entity from both maps, and the JSON reply is parsed into a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 编辑宝宝头像
 */
public class EditBabyPhotoAction extends BaseAction<EditBabyPhotoReq,GeneralResp>{
    public EditBabyPhotoAction() {
        super();
        requestUrl = "/mobile/studentheadicon/modify";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        paramsMap.put("studentId",getReq().getStudentId());
        HashMap<String,String> fileMap = new HashMap<String,String>();
        fileMap.put("newHeadIcon",getReq().getNewHeadIconPath());
        return HttpClientHelper.getMultipartEntity(paramsMap,fileMap);
    }

    @Override
    public void setResponseObject(String postResponseString) throws Exception {
        setResp(JSONObject.parseObject(postResponseString,GeneralResp.class));
    }

}
