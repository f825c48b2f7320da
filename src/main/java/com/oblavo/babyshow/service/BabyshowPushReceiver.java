/*
 * Handles JPush notification broadcasts. When a notification arrives, it refreshes the unread
 * count, but only if the app is in the foreground. When a notification is opened, it picks the
 * screen to launch from the pushType field in the extras JSON, and for other types it also looks
 * at whether the app is running. Its getAppRunState uses the same task check as the monitor
 * service, but takes the package name and ActivityManager from the application instance.
 */
package com.oblavo.babyshow.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import cn.jpush.android.api.JPushInterface;

import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.service.BabyShowMonitorService.AppRunState;
import com.oblavo.babyshow.ui.activity.MainTabActivity;
import com.oblavo.babyshow.ui.activity.SplashScreenActivity;

import java.util.List;

import org.json.JSONObject;

public class BabyshowPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// extras is null when the intent has no bundle. Parsing it then throws, and the catch
		// below handles that.
		String extras = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_EXTRA);
		
		// Stays empty when the extras JSON is absent or cannot be parsed, so an opened notification
		// then falls to the last branch.
		String pushType="";
		try {
			pushType = new JSONObject(extras).getString("pushType");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// onReceive runs on the main thread, and getAppRunState sleeps 100 ms there.
			if(getAppRunState()==AppRunState.RunForeGround) {
				if(MainTabActivity.context != null) {
					MainTabActivity.context.getUnRead();
				}
			}
		} else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// notice, survey and surveyReply open MainTabActivity with isshowmessage set to true;
			// message and messageReply open it without that extra.
			if(pushType.equals("notice")||pushType.equals("survey")||pushType.equals("surveyReply")) {
				Intent launch = new Intent(context,MainTabActivity.class);
				launch.putExtra("isshowmessage", true);
                // NEW_TASK is needed because the context here belongs to a receiver, not an
                // activity.
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
			} else if(pushType.equals("message")||pushType.equals("messageReply")) {
				Intent launch = new Intent(context,MainTabActivity.class);
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
			} else {
				// Used for an empty or unknown pushType. Each call queries the task list afresh
				// with a 100 ms sleep, so the two calls can see different states. When the app is
				// in the foreground, nothing is launched.
				if(getAppRunState()==AppRunState.RunBackGround) {
					Intent launch = new Intent(context,MainTabActivity.class);
	                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(launch);
				} else if(getAppRunState()==AppRunState.NotRun) {
					Intent launch = new Intent(context,SplashScreenActivity.class);
	                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(launch);
				}
			}
		}
	}
	
	private AppRunState getAppRunState() {
		SystemClock.sleep(100);// 做了延时操作
		// Taken from the application instance, so the result does not depend on the receiver's
		// context.
		String packageName=BabyShowApplication.getInstance().getPackageName();
		ActivityManager activityManager = (ActivityManager) BabyShowApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return AppRunState.NotRun;
		}
		List<RunningTaskInfo> appTask = activityManager.getRunningTasks(100);
		if (appTask == null || appTask.size() <= 0) {
			return AppRunState.NotRun;
		}
		int len = appTask.size();
		// Same rule as the monitor service: the front task must have both its base and top
		// activity in this package.
		if (appTask.get(0).baseActivity.getPackageName().equals(packageName) && appTask.get(0).topActivity.getPackageName().equals(packageName)) {
			return AppRunState.RunForeGround;
		} else {
			for (int i=1;i<len;i++) {
				RunningTaskInfo info=appTask.get(i);
				if (info.topActivity.getPackageName().equals(packageName)&&info.baseActivity.getPackageName().equals(packageName)) {
					return AppRunState.RunBackGround;
				}
			}
			return AppRunState.NotRun;
		}
	}

}
