/*
 * Base for each server call: a subclass sets requestUrl, builds the form body from the request
 * object in getHttpEntity, and stores the parsed reply through setResponseObject. Callers set the
 * request, read the path and body, then read the reply; the type says whether one body is sent or
 * a loop runs.
 */
package com.oblavo.babyshow.dto;

import com.oblavo.babyshow.application.BabyShowApplication;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public abstract class BaseAction<Req, Resp> {

    private Req req;
    protected String requestUrl;
    private Resp resp;
    /**
     * 默认直接返回结果，否则循环等待结果
     */
    protected ActionType type = ActionType.Normal;

    public BaseAction() {
        super();
    }

    public int getResultCode() throws Exception {
        // Converts the reply's toString text to an int; non-numeric text throws
        // NumberFormatException and a null reply throws NullPointerException.
        return Integer.valueOf(this.getResp().toString());
    }

    public String getResultCodeString() throws Exception {
        return this.getResp().toString();
    }

    protected HashMap<String, String> getSessionHashMap() {
        // Needs the application created and session info holding a BaseUserInfo; the map is new on
        // each call, so subclasses can add keys freely.
        BaseUserInfo baseUserInfo = BabyShowApplication.getInstance().getUserSessionInfo().getBaseUserInfo();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("protocolVersion", baseUserInfo.getProtocolVersion());
        paramsMap.put("sessionId", baseUserInfo.getSessionId());
        paramsMap.put("appVersion", "4");
        return paramsMap;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public abstract HttpEntity getHttpEntity();

    public abstract void setResponseObject(String source) throws Exception;

    public Req getReq() {
        return req;
    }

    public void setReq(Req req) {
        this.req = req;
    }

    public Resp getResp() {
        return resp;
    }

    public void setResp(Resp resp) {
        this.resp = resp;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public enum ActionType {
        Normal, Circulate
    }

}
