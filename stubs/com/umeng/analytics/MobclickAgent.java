/*
 * The empty bodies mean that, unlike Umeng analytics, no session or event is recorded.
 */
package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the Umeng analytics service (stubs/): nothing is sent. */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event, String label) {
	}
}
