/*
 * setChannel and setAppId ignore their arguments, and the show calls only log, so nothing is
 * displayed.
 */
package com.norrito.jay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for the ad service (stubs/): shows nothing, and logs each request under "AdManager". */
public class AdManager {
	private static AdManager instance;

	public static AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void setChannel(Context context, String channel) {
	}

	public void setAppId(Context context, String appId) {
	}

	public void showAd(Activity activity) {
		Log.i("AdManager", "showAd");
	}

	public void showPopAd(Activity activity) {
		Log.i("AdManager", "showPopAd");
	}

	/** The recommended-apps list. */
	public void showOffers(Activity activity) {
		Log.i("AdManager", "showOffers");
	}
}
