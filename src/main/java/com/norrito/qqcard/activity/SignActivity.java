/*
 * Lets the user place SignView overlays over the ninth item of MainActivity.instance.bitmapItems,
 * which becomes the frame's background. Overlays come from a gallery pick (request 2) or from
 * SignListActivity (request 1), decoded within 640 x 640 and tracked in signViews. The save action
 * shows processingDialog and starts ApplySignTask on a new thread. applySignToImage brings the
 * shared background to a sign_bg_size square and hands it to every overlay. Overlays are released
 * one by one when removed, and all together in onDestroy.
 */
package com.norrito.qqcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.norrito.qqcard.AppConfig;
import com.norrito.qqcard.util.AlbumItem;
import com.norrito.qqcard.util.AppUtils;
import com.norrito.qqcard.util.StorageUtils;
import com.norrito.qqcard.widget.ProcessingDialog;
import com.norrito.qqcard.widget.SignView;
import com.norrito.qqcard.widget.SignViewListener;
import com.norrito.qqcarduy.R;

import java.util.ArrayList;
import java.util.List;

public class SignActivity extends BaseActivity implements SignViewListener {

	ProcessingDialog processingDialog;

	private List signViews = new ArrayList();

	/**
	 * the bridge between main ui thread and sub ui thread
	 */
	Handler uiHandler = new SignUiHandler(this);

	private FrameLayout signFrame;

	private void addSignView(Bitmap bitmap) {
		final SignView mySign = new SignView(this);
		mySign.setBitmap(bitmap);
		mySign.setMyTouchListener(this);
		signFrame.addView(mySign);
		// 添加到list中
		signViews.add(mySign);
	}

	final void applySignToImage() {
		// Does nothing when there are no overlays.
		if (signViews.size() > 0) {

			int size = getResources().getDimensionPixelSize(R.dimen.sign_bg_size);

			Bitmap source = ((AlbumItem) MainActivity.instance.bitmapItems.get(8))
					.getBitmap();

			// Only the width is compared. If sign_bg_size were 480, a 960 x 960 background would
			// be scaled to 480 x 480, stored back at index 8 of the shared list, and the old
			// bitmap recycled; a background already 480 wide is kept as is.
			if (source.getWidth() != size) {
				// scale the background bitmap to the sign background size
				Bitmap newBitmap = StorageUtils.scaleBitmap(source, size, size);
				((AlbumItem) MainActivity.instance.bitmapItems.get(8))
						.setBitmap(newBitmap);
				AppUtils.recycleBitmap(source);
			}

			// Every overlay receives the same background bitmap now stored at index 8.
			for (int i = 0; i < signViews.size(); i++) {
				SignView mySign = (SignView) signViews.get(i);
				mySign.updateBitmap(((AlbumItem) MainActivity.instance.bitmapItems.get(8))
						.getBitmap());
			}
		}
	}

	/**
	 * Releases every overlay and empties the list; the views themselves stay in signFrame.
	 */
	final void clearSignViews() {
		for (int i = 0; i < signViews.size(); i++) {
			((SignView) signViews.get(i)).release();
		}
		signViews.clear();
	}

	@Override
	public void onSignViewRemoved(SignView view) {
		// Releasing the overlay and dropping it from signViews keeps applySignToImage from
		// updating it, and removing it from signFrame takes it off screen.
		view.release();
		signViews.remove(view);
		signFrame.removeView(view);
	}

	/**
	 * 让获得焦点的SignView之外的其他SignView都不响应触摸
	 * 
	 * @param mySign
	 * @param hasFocus
	 */
	@Override
	public void onSignViewFocusChanged(SignView mySign, boolean hasFocus) {
		// Only gaining focus has an effect: every other overlay is made untouchable, and losing
		// focus changes nothing here.
		if (hasFocus) {
			for (int i = 0; i < signViews.size(); i++) {
				if (!mySign.equals(signViews.get(i))) {
					((SignView) signViews.get(i)).setTouchable(false);
				}
			}
		}
	}

	@Override
	public boolean a(greendroid.widget.d item, int position) {
		switch (item.g()) {
		case 0:
			// The dialog is shown before ApplySignTask starts on its own thread.
			processingDialog.show();
			new Thread(new ApplySignTask(this)).start();
			return true;
		default:
			return super.a(item, position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Both request codes carry a content URI in data. Each successful decode adds a new
			// overlay, so picking twice gives two.
			if (1 == requestCode || 2 == requestCode) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					Bitmap bitmap = StorageUtils.decodeSampledBitmap(this,
							originalUri, 640, 640);
					if (bitmap != null) {
						addSignView(bitmap);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View view) {
		switch (view.getId()) {

		// Request code 2 for the gallery and 1 for the local list match the codes onActivityResult
		// accepts.
		case R.id.sign_pickimage:
			// create intent, action get content
			Intent openIntent = new Intent();
			openIntent.setAction(Intent.ACTION_GET_CONTENT);
			openIntent.setType("image/*");
			startActivityForResult(Intent.createChooser(openIntent,
					getString(R.string.select_image)), 2);
			break;
		case R.id.sign_localicon:
			startActivityForResult(new Intent(this, SignListActivity.class), 1);
			break;
		case R.id.sign_download:
			AppUtils.openUrl(activity, AppConfig.homeUrl);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(R.layout.insertpicture);
		setTitle(R.string.sign); // 给Activity一个Title
		b(super.k()
				.a(greendroid.widget.i.class)
				.a(R.drawable.ic_done)
				.b(R.string.save), 0);
		processingDialog = new ProcessingDialog(this, R.string.processing);

		signFrame = (FrameLayout) findViewById(R.id.insert_frame);

		// Index 8 is read here and in applySignToImage, so with fewer than nine items the activity
		// closes at once.
		if (MainActivity.instance.bitmapItems.size() < 9) {
			finish();
		} else {
			signFrame
					.setBackgroundDrawable(new BitmapDrawable(
							((AlbumItem) MainActivity.instance.bitmapItems
									.get(8)).getBitmap()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		clearSignViews();
	}

}
