/*
 * Puts a thumbnail that ImageLoader delivers later into the ImageView it was requested for. A null
 * drawable keeps the placeholder, and the url argument is not used.
 */
package com.norrito.qqcard.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norrito.qqcard.util.DrawableCallback;

class ImageLoadCallback implements DrawableCallback {

	final ImageGridAdapter adapter;

	ImageLoadCallback(ImageGridAdapter tAdapter) {
		adapter = tAdapter;
	}

	@Override
	public void onLoaded(Drawable mDrawable, ImageView refView, String url) {
		if (mDrawable != null) {
			refView.setImageDrawable(mDrawable);
		}
	}
}
