// Stand-in for the JPush push SDK, which no registry here serves: only what this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/**
 * Plain stand-in for the push service: nothing is registered and no notification arrives, so the
 * app's receiver only runs when something sends it these actions itself.
 */
public class JPushInterface {

	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	private static boolean debug;

	public static void setDebugMode(boolean enable) {
		debug = enable;
	}

	public static void init(Context context) {
		if (debug)
			Log.d("JPush", "init (stand-in, no push service)");
	}

	/** The real service keeps only the latest maxNum notifications; here there are none. */
	public static void setLatestNotifactionNumber(Context context, int maxNum) {
	}

	/** Answers at once with 0 (success), passing the alias and tags back. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (debug)
			Log.d("JPush", "alias " + alias);
		// Calls back before returning, always with 0; the JPush SDK answers later, after its
		// server replies, and may return an error code.
		if (callback != null)
			callback.gotResult(0, alias, tags);
	}
}
