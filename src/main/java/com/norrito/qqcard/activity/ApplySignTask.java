/*
 * Calls the activity's applySignToImage and then sends empty message 0 to its uiHandler, in that
 * order, so the handler runs only after drawing.
 */
package com.norrito.qqcard.activity;

/**
 * Draws the stickers onto piece 8, then tells the handler.
 */
class ApplySignTask implements Runnable {

	final SignActivity activity;

	ApplySignTask(SignActivity ac) {
		activity = ac;
	}

	@Override
	public void run() {
		activity.applySignToImage();
		activity.uiHandler.sendEmptyMessage(0);
	}
}
