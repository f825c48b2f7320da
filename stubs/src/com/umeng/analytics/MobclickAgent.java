// Stand-in for the Umeng analytics SDK, which no registry here serves: only what this app calls.
package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for the analytics service: screen visits are not reported anywhere.
 */
public class MobclickAgent {

	/**
	 * Both bodies are empty, unlike the Umeng SDK, which tracks sessions.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
