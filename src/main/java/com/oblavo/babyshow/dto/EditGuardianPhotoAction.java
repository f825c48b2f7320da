/*
 * Uploads a guardian's new head icon to /mobile/guardianheadicon/modify. guardianId joins the
 * session parameters, and the value from getNewHeadIconPath goes into a separate file map under
 * newHeadIcon. Both maps feed a multipart entity, and fastjson turns the reply into a GeneralResp.
 */
package com.oblavo.babyshow.dto;

import com.alibaba.fastjson.JSONObject;
import com.oblavo.babyshow.network.http.HttpClientHelper;

import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 编辑监护人头像
 */
public class EditGuardianPhotoAction  extends BaseAction<EditGuardianPhotoReq,GeneralResp>{
    public EditGuardianPhotoAction() {
        super();
        requestUrl = "/mobile/guardianheadicon/modify";
    }

    @Override
    public HttpEntity getHttpEntity() {
        HashMap<String,String> paramsMap = this.getSessionHashMap();
        paramsMap.put("guardianId",getReq().getGuardianId());
        HashMap<String,String> fileMap = new HashMap<String,String>();
        fileMap.put("newHeadIcon",getReq().getNewHeadIconPath());
        return HttpClientHelper.getMultipartEntity(paramsMap,fileMap);
    }

    @Override
    public void setResponseObject(String postResponseString) throws Exception {
        setResp(JSONObject.parseObject(postResponseString, GeneralResp.class));
    }

}
