/*
 * Sends empty message 0 to the activity's uiHandler and does nothing else; the loading happens on
 * the handler's side.
 */
package com.norrito.qqcard.activity;

/**
 * The background step of SignListActivity: tells the handler to load the icons.
 */
class LoadLocalImagesTask implements Runnable {

	final SignListActivity activity;

	LoadLocalImagesTask(SignListActivity ac) {
		activity = ac;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(0);
	}
}
