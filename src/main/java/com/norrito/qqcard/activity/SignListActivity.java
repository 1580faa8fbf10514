/*
 * Shows the files in StorageUtils' "images" directory as a grid of absolute paths. onCreate shows
 * processingDialog and starts LoadLocalImagesTask on a new thread. loadLocalImages refills
 * localImagePaths and installs a fresh SignListAdapter over that list.
 */
package com.norrito.qqcard.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.Toast;

import com.norrito.qqcard.util.StorageUtils;
import com.norrito.qqcard.widget.ProcessingDialog;
import com.norrito.qqcarduy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * this activity is for select the path of image
 * 
 */
public class SignListActivity extends BaseActivity {
	ProcessingDialog processingDialog;

	/**
	 * the bridge between main ui thread and sub ui thread
	 */
	Handler uiHandler = new SignListHandler(this);

	// 用于缓存本地文件路径list
	List localImagePaths = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(R.layout.signlist);
		setTitle(R.string.sign_local_icon); // 给Activity一个Title
		processingDialog = new ProcessingDialog(this, R.string.processing);
		processingDialog.show();
		new Thread(new LoadLocalImagesTask(this)).start();
	}

	final void loadLocalImages() {

		// Clearing first keeps a repeat call from duplicating paths.
		localImagePaths.clear();

		// 获取本地文件目录,查看之前是否存在文件
		File dir = StorageUtils.getDirectory("images");

		// A missing directory shows the storage error toast instead. If listFiles returns null,
		// the list stays empty and the grid shows nothing.
		if (dir != null && dir.exists()) {
			File[] fs = dir.listFiles();
			for (int i = 0; fs != null && i < fs.length; i++) {
				localImagePaths.add(fs[i].getAbsolutePath());
			}

		} else {
			if (localImagePaths.size() <= 0) {

				Toast.makeText(this, getString(R.string.sd_card_error),
						Toast.LENGTH_SHORT).show();
			}
		}

		// These steps touch views and can show a Toast, so this method has to run on the UI
		// thread.
		GridView gv = (GridView) findViewById(R.id.gv_signlist);
		SignListAdapter adapter = new SignListAdapter(this, this,
				localImagePaths);
		gv.setAdapter(adapter);
	}

}
