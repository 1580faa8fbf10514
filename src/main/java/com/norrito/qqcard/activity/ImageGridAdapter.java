/*
 * Builds the grid cells of ImagesActivity from a list of file paths, reusing convertView when one
 * is given. Each cell stores its path as the view tag, which ImageItemClickListener reads on a
 * tap. The thumbnail comes from an ImageLoader sized thumbSize square. The loader either returns a
 * drawable at once or hands it later to ImageLoadCallback, which puts it into the same ImageView.
 */
package com.norrito.qqcard.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrito.qqcard.util.ImageLoader;
import com.norrito.qqcarduy.R;

import java.util.List;

/**
 * The adapter of the saved images grid
 */
public class ImageGridAdapter extends ArrayAdapter {
	ImageLoader imageLoader;
	final ImagesActivity activity;

	public ImageGridAdapter(ImagesActivity act, Activity context, List list) {
		super(context, 0, list);
		activity = act;
		imageLoader = new ImageLoader(act.thumbSize, act.thumbSize);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();

		// Inflate the views from XML
		View rowView = convertView;
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.gird_item, null);
		}

		// Set the data to be displayed
		String filePath = (String) getItem(position);
		ImageView signImage = (ImageView) rowView.findViewById(R.id.image);
		rowView.setTag(filePath);
		// The title is the file name after the last slash with ".png" removed. For example,
		// "/a/b/card.png" shows "card", while "/a/face_01.png" contains "face" and shows the
		// trans_face string instead.
		String title = filePath.substring(filePath.lastIndexOf("/") + 1)
				.replace(".png", "");
		TextView titleView = (TextView) rowView.findViewById(R.id.filename);
		if (title.contains("face")) {
			titleView.setText(activity.getString(R.string.trans_face));
		} else {
			titleView.setText(title);
		}

		Drawable mDrawable = imageLoader.load(filePath, signImage,
				new ImageLoadCallback(this));

		// When the loader has nothing yet, the launcher icon stays as the placeholder until the
		// callback delivers a drawable.
		if (mDrawable == null) {
			signImage.setImageResource(R.drawable.ic_launcher);
		} else {
			signImage.setImageDrawable(mDrawable);
		}

		rowView.setOnClickListener(new ImageItemClickListener(this));

		// Return the completed view to render on screen
		return rowView;
	}
}
