/*
 * Callback contract that receives the request's BaseAction when a request fails.
 */
package com.oblavo.babyshow.service;

import com.oblavo.babyshow.dto.BaseAction;

/**
 * 请求失败回调接口
 * 
 */
public interface AsyncFailCallBack {
	public abstract void onFailCallBack(BaseAction result);
}
