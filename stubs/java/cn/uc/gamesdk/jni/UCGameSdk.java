/*
 * Stand-in for the UC sign-in SDK. Nobody is signed in (sid is empty) until a test's own call sets sid.
 * It holds the activity that the game hands it until the SDK exits; it shows no float button.
 */
package cn.uc.gamesdk.jni;

import android.app.Activity;

public class UCGameSdk {
	public static String sid = "";
	public static Activity currentActivity = null;

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static String getSid() {
		return sid;
	}

	public static void destroyFloatButton() {
	}

	public static void exitSDK() {
		currentActivity = null;
	}
}
