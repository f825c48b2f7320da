/*
 * Base for screens: it reports resume and pause to MobclickAgent, creates an AQuery and a
 * UserConfigDao in onCreate, and closes the dao in onDestroy. Three helpers unpack a positional
 * argument array and run an HTTP AsyncTask. doAsync reuses one task field and starts a new request
 * only after the previous one finished; the other two helpers start a fresh task on each call.
 * updateActivity and handleActivityResult are empty hooks for subclasses.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.AsyncFailCallBack;
import com.oblavo.babyshow.service.AsyncPreCall;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;
import com.oblavo.babyshow.service.HttpAsyncTaskServicesSendWeibo;
import com.oblavo.babyshow.sqllite.UserConfigDao;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity{
	
	protected AQuery aQuery;
	/**
	 * Closed and set to null in onDestroy, so it must not be used after that.
	 */
	protected UserConfigDao userConfigDao;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Relies on initActivity having run in onCreate; if the dao was never created, this
		// throws.
		userConfigDao.close();
		userConfigDao = null;
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	protected void updateActivity(Object resp) {
		//override
	}
	
	/**
	 * Hook that the group tabs' onActivityResult calls for the current child; does nothing unless
	 * overridden.
	 */
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
		//override
	}
	
	/**
	 * doAsync keeps this task and checks its status before starting another.
	 */
	private HttpAsyncTaskServices httpAsyncTaskServices;
	/**
	 * Replaced on every doNewAsync call, so several of these tasks may run at once.
	 */
	private HttpAsyncTaskServices httpAsyncTaskServicesAllNew;
	private HttpAsyncTaskServicesSendWeibo asyncTaskServicesSendWeibo;
	
	private void initActivity() {
		
		aQuery = new AQuery(this);
		userConfigDao = new UserConfigDao(this);
	}

	/**
	 * Argument layout: 0 BaseAction, 1 AsyncPreCall and 2 AsyncCallBack are required, so a shorter
	 * array or a wrong type throws. The rest are optional: 3 Boolean indicator (false), 4 tips
	 * (""), 5 stop times (0), 6 Context (MainTabActivity.context) and 7 AsyncFailCallBack (null).
	 * A missing, null or wrong-typed optional value falls back to its default through the empty
	 * catches.
	 */
	protected void doNewAsync(Object... object) {
		BaseAction action = (BaseAction) object[0];
		AsyncPreCall pPreCall = (AsyncPreCall) object[1];
		AsyncCallBack pCallBack = (AsyncCallBack) object[2];
		boolean showIndicator = false;
		try {
			showIndicator = (Boolean) object[3];
		} catch (Exception e) {
		}
		String showIndicatorTips = "";
		try { 
			showIndicatorTips = (String) object[4];
		} catch (Exception e) {}
		int stopTimes = 0;
		try { 
			// Parsed from the string form, so 3 or "3" both give 3. A null value becomes "null"
			// and, like "abc", fails to parse and leaves 0.
			stopTimes = Integer.parseInt(object[5] + "");
		} catch (Exception e) {}
		
		AsyncFailCallBack failCallBack = null;
		Context context = null;
		try { 
			context = (Context) object[6];
		} catch (Exception e) {}
		
		try { 
			failCallBack = (AsyncFailCallBack) object[7];
		} catch (Exception e) {}
		
		if(context != null) {
			httpAsyncTaskServicesAllNew = new HttpAsyncTaskServices(context, action, pPreCall, pCallBack, showIndicator, showIndicatorTips, stopTimes, failCallBack);
		} else {
			
			httpAsyncTaskServicesAllNew = new HttpAsyncTaskServices(MainTabActivity.context, action, pPreCall, pCallBack, showIndicator, showIndicatorTips, stopTimes, failCallBack);
		}
		httpAsyncTaskServicesAllNew.execute();
	}
	
	/**
	 * Same argument layout as doNewAsync, but at most one task runs at a time. A call made while
	 * the previous task is PENDING or RUNNING is dropped silently.
	 */
	protected void doAsync(Object... object) {
		BaseAction action = (BaseAction) object[0];
		AsyncPreCall pPreCall = (AsyncPreCall) object[1];
		AsyncCallBack pCallBack = (AsyncCallBack) object[2];
		boolean showIndicator = false;
		try {
			showIndicator = (Boolean) object[3];
		} catch (Exception e) {
		}
		String showIndicatorTips = "";
		try { 
			showIndicatorTips = (String) object[4];
		} catch (Exception e) {}
		int stopTimes = 0;
		try { 
			stopTimes = Integer.parseInt(object[5] + "");
		} catch (Exception e) {}
		
		AsyncFailCallBack failCallBack = null;
		Context context = null;
		try { 
			context = (Context) object[6];
		} catch (Exception e) {}
		
		try { 
			failCallBack = (AsyncFailCallBack) object[7];
		} catch (Exception e) {}
		
		if(httpAsyncTaskServices == null) {

			if(context != null) {
				httpAsyncTaskServices = new HttpAsyncTaskServices(context, action, pPreCall, pCallBack, showIndicator, showIndicatorTips, stopTimes, failCallBack);
			} else {
				
				httpAsyncTaskServices = new HttpAsyncTaskServices(MainTabActivity.context, action, pPreCall, pCallBack, showIndicator, showIndicatorTips, stopTimes, failCallBack);
			}
			httpAsyncTaskServices.execute();
		} else {

			if(httpAsyncTaskServices != null 
					&& httpAsyncTaskServices.getStatus() == AsyncTask.Status.FINISHED) {

				if(context != null) {
					httpAsyncTaskServices = new HttpAsyncTaskServices(context, action, pPreCall, pCallBack, showIndicator, showIndicatorTips, stopTimes, failCallBack);
				} else {
					
					httpAsyncTaskServices = new HttpAsyncTaskServices(MainTabActivity.context, action, pPreCall, pCallBack, showIndicator, showIndicatorTips, stopTimes, failCallBack);
				}
				httpAsyncTaskServices.execute();
			}
		}
	}
	
	
	/**
	 * Same argument layout and fallbacks as doNewAsync, but runs HttpAsyncTaskServicesSendWeibo,
	 * with a new task on each call.
	 */
	protected void doNewAsyncSendWeibo(Object... object) {
		BaseAction action = (BaseAction) object[0];
		AsyncPreCall pPreCall = (AsyncPreCall) object[1];
		AsyncCallBack pCallBack = (AsyncCallBack) object[2];
		boolean showIndicator = false;
		try {
			showIndicator = (Boolean) object[3];
		} catch (Exception e) {
		}
		String showIndicatorTips = "";
		try { 
			showIndicatorTips = (String) object[4];
		} catch (Exception e) {}
		int stopTimes = 0;
		try { 
			stopTimes = Integer.parseInt(object[5] + "");
		} catch (Exception e) {}
		
		AsyncFailCallBack failCallBack = null;
		Context context = null;
		try { 
			context = (Context) object[6];
		} catch (Exception e) {}
		
		try { 
			failCallBack = (AsyncFailCallBack) object[7];
		} catch (Exception e) {}
		
		if(context != null) {
			asyncTaskServicesSendWeibo = new HttpAsyncTaskServicesSendWeibo(context, action, pPreCall, pCallBack, showIndicator, showIndicatorTips, stopTimes, failCallBack);
		} else {
			
			asyncTaskServicesSendWeibo = new HttpAsyncTaskServicesSendWeibo(MainTabActivity.context, action, pPreCall, pCallBack, showIndicator, showIndicatorTips, stopTimes, failCallBack);
		}
		asyncTaskServicesSendWeibo.execute();
	}
	
	/**
	 * 判断是否是教师版
	 * 
	 * @return
	 */
	protected boolean isTeacherVersion() {
		return Constants.VERSION_TYPE == Constants.VersionType.Teacher;
	}
	
	
	/**
	 * 获取当前用户的会话信息
	 * @return
	 */
	protected UserSessionInfo getUserSessionInfo() {
		
		return BabyShowApplication.getInstance().getUserSessionInfo();
	}
	
	
	/**
	 * 获取一个model的view在一个activity当中是动态加载的
	 * @param resource
	 * @return
	 */
	protected View inflateView(int resource) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the root's layout params in the XML are not applied.
		return inflater.inflate(resource, null);
	}
	
	/**
	 * 获取一个model的view在一个activity当中是动态加载的
	 * @param resource
	 * @return
	 */
	protected AQuery inflateAQuery(int resource) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vChild = inflater.inflate(resource, null);		
		// Points the shared aQuery at the new view and returns it, so later aQuery calls act on
		// this view until it is re-targeted.
		return aQuery.id(vChild);
	}
}
