/*
 * Stand-in for the JPush push service SDK (cn.jpush.android.api): no push server is reached.
 * It only keeps and logs what the app hands it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	private static boolean debugMode;

	private static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		Log.i(TAG, "init, debug " + debugMode);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Keeps and logs the alias, then answers the callback, when one is given, with 0. */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		Log.i(TAG, "alias " + alias);
		if (callback != null) {
			// Answers at once, inside setAlias; the JPush SDK answers later, once its server
			// replies.
			callback.gotResult(0, alias, null);
		}
	}
}
