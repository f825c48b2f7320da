/*
 * Hosts child activities inside one window through its LocalActivityManager and keeps a stack of
 * their decor views in history. onCreate picks the first child by version type and starts it with
 * startNewActivity, which starts the child and pushes its decor view through replaceView. back()
 * pops the top view, destroys the current child, then shows the view below it and restarts that
 * child, or finishes the group when the stack is empty. destroy also deletes the child's record
 * from the manager's private fields by reflection. Most methods reach the manager through the
 * static group, so onCreate must have run first.
 */
package com.oblavo.babyshow.ui.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.ui.activity.parent.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class BabyGroupTab extends ActivityGroup {

	/**
	 * Stack of child decor views, with the top as the last element. replaceView tags each view
	 * with its id (tag1) and intent (tag2), which back() reads to restart the child.
	 */
	private ArrayList<View> history;
	
	/**
	 * Assigned to the newest instance in onCreate. startNewActivity, back, destroy and
	 * onBackPressed go through it rather than this.
	 */
	public static BabyGroupTab group;

	public ArrayList<View> getHistory() {
		return history;
	}

	/**
	 * activity启动的初始化，历史栈，按版本启动默认Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		history = new ArrayList<View>();
		group = this;
		if(Constants.VERSION_TYPE == Constants.VersionType.Teacher) {
			Intent intent = new Intent(this, BabyActivity.class);
			startNewActivity(BabyActivity.class.getSimpleName(), intent);
		} else {
			Intent intent = new Intent(this, BabyDetailGuardianActivity.class);
			startNewActivity(BabyDetailGuardianActivity.class.getSimpleName(), intent);
		}
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * 获取当前运行的activity,实例化一个后可以调用里面有关的控制
	 * @return
	 */
	public BaseActivity currentActivity() {
		
		// Returns null if no child is current. A current child that is not a BaseActivity throws
		// ClassCastException here.
		return (BaseActivity)getLocalActivityManager().getCurrentActivity();
	}
	
	/**
	 * 
	 * 显示传入的view，并且将其放入历史栈中
	 * 
	 * @param v
	 * @param id
	 * @param intent
	 */
	public void replaceView(View v, String id, Intent intent) {
		// 先暂停当前的activity
		try {
   			// On the first call from onCreate the history is empty, so get(-1) throws and the
   			// catch skips the pause.
   			View oldView = history.get(history.size() - 1);
   			BaseActivity oldAct = (BaseActivity)oldView.getContext();
   			// Called directly on the previous child object, not through the manager's lifecycle.
   			oldAct.onPause();
        }catch(Exception e) {
        	e.printStackTrace();
        }
		
		 // 再把自己加到显示队列并储存在一个ArrayList里
		v.setTag(R.id.tag1, id);
		// The id and intent travel with the view so back() can restart this exact child later.
		v.setTag(R.id.tag2, intent);
		
		history.add(v);
		setContentView(v);
	}
	
	/**
	 * 
	 * 返回上一级
	 * 
	 */
	public void back() {

		// Trace with history [A, B]: B is removed, the manager's current id (B's) is destroyed,
		// and A is shown and restarted, leaving size 1. With a single entry the stack empties and
		// the group finishes.
		if (history.size() > 0) {
			/* 把栈中的当前view删除，并销毁当前的activity */
			history.remove(history.size() - 1);
			String currentId = group.getLocalActivityManager().getCurrentId();
			
			destroy(currentId);
			
 			if (history.size() > 0) {
				try {
		    	    /* 获得当前栈中最后一个view，重新显示并启动其activity */
					View v = history.get(history.size() - 1);
					setContentView(v);
					
					String id = (String)v.getTag(R.id.tag1);
					Intent intent = (Intent)v.getTag(R.id.tag2);
					
					// Makes the previous child current in the manager again, so getCurrentId and
					// currentActivity point at it for the next back() or result.
					getLocalActivityManager().startActivity(id, intent);
			    	
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.finish();
			}

			System.gc();
		} else {
			this.finish();
		}
	}

	/**
	 * 处理手机上返回箭头
	 * 
	 */
	@Override
	public void onBackPressed() {
		// Goes through the stack instead of closing the group, so each press drops one child.
		group.back();
	}
	
	/**
	 * 启动一个activity，并将其界面放入历史栈
	 * @param id
	 * @param intent
	 */
	public void startNewActivity(String id, Intent intent) {
		try {
			LocalActivityManager activityManager = group.getLocalActivityManager();
			
			Window w = activityManager.startActivity(id, intent);
			
			w.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The child's decor view becomes the group's content and the new top of history. If
			// startActivity throws, nothing is pushed.
			group.replaceView(w.getDecorView(), id, intent);
					
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	

	/**
	 * activity返回值的处理,数据一个个的把值处理后，在activity里在处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			/* 拿到当前activity进行调用其返回值 */
			BaseActivity currentActivity = (BaseActivity)getLocalActivityManager().getCurrentActivity();
			// Results arrive at the group and are forwarded to the current child. A null child or
			// a non-BaseActivity child throws, and the empty catch drops the result.
			currentActivity.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			
		}
		
	}


    /**
     * 销毁LocalActivityManager中指定ID的Activity，并从其内部记录中移除
     * */
    public boolean destroy(final String id) {
        LocalActivityManager manager = group.getLocalActivityManager();
        if (manager != null) {
        		// The child is destroyed without finishing. The reflection below then removes its
        		// entry from the private map mActivities (keyed by id) and the list
        		// mActivityArray, whose records hold an id field.
        		manager.destroyActivity(id, false);
        		try {
					Field mActivitiesField = LocalActivityManager.class
							.getDeclaredField("mActivities");
					
					if(mActivitiesField != null) {
						mActivitiesField.setAccessible(true);
						
						@SuppressWarnings("unchecked")
						Map<String, Object> mActivities 
								= (Map<String, Object>) 
								mActivitiesField.get(manager);
						
						if(mActivities != null) {
							mActivities.remove(id);
						}
						
						// If a field is absent, getDeclaredField throws and the catch ends the
						// cleanup early.
						Field mActivityArrayField = LocalActivityManager.class
								.getDeclaredField("mActivityArray");
						if(mActivityArrayField != null) {
							mActivityArrayField.setAccessible(true);
							@SuppressWarnings("unchecked")
							ArrayList<Object> mActivityArray = 
									(ArrayList<Object>)mActivityArrayField.get(manager);
							
							if(mActivityArray != null) {
								
								for(Object record : mActivityArray) {
									Field idField = 
											record.getClass().
												getDeclaredField("id");
									
									if(idField != null) {
										idField.setAccessible(true);
											String _id = (String) idField.get(record);
											if(id.equals(_id)) {
												// The break straight after remove ends the loop
												// before the iterator moves on; continuing would
												// throw ConcurrentModificationException.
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
        		// True whenever a manager exists, even if the reflective cleanup failed.
        		return true;
        } 
        return false;
    }
}
