/*
 * Hosts child activities inside one ActivityGroup window and keeps its own back stack of their
 * decor views. startNewActivity starts a child through the LocalActivityManager and hands its
 * decor view to replaceView. replaceView pauses the current child, tags the new view with its id
 * and intent, pushes it and shows it. back pops the stack, destroys the top child and restarts the
 * one below from the id and intent saved in its tags, finishing when the stack is empty. These
 * calls go through the static group field set in onCreate, so onCreate must run before any of
 * them.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.oblavo.babyshow.ui.activity.parent.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class MainGroupTab extends ActivityGroup {
	public static MainGroupTab group;
	/**
	 * Stack of child decor views with the top at the end; each view carries its id in tag1 and its
	 * intent in tag2.
	 */
	private ArrayList<View> history;
	
	public ArrayList<View> getHistory() {
		return history;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();
		group = this;
		Intent intent = new Intent(this, MainActivity.class);
		// The first child pushed is MainActivity, under the id "MainActivity".
		startNewActivity("MainActivity", intent);
	}

	/**
	 * 生命周期方法
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 当前Activity
	 * 
	 * @return
	 */
	public BaseActivity currentActivity() {
		// Throws ClassCastException if the current child is not a BaseActivity.
		return (BaseActivity)getLocalActivityManager().getCurrentActivity();
	}
	
	/**
	 * 跳转方法
	 * 
	 * @param v  跳转到的Activity DecorView
	 * @param id AcvityId
	 * @param intent Intent
	 */
	public void replaceView(View v, String id, Intent intent) {
		
		// On the first call history is empty, so get(-1) throws and the exception is only printed.
		// On later calls, onPause is called on the child that owns the previous top view.
		try {
			//生命周期 暂停
			View oldView = history.get(history.size() - 1);
			BaseActivity currentActivity = (BaseActivity) oldView.getContext();
			currentActivity.onPause();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//设置TAG ID值
		v.setTag(R.id.tag1, id);
		v.setTag(R.id.tag2, intent);
		//跳转完成 历史记录+1
		history.add(v);
		//替换当前DecorView
		setContentView(v);
	}
	
	/**
	 * 后退方法
	 */
	public void back() {
		
		// 当前历史记录大于0
		if (history.size() > 0) {
			//1 删除当前历史记录
			history.remove(history.size() - 1);
			//2 销毁Activity
			destroy(group.getLocalActivityManager().getCurrentId());
			
			// 判断是否还有历史记录
			if (history.size() > 0) {
				// Starting the saved id again makes that child the manager's current activity,
				// which currentActivity and onActivityResult read.
				try {
					//取出顶部DecorView
					View v = history.get(history.size() - 1);
					//替换当前DecorView
					setContentView(v);
					//取出栈顶中的 ID VALUE
					String id = (String) v.getTag(R.id.tag1);
					//取出栈顶中的 INTENT
					Intent intent = (Intent) v.getTag(R.id.tag2);
					//跳转新的Activity
					getLocalActivityManager().startActivity(id, intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Popping the last view finishes the whole group.
				finish();
			}
			System.gc();
		} else {
			finish();
		}
	}
	
	/**
	 * 打开一个新的Activity
	 * 
	 * @param id Activity ID
	 * @param intent 当前Activity Intent
	 */
	public void startNewActivity(String id, Intent intent) {
		//打开指定ID的Activity  返回窗口
		Window w = group.getLocalActivityManager().startActivity(id, intent);
		//添加标志位
		w.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		//指定ID Activity中的Intent 跳转
		group.replaceView(w.getDecorView(), id, intent);
	}
	
	/**
	 * 重写Back方法
	 */
	public void onBackPressed() {
		// Back presses go to the group's own stack instead of the default finish.
		group.back();
	}

	/**
	 * 重写ActivityResult
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			BaseActivity activity = (BaseActivity)getLocalActivityManager().getCurrentActivity();
			// Results delivered to the group are forwarded to the visible child. Any exception is
			// swallowed, including one from a child that is not a BaseActivity.
			activity.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}
	/**
	 * 杀死一个Activity
	 * <br>
	 * 先调用 destroyActivity(id, false)，再通过反射从 LocalActivityManager 的
	 * mActivities 与 mActivityArray 中删除该 Activity Id
	 * 
	 * @param id
	 * @return
	 */
	public boolean destroy(String id) {
		boolean flag = true;
		LocalActivityManager activityManager = group.getLocalActivityManager();
		if (activityManager != null) {
			activityManager.destroyActivity(id, false);
			
			try {
				// The record is also removed by reflection from the manager's private mActivities
				// map and mActivityArray list, so no entry for this id remains and a later start
				// with the same id builds a fresh one.
				Field mActivitiesField = LocalActivityManager.class.getDeclaredField("mActivities");
				if (mActivitiesField != null) {
					mActivitiesField.setAccessible(true);
					@SuppressWarnings("unchecked")
					Map<String, Object> mActivities = (Map<String, Object>) mActivitiesField.get(activityManager);
					if (mActivities != null) {
						mActivities.remove(id);
					}
					Field mActivityArrayField = LocalActivityManager.class.getDeclaredField("mActivityArray");
					if (mActivityArrayField != null) {
						mActivityArrayField.setAccessible(true);
						@SuppressWarnings("unchecked")
						ArrayList<Object> mActivityArray = (ArrayList<Object>) mActivityArrayField.get(activityManager);
						if (mActivityArray != null) {
							for (Object record : mActivityArray) {
								Field idField = record.getClass().getDeclaredField("id");
								if (idField != null) {
									idField.setAccessible(true);
									String _id = (String) idField.get(record);
									if (id.equals(_id)) {
										// Breaking right after the removal stops the for-each from
										// continuing over the list it just changed.
										mActivityArray.remove(record);
										break;
									}
								}
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// false only when there is no manager; reflection failures are printed and still
			// return true.
			flag = false;
		}
		return flag;
	}
}
