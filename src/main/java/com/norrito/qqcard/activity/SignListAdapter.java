/*
 * Fills each grid cell from the file path at its position: the path becomes the row's tag, the
 * thumbnail comes from a 128x128 ImageLoader, and the adapter itself is the click listener,
 * reading the tag back to pass to finishWithFile.
 */
package com.norrito.qqcard.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrito.qqcard.util.DrawableCallback;
import com.norrito.qqcard.util.ImageLoader;
import com.norrito.qqcarduy.R;

import java.io.File;
import java.util.List;

/**
 * Rows of the local icon grid: thumbnail and file name; a click returns the file.
 */
class SignListAdapter extends ArrayAdapter implements View.OnClickListener, DrawableCallback {

	final SignListActivity activity;
	/**
	 * One loader per adapter, so thumbnails stay cached for as long as the adapter lives.
	 */
	ImageLoader imageLoader = new ImageLoader(128, 128);

	SignListAdapter(SignListActivity act, Activity context, List list) {
		super(context, 0, list);
		activity = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row is reused and only a missing one is inflated; the tag and listener are
		// set again either way.
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.gird_item, null);
		}
		String filePath = (String) getItem(position);
		rowView.setTag(filePath);
		ImageView image = (ImageView) rowView.findViewById(R.id.image);
		// load returns a cached drawable or null; on null the image is cleared for now and
		// onLoaded later sets the drawable on the view that asked.
		image.setImageDrawable(imageLoader.load(filePath, image, this));
		((TextView) rowView.findViewById(R.id.filename)).setText(new File(filePath).getName());
		rowView.setOnClickListener(this);
		return rowView;
	}

	@Override
	public void onClick(View view) {
		activity.finishWithFile(view.getTag().toString());
	}

	@Override
	public void onLoaded(Drawable drawable, ImageView view, String path) {
		view.setImageDrawable(drawable);
	}
}
