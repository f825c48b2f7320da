/*
 * Hosts a stack of child activities inside one ActivityGroup and shows only the top child's
 * window. startNewActivity starts a child through the LocalActivityManager and pushes its decor
 * view onto history, tagged with the child's id and intent. back pops that view, destroys the
 * child and restarts the one below from its saved id and intent, and it finishes the group once
 * the stack is empty. The stack methods go through the static group field set in onCreate, so they
 * need the group created first.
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

/**
 * 近义于ActivityGroup
 */
@SuppressWarnings("deprecation")
public class MessageGroupTab extends ActivityGroup {

	/**
	 * Static handle to the live group, set in onCreate and used by the stack methods.
	 */
	public static MessageGroupTab group;
	private ArrayList<View> history;

	public ArrayList<View> getHistory() {
		return this.history;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.history = new ArrayList<View>();
		group = this;

		Intent intent = new Intent(this, MessageActivity.class);
		// The message list is the first child and the bottom of the stack.
		startNewActivity("MessageActivity", intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public BaseActivity currentActivity() {
		return (BaseActivity) this.getLocalActivityManager()
				.getCurrentActivity();
	}

	public void replaceView(View v, String id, Intent intent) {
		try {
			// Pauses the child whose view is being covered; on the first call history is empty, so
			// the lookup throws and is only logged.
			View oldView = history.get(history.size() - 1);
			BaseActivity currentActivity = (BaseActivity) oldView.getContext();
			currentActivity.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These tags let back restart this child with the same id and intent.
		v.setTag(R.id.tag1, id);
		v.setTag(R.id.tag2, intent);
		history.add(v);

		this.setContentView(v);
	}

	public void back() {
		if (history.size() > 0) {
			history.remove(history.size() - 1);
			// Destroys the child that was on top before the one below is shown again.
			destroy(group.getLocalActivityManager().getCurrentId());
			if (history.size() > 0) {
				try {
					View v = history.get(history.size() - 1);
					this.setContentView(v);
					String id = (String) v.getTag(R.id.tag1);
					Intent intent = (Intent) v.getTag(R.id.tag2);
					this.getLocalActivityManager().startActivity(id, intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				finish();
			}
			System.gc();
		} else {
			finish();
		}
	}

	public void startNewActivity(String id, Intent intent) {
		Window w = group.getLocalActivityManager().startActivity(id, intent);
		w.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		replaceView(w.getDecorView(), id, intent);
	}

	@Override
	public void onBackPressed() {
		group.back();
	}

	/**
	 * 传递返回的intent到最顶层子类activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			// Forwards results to the top child; any failure, such as a child that is not a
			// BaseActivity, is ignored.
			BaseActivity activity = (BaseActivity) this.getLocalActivityManager()
					.getCurrentActivity();
			activity.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	/**
	 * Destroys the child, then strips its record by reflection from LocalActivityManager's private
	 * mActivities map and mActivityArray list so the id leaves no entry behind; reflection
	 * failures are logged. Returns true whenever the manager exists, even if that cleanup fails.
	 */
	@SuppressWarnings("deprecation")
	public boolean destroy(String id) {
		boolean isDestroy = false;
		LocalActivityManager activityManager = group.getLocalActivityManager();
		if (activityManager != null) {
			isDestroy = true;
			activityManager.destroyActivity(id, false);
			try {
				Field mActivitiesField = LocalActivityManager.class
						.getDeclaredField("mActivities");
				if (mActivitiesField != null) {

					mActivitiesField.setAccessible(true);
					@SuppressWarnings("unchecked")
					Map<String, Object> mActivities = (Map<String, Object>) mActivitiesField
							.get(activityManager);
					if (mActivities != null) {
						mActivities.remove(id);
					}
					Field mActivityArrayField = LocalActivityManager.class
							.getDeclaredField("mActivityArray");
					if (mActivityArrayField != null) {

						mActivityArrayField.setAccessible(true);
						@SuppressWarnings("unchecked")
						ArrayList<Object> mActivityArray = (ArrayList<Object>) mActivityArrayField
								.get(activityManager);
						if (mActivityArray != null) {
							for (Object record : mActivityArray) {

								Field idField = record.getClass()
										.getDeclaredField("id");
								if (idField != null) {
									idField.setAccessible(true);
									String _id = (String) idField.get(record);
									if (id.equals(_id)) {
										// Breaking right after the removal stops iteration over a
										// list that has just changed.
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
		}
		return isDestroy;
	}
}
