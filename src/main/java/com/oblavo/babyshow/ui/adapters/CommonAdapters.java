/*
 * Base list adapter that reports an empty list and gives subclasses helpers to run
 * HttpAsyncTaskServices requests and to read app-wide state. Both async helpers take the same
 * positional varargs. They cast the first three as action, pre-call and callback, and read the
 * optional last three with defaults. doNewAsync starts a task on every call, while doAsync keeps
 * one task in a field and starts another only once that one has finished.
 */
package com.oblavo.babyshow.ui.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncPreCall;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;

public class CommonAdapters extends BaseAdapter {

	protected Context mContext;
	private HttpAsyncTaskServices httpAsyncTaskServicesAllNew;

	protected AQuery aQuery;
	
	/**
	 * 异步访问数据，每次都新建任务
	 * @param args 0:action,1:precall,2:call,3:showIndicator,4:showIndicatorTips,5:stopTimes
	 */
	protected void doNewAsync( Object... args) {
		// 0:action
		BaseAction action = (BaseAction) args[0];
		// 1:precall
		AsyncPreCall pPreCall = (AsyncPreCall) args[1];
		// 2:call
		AsyncCallBack pCallBack = (AsyncCallBack) args[2];
		// 3:showIndicator
		boolean showIndicator = false;
		// 4:showIndicatorTips
		String showIndicatorTips = "";
		// 等待服务器响应的设定时间
		int stopTimes = 0;
		// Each optional argument is read in its own try, so a missing index or a wrong type leaves
		// only that one at its default.
		try {
			showIndicator = (Boolean) args[3];
		} catch (Exception e1) {
		}
		try {
			showIndicatorTips = (String) args[4];
		} catch (Exception e1) {
		}
		try {
			// Any value is turned into text and parsed: Integer 30 gives "30" and then 30, a
			// String "15" gives 15, and null becomes "null", fails to parse and keeps 0.
			stopTimes = Integer.parseInt(args[5] + "");
		} catch (Exception e1) {
		}
		this.httpAsyncTaskServicesAllNew = new HttpAsyncTaskServices(mContext, action,
				pPreCall, pCallBack, showIndicator, showIndicatorTips, stopTimes, null);
		httpAsyncTaskServicesAllNew.execute();		
	}
	
	private HttpAsyncTaskServices httpAsyncTaskServices;
	
	/**
	 * 异步访问数据，上一个任务结束后才新建任务
	 * @param args 0:action	1:precall	2:call	3:showIndicator	4:showIndicatorTips 5:stopTimes
	 */
	protected void doAsync(Object... args) {
		// 0:action
		BaseAction action = (BaseAction) args[0];
		// 1:precall
		AsyncPreCall pPreCall = (AsyncPreCall) args[1];
		// 2:call
		AsyncCallBack pCallBack = (AsyncCallBack) args[2];
		// 3:showIndicator
		boolean showIndicator = false;
		// 4:showIndicatorTips
		String showIndicatorTips = "";
		// 等待服务器响应的设定时间
		int stopTimes = 0;
		try {
			showIndicator = (Boolean) args[3];
		} catch (Exception e1) {
		}
		try {
			showIndicatorTips = (String) args[4];
		} catch (Exception e1) {
		}
		try {
			stopTimes = Integer.parseInt(args[5] + "");
		} catch (Exception e1) {
		}
		// A call made while the previous task is still pending or running is dropped, callback
		// included, not queued.
		if (httpAsyncTaskServices == null || httpAsyncTaskServices.getStatus() == AsyncTask.Status.FINISHED) {
			httpAsyncTaskServices = new HttpAsyncTaskServices(mContext, action, pPreCall,
					pCallBack, showIndicator, showIndicatorTips, stopTimes, null);
			httpAsyncTaskServices.execute();
		}
	}

	/**
	 * 当前是否为教师端
	 */
	protected boolean isTeacherVersion() {
		return (Constants.VERSION_TYPE == Constants.VersionType.Teacher);
	}
	
	protected UserSessionInfo getUserSessionInfo() {
		return BabyShowApplication.getInstance().getUserSessionInfo();
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		return null;
	}

}
