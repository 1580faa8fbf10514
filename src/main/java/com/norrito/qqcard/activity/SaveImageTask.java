/*
 * Finds the image folder, deletes the pieces an earlier save left there, writes each piece of
 * bitmapItems at index i as (i + 1).png, records the style in PrefsHelper and sends SAVED or
 * SAVE_FAILED to uiHandler. A null folder, as when storage is not mounted, goes straight to
 * SAVE_FAILED.
 */
package com.norrito.qqcard.activity;

import android.graphics.Bitmap;

import com.norrito.qqcard.PrefsHelper;
import com.norrito.qqcard.util.AlbumItem;
import com.norrito.qqcard.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the pieces as 1.png, 2.png, ... into the image folder, in place of an earlier save's
 * numbered files, and tells uiHandler.
 */
class SaveImageTask implements Runnable {

	final MainActivity activity;

	SaveImageTask(MainActivity ac) {
		activity = ac;
	}

	@Override
	public void run() {
		File dir = StorageUtils.getImageDir();
		boolean saved = dir != null;
		if (saved) {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				// Only names made entirely of digits plus .png match, so face.png and other files
				// stay in the folder.
				if (files[i].getName().matches("\\d+\\.png")) {
					files[i].delete();
				}
			}
			try {
				for (int i = 0; i < activity.bitmapItems.size(); i++) {
					FileOutputStream out = new FileOutputStream(new File(dir, (i + 1) + ".png"));
					((AlbumItem) activity.bitmapItems.get(i)).getBitmap()
							.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
				// The style is recorded only after every piece has been written, so an IOException
				// part way skips it.
				PrefsHelper.setNewUsage(activity, activity.newStyleEnabled);
			} catch (IOException e) {
				// Any write error reports SAVE_FAILED, though pieces written before it stay on
				// disk.
				saved = false;
			}
		}
		activity.uiHandler.sendEmptyMessage(saved ? UiHandler.SAVED : UiHandler.SAVE_FAILED);
	}
}
