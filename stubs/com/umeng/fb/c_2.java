/*
 * Unlike Umeng's feedback agent, b opens no screen.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's feedback agent (stubs/): no server here; the conversation is only logged. */
public class c_2 {
	private final Context context;

	public c_2(Context context) {
		this.context = context;
	}

	/** Syncs replies; no server here. */
	public void c() {
	}

	/** Opens the feedback conversation. */
	public void b() {
		Log.i("Feedback", "conversation " + context.getPackageName());
	}
}
