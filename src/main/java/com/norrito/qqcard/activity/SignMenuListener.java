/*
 * Handles the three sign-menu positions: starts the crop intent action with request code 2, opens
 * SignActivity for a result with code 3, or writes a blank 640x640 face.png into the image folder
 * and opens ImagesActivity.
 */
package com.norrito.qqcard.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.norrito.qqcard.util.StorageUtils;
import com.norrito.qqcarduy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The sign menu: 0 crop, 1 stickers, 2 transparent face.
 */
class SignMenuListener implements greendroid.widget.s {

	final MainActivity activity;

	SignMenuListener(MainActivity ac) {
		activity = ac;
	}

	/**
	 * Writes the bitmap as a PNG file; false when it can't be written.
	 */
	private static boolean writePng(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The quality value 100 does not matter for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void a(greendroid.widget.r widget, int position) {
		switch (position) {
		case 0:
			// the shown picture: the picked one, or a saved copy of the demo
			Uri source = activity.selectedUri;
			// With no picked uri, the current bitmap is first written to a temp file so the crop
			// intent has a uri to read from.
			if (source == null) {
				File copy = new File(StorageUtils.getNewImagePath());
				writePng(activity.currentBitmap, copy);
				source = Uri.fromFile(copy);
			}
			// The cropped output goes to a second fresh temp path, stored in cameraImageUri on the
			// activity before the intent starts.
			activity.cameraImageUri = Uri.fromFile(new File(StorageUtils.getNewImagePath()));
			Intent crop = new Intent("com.android.camera.action.CROP");
			crop.setDataAndType(source, "image/*");
			crop.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri);
			activity.startActivityForResult(crop, 2);
			break;
		case 1:
			activity.startActivityForResult(new Intent(activity, SignActivity.class), 3);
			break;
		case 2:
			File dir = StorageUtils.getImageDir();
			// A newly created ARGB_8888 bitmap is fully transparent, so face.png is a clear
			// 640x640 square.
			Bitmap face = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
			if (dir != null && writePng(face, new File(dir, "face.png"))) {
				activity.startActivity(new Intent(activity, ImagesActivity.class));
			} else {
				Toast.makeText(activity, activity.getString(R.string.sd_card_error),
						Toast.LENGTH_SHORT).show();
			}
			// Recycled on both branches, since the bitmap is needed only for the write.
			face.recycle();
			break;
		}
	}
}
