/*
 * Runs on the main looper; any message dismisses the processing dialog, sets RESULT_OK and
 * finishes SignActivity, which returns to its caller.
 */
package com.norrito.qqcard.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Closes SignActivity with RESULT_OK once the stickers are drawn onto piece 8.
 */
class SignUiHandler extends Handler {

	final SignActivity activity;

	SignUiHandler(SignActivity ac) {
		super(Looper.getMainLooper());
		activity = ac;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.processingDialog.dismiss();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
