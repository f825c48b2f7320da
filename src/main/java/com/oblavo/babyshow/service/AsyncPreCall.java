package com.oblavo.babyshow.service;

/**
 * 请求返回逻辑分离接口
 */
public interface AsyncPreCall {
	/**
	 * 回调函数
	 */
	public abstract void onPreCall();

}
