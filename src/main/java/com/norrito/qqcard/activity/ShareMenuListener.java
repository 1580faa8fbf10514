/*
 * Acts on the position the menu callback gives; a position outside 0 to 5 does nothing.
 */
package com.norrito.qqcard.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.norrito.jay.AdManager;
import com.norrito.qqcard.AppConfig;
import com.norrito.qqcard.util.AppUtils;
import com.norrito.qqcarduy.R;

/**
 * The share menu: 0 share, 1 rate, 2 feedback, 3 recommended apps, 4 my apps, 5 about.
 */
class ShareMenuListener implements greendroid.widget.s {

	final MainActivity activity;

	ShareMenuListener(MainActivity ac) {
		activity = ac;
	}

	@Override
	public void a(greendroid.widget.r widget, int position) {
		switch (position) {
		case 0:
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// The shared text is the app name, a space and AppConfig.homeUrl, offered in a chooser
			// titled with the share string.
			send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + AppConfig.homeUrl);
			activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
			break;
		case 1:
			// Checks that some activity handles the market intent before starting it, since
			// startActivity throws ActivityNotFoundException when none does; with none a toast is
			// shown instead.
			Intent market = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName()));
			if (activity.getPackageManager().queryIntentActivities(market, 0).isEmpty()) {
				Toast.makeText(activity, activity.getString(R.string.no_market), Toast.LENGTH_SHORT).show();
			} else {
				activity.startActivity(market);
			}
			break;
		case 2:
			activity.feedbackAgent.b();
			break;
		case 3:
			AdManager.getInstance(activity).showOffers(activity);
			break;
		case 4:
			// Opens the same homeUrl that the share text carries, in BrowserActivity through
			// AppUtils.openUrl.
			AppUtils.openUrl(activity, AppConfig.homeUrl);
			break;
		case 5:
			activity.startActivity(new Intent(activity, AboutActivity.class));
			break;
		}
	}
}
