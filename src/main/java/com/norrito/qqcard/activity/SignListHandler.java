/*
 * Bound to the main looper, so whatever message arrives, loadLocalImages runs on the main thread
 * before processingDialog is dismissed.
 */
package com.norrito.qqcard.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Fills the icon list on the main thread and dismisses the dialog.
 */
class SignListHandler extends Handler {

	final SignListActivity activity;

	SignListHandler(SignListActivity ac) {
		super(Looper.getMainLooper());
		activity = ac;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadLocalImages();
		activity.processingDialog.dismiss();
	}
}
