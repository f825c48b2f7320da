/*
 * Android service that checks once a second whether this app's task is in front or has been sent
 * behind others. On creation it starts the first timer, which waits for the app to leave the
 * foreground. When that happens, the timer cancels itself and starts a second timer that waits for
 * the app to come back to the top. That timer in turn cancels itself and restarts the first. A
 * phase restarts only while a process named exactly after the package exists. Each time the first
 * phase starts, it asks MainTabActivity's static context to refresh the unread count.
 */
package com.oblavo.babyshow.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblavo.babyshow.ui.activity.MainTabActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 宝贝秀监听服务
 * 
 */
public class BabyShowMonitorService extends Service {
	/**
	 * Result of getAppRunState, also consumed by BabyshowPushReceiver.
	 */
	public enum AppRunState {
		RunForeGround, RunBackGround, NotRun
	}

	/**
	 * Non-null only while the service is waiting for the app to leave the foreground, so
	 * destroyBackTask can stop it.
	 */
	private Timer mCheckIsOnBackGroundTimer = null;

	private TimerTask mCheckIsOnBackGroundTimerTask = null;

	/**
	 * Non-null only while the service is waiting for the app to return to the front.
	 */
	private Timer mCheckIsOnForeGroundTimer = null;

	private TimerTask mCheckIsOnForeGroundTimerTask = null;

	/**
	 * Cancelled when the app returns to the foreground and in onDestroy.
	 */
	private Timer mBackGroundTimeOutTimer = null;

	private TimerTask mBackGroundTimeOutTimerTask = null;

