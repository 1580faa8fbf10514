/*
 * Runs on the main looper and switches on msg.what using the three codes the task classes send.
 * Every known code dismisses processingDialog; PROCESSED refreshes the layout first, SAVED then
 * opens ImagesActivity and SAVE_FAILED shows the storage-error toast. Any other code leaves the
 * dialog showing.
 */
package com.norrito.qqcard.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.norrito.qqcarduy.R;

/**
 * Brings the results of ProcessImageTask and SaveImageTask to the main thread.
 */
class UiHandler extends Handler {
	static final int PROCESSED = 0;
	static final int SAVED = 1;
	static final int SAVE_FAILED = 2;

	final MainActivity activity;

	UiHandler(MainActivity ac) {
		super(Looper.getMainLooper());
		activity = ac;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PROCESSED:
			activity.refreshLayout();
			activity.processingDialog.dismiss();
			break;
		case SAVED:
			activity.processingDialog.dismiss();
			activity.startActivity(new Intent(activity, ImagesActivity.class));
			break;
		case SAVE_FAILED:
			activity.processingDialog.dismiss();
			Toast.makeText(activity, activity.getString(R.string.sd_card_error),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
