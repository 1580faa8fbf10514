/*
 * The empty bodies mean that, unlike Umeng's update agent, no check runs and the listener is never
 * called.
 */
package com.umeng.b;

import android.content.Context;

/** Stand-in for Umeng's update agent (stubs/): no server here, so no update is offered. */
public class c {
	public static void a(boolean onlyWifi) {
	}

	public static void a(e listener) {
	}

	public static void a(Context context) {
	}
}