	/**
	 * Static, set in onCreate before the first poll, since getAppRunState compares task package
	 * names against it.
	 */
	private static String packageName = "";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		packageName =getPackageName();
		runBackGroundTask();
	}

	private void runBackGroundTask() {
		// If no process with the package name is running, no timer is scheduled and monitoring
		// stops for good.
		if(findTask()){
	 		if (MainTabActivity.context != null) {
				// Runs on the main thread when called from onCreate, but on the foreground timer's
				// thread when called from checkIsOnForeGround.
				MainTabActivity.context.getUnRead();
			}
			mCheckIsOnBackGroundTimer = new Timer();
			mCheckIsOnBackGroundTimerTask = new TimerTask() {
				@Override
				public void run() {
					checkIsOnBackGround();
				}
			};
			// Delay 0 and period 1000 ms, so the first check happens at once.
			mCheckIsOnBackGroundTimer.schedule(mCheckIsOnBackGroundTimerTask,
					0, 1000);
		}
	}

	private void runForeGroundTask() {
		if(findTask()){
			mCheckIsOnForeGroundTimer = new Timer();
			mCheckIsOnForeGroundTimerTask = new TimerTask() {
				@Override
				public void run() {
					checkIsOnForeGround();
				}
			};
			mCheckIsOnForeGroundTimer.schedule(mCheckIsOnForeGroundTimerTask, 0,
					1000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels all three timers so no timer thread keeps polling after the service is gone.
		destroyBackTask();
		destroyForeTask();
		destroyBackGroundTimeOutTask();
	}

	private void checkIsOnBackGround() {

		// Only RunBackGround switches phase; NotRun leaves this timer polling.
		if (getAppRunState().equals(AppRunState.RunBackGround)) {
			// 释放后台监测任务
			destroyBackTask();
			runForeGroundTask();
		}
	}

	private void checkIsOnForeGround() {
		if (getAppRunState().equals(AppRunState.RunForeGround)) {
			// 释放前台监测任务
			destroyForeTask();
			//关闭后台运行销毁定时器
			destroyBackGroundTimeOutTask();
			runBackGroundTask();
		}
	}

	/**
	 * 得到本应用的进程信息
	 * 
	 * @return
	 */
	private RunningAppProcessInfo getAppInfo() {
		RunningAppProcessInfo info = null;
		SystemClock.sleep(100);// 做了延时操作

		RunningAppProcessInfo rap = null;
		ActivityManager activityManager = (ActivityManager) BabyShowMonitorService.this
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return info;
		}
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null || appProcesses.size() <= 0) {
			return info;
		}
		// Returns the first process whose name equals the package name, or null when none matches.
		int len = appProcesses.size();
		for (int i = 0; i < len; i++) {
			RunningAppProcessInfo pi = appProcesses
					.get(i);
			if (pi == null || TextUtils.isEmpty(pi.processName)) {
				continue;
			}
			if (pi.processName.equals(getPackageName())) {
				rap = pi;
				break;
			}
		}
		return rap;
	}

	/**
	 * 应用查询状态 3种可能（前台，后台，未运行）
	 * 
	 * @return
	 */
	private AppRunState getAppRunState() {
		SystemClock.sleep(100);// 做了延时操作
		ActivityManager activityManager = (ActivityManager) BabyShowMonitorService.this
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return AppRunState.NotRun;
		}
		// The list runs from most recent to least recent, so index 0 is the task in front.
		List<RunningTaskInfo> appTask = activityManager.getRunningTasks(100);
		if (appTask == null || appTask.size() <= 0) {
			return AppRunState.NotRun;
		}
		int len = appTask.size();
		// Both the base and top activity must belong to the app. For example, if the front task's
		// base is ours but its top activity belongs to another app, this test fails. The loop
		// below then returns NotRun unless another task of ours follows.
		if (appTask.get(0).baseActivity.getPackageName().equals(packageName) && appTask.get(0).topActivity.getPackageName().equals(packageName)) {
			return AppRunState.RunForeGround;
		} else {
			// Starts at 1 because index 0 was already checked.
			for (int i=1;i<len;i++) {
				RunningTaskInfo info=appTask.get(i);
				if (info.topActivity.getPackageName().equals(getPackageName())&&info.baseActivity.getPackageName().equals(getPackageName())) {
					return AppRunState.RunBackGround;
				}
			}
			return AppRunState.NotRun;
		}
	}
	/**
	 * 查找运行的任务栈
	 * @return
	 */
	private boolean findTask(){
		// Matches the process name exactly, so a process named package plus a suffix does not
		// count.
		boolean flag = false;
		ActivityManager activityManager = (ActivityManager) BabyShowMonitorService.this
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return flag;
		}
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null || appProcesses.size() <= 0) {
			return flag;
		}
		int len = appProcesses.size();
		for (int i = 0; i < len; i++) {
			RunningAppProcessInfo pi = appProcesses
					.get(i);
			if (pi == null || TextUtils.isEmpty(pi.processName)) {
				continue;
			}
			if (pi.processName.equals(getPackageName())) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	private void destroyBackTask() {
		if (mCheckIsOnBackGroundTimer != null) {
			// A cancelled Timer cannot be scheduled again, so the field is nulled and the run
			// method creates a fresh one.
			mCheckIsOnBackGroundTimer.cancel();
			mCheckIsOnBackGroundTimer = null;
		}
		if (mCheckIsOnBackGroundTimerTask != null) {
			mCheckIsOnBackGroundTimerTask.cancel();
			mCheckIsOnBackGroundTimerTask = null;
		}
	}

	private void destroyForeTask() {
		if (mCheckIsOnForeGroundTimer != null) {
			mCheckIsOnForeGroundTimer.cancel();
			mCheckIsOnForeGroundTimer = null;
		}
		if (mCheckIsOnForeGroundTimerTask != null) {
			mCheckIsOnForeGroundTimerTask.cancel();
			mCheckIsOnForeGroundTimerTask = null;
		}
	}
	
	private void destroyBackGroundTimeOutTask(){
		if (mBackGroundTimeOutTimer != null) {
			mBackGroundTimeOutTimer.cancel();
			mBackGroundTimeOutTimer = null;
		}
		if (mBackGroundTimeOutTimerTask != null) {
			mBackGroundTimeOutTimerTask.cancel();
			mBackGroundTimeOutTimerTask = null;
		}
	}
}
