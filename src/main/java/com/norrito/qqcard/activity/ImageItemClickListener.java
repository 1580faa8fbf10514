/*
 * In pick mode, a tap on a cell finishes ImagesActivity with the path stored in the cell's tag;
 * otherwise taps do nothing.
 */
package com.norrito.qqcard.activity;

import android.view.View;

class ImageItemClickListener implements View.OnClickListener {

	final ImageGridAdapter adapter;

	ImageItemClickListener(ImageGridAdapter tAdapter) {
		adapter = tAdapter;
	}

	@Override
	public void onClick(View view) {
		if (adapter.activity.isPickIntent()) {
			adapter.activity.finishWithFile(view.getTag().toString());
		}
	}
}
