/*
 * Stand-in for the JPush client: no push server is reached. It keeps the alias and tags that it is given
 * and answers the callback on the main thread: 0 once init has run, a non-zero code before.
 * It posts no notifications, so it has none to clear.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	private static final int NOT_INITED = -1;
	public static String alias = null;
	public static Set<String> tags = null;
	private static boolean inited = false;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Only records that init ran, where the JPush client's init also starts its push service.
	 */
	public static void init(Context context) {
		inited = true;
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		final int code = inited ? 0 : NOT_INITED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(code, alias, tags);
			}
		});
	}

	public static void clearAllNotifications(Context context) {
	}
}
