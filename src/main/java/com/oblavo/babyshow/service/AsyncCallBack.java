package com.oblavo.babyshow.service;

import com.oblavo.babyshow.dto.BaseAction;

/**
  * 请求返回逻辑分离接口
  */
public interface AsyncCallBack {
	/**
	 * 回调函数
	 * 
	 * @param result
	 */
	public abstract void onCallBack(BaseAction result);

}
