/*
 * Base for calls that send several bodies in a loop: it marks itself Circulate, returns null from
 * the single-body method, and has subclasses supply the body list and the hooks run before and
 * after each pass.
 */
package com.oblavo.babyshow.dto;

import java.util.ArrayList;

import org.apache.http.HttpEntity;

/**
 * 基类，需要循环执行的Action请继承这个类再添加自己的逻辑
 */
public abstract class CirculateAction<Req, Resp> extends BaseAction<Req, Resp> {

    public CirculateAction() {
        super();
        type = ActionType.Circulate;
    }

    @Override
    public abstract void setResponseObject(String source) throws Exception;

    /**
     * 需要循环执行的Action不用执行这个方法
     */
    public HttpEntity getHttpEntity() {
        return null;
    }

    /**
     * 获取预定义的所有接口信息
     */
    public abstract ArrayList<HttpEntity> getHttpEntityArray();

    /**
     * 每个循环之前可以做的动作
     */
    public abstract void beforeCirculate(Object... param) throws Exception;

    /**
     * 每个循环之后可以做的动作
     */
    public abstract void afterCirculate(Object... param) throws Exception;

}
