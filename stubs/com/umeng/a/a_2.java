/*
 * Unlike Umeng's online config, c never downloads parameters, so a reads only stored values.
 */
package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for Umeng's online parameters (stubs/): values as last fetched, kept in the
 * SharedPreferences "umeng_online_config". There is no server here, so nothing is fetched.
 */
public class a_2 {
	/** The online parameter, "" when unset. */
	public static String a(Context context, String key) {
		return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/** Fetches the parameters; no server here. */
	public static void c(Context context) {
	}

	public static void d(Context context) {
	}
}
