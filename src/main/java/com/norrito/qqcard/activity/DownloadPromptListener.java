/*
 * Keeps the activity and the url given at construction and, on a click of any button, opens that
 * url through AppUtils.openUrl, whichever button it was.
 */
package com.norrito.qqcard.activity;

import android.content.DialogInterface;

import com.norrito.qqcard.util.AppUtils;

/**
 * The download prompt's button: opens the app's page.
 */
class DownloadPromptListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	final String url;

	DownloadPromptListener(MainActivity ac, String appUrl) {
		activity = ac;
		url = appUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openUrl(activity, url);
	}
}
