/*
 * Drives the main screen: an image from the gallery chooser, the camera URI, the path saved on an
 * earlier run or the bundled demo goes to processBitmap, which shows processingDialog and runs
 * ProcessImageTask on a new thread. refreshLayout then shows the AlbumItem bitmaps in bitmapItems
 * in one of three ways: three single images, a new-style grid of gridColumns columns, or an
 * old-style four-column grid with a wallpaper strip. The activity recycles bitmaps as they are
 * replaced, and all of them in onDestroy. The static instance exposes bitmapItems to SignActivity,
 * which reads its ninth item.
 */
package com.norrito.qqcard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.norrito.jay.AdManager;
import com.norrito.qqcard.AppConfig;
import com.norrito.qqcard.PrefsHelper;
import com.norrito.qqcard.adapter.AlbumAdapter;
import com.norrito.qqcard.util.AlbumItem;
import com.norrito.qqcard.util.AppUtils;
import com.norrito.qqcard.util.StorageUtils;
import com.norrito.qqcard.widget.ProcessingDialog;
import com.norrito.qqcarduy.R;
import com.umeng.fb.c_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity {

	/**
	 * layout of the old style
	 */
	ScrollView oldLayout;
	/**
	 * layout of the new style
	 */
	ScrollView newLayout;
	/**
	 * adapter of the new style grid
	 */
	AlbumAdapter newAdapter;
	/**
	 * adapter of the old style grid
	 */
	AlbumAdapter oldAdapter;
	/**
	 * grid view of the new style
	 */
	GridView newGridView;

	/**
	 * the single instance of this class
	 */
	public static MainActivity instance = null;
	/**
	 * the uri that selected by picker
	 */
	Uri selectedUri = null;
	/**
	 * the icon resource of image action
	 */
	int imageIconRes = R.drawable.ic_action_image9;
	/**
	 * the icon resource of type action
	 */
	int typeIconRes = R.drawable.ic_action_type_new;
	/**
	 * the bitmap of top default image
	 */
	Bitmap topBitmap;
	/**
	 * progress dialog
	 */
	ProcessingDialog processingDialog;

	/**
	 * the bitmap which was selected by image picker
	 */
	Bitmap currentBitmap = null;
	/**
	 * items in the bitmap item list
	 */
	List bitmapItems = new ArrayList();
	/**
	 * uri of the image returned for request code 2
	 */
	Uri cameraImageUri;
	/**
	 * the columns count of image album
	 */
	int gridColumns = 4;
	/**
	 * the rows count of image album
	 */
	int gridRows = 4;
	/**
	 * list of album items released after each refresh
	 */
	List bitmapList;
	/**
	 * container of the new style grid
	 */
	LinearLayout gridContainer;
	/**
	 * layout of three images
	 */
	LinearLayout threeImagesLayout;
	/**
	 * identify if is three images mode
	 */
	boolean threeImagesMode = true;
	/**
	 * identify if use new style
	 */
	boolean newStyleEnabled = true;
	/**
	 * feedback agent
	 */
	c_2 feedbackAgent;
	/**
	 * container bitmap of background
	 */
	Bitmap wallpaperBitmap;
	/**
	 * listener of the sign menu
	 */
	private greendroid.widget.s signMenuListener = new SignMenuListener(this);
	/**
	 * listener of the share menu
	 */
	private greendroid.widget.s shareMenuListener = new ShareMenuListener(this);

	/**
	 * Both popups are built by initMenus during onCreate and are null before that; shareMenu is
	 * used by the case 0 toolbar action and signMenu by onShowSign.
	 */
	greendroid.widget.r shareMenu;
	greendroid.widget.r signMenu;
	/**
	 * ui refresh handler
	 */
	Handler uiHandler = new UiHandler(this);

	/**
	 * Holds the time of the last back press that showed the exit toast. It starts at 0, so the
	 * first press only warns; exitIntervalMillis is the window in which a second press finishes
	 * the activity.
	 */
	private long lastBackPressTime = 0;
	private long exitIntervalMillis = 2000;

	/**
	 * A null bitmap keeps currentBitmap and just reruns the task, which is how the style,
	 * image-count and three-image toggles refresh the screen. While processingDialog is showing,
	 * every call returns at once, so no second task is started from here while the dialog is up.
	 */
	void processBitmap(Bitmap bitmap) {
		if (processingDialog.isShowing()) {
			return;
		}

		if (bitmap != null) {
			// If either side is under 20 px, the user is told and the demo image is loaded
			// instead, which re-enters this method with the resource bitmap.
			if (bitmap.getWidth() < 20 || bitmap.getHeight() < 20) {
				Toast.makeText(MainActivity.this,
						getString(R.string.image_too_small), Toast.LENGTH_SHORT)
						.show();
				loadDefaultImage();
				return;
			}

			// The previous source is recycled only when a different bitmap replaces it, so passing
			// the same bitmap again keeps it usable.
			if (currentBitmap != null && !currentBitmap.equals(bitmap)) {
				AppUtils.recycleBitmap(currentBitmap);
			}
			currentBitmap = bitmap;
		}

		processingDialog.show();
		new Thread(new ProcessImageTask(this)).start();
	}

	/**
	 * Decodes the URI within the 960 x 960 bounds given to StorageUtils. On success the URI string
	 * is saved, and onCreate reads it on the next launch to load the same image again; a failed
	 * decode falls back to the demo image.
	 */
	private void loadImageFromUri(Uri uri) {
		Bitmap bitmap = StorageUtils.decodeSampledBitmap(MainActivity.this,
				uri, 960, 960);

		if (bitmap == null) {
			loadDefaultImage();
		} else {
			selectedUri = uri;
			PrefsHelper.saveImagePath(this, selectedUri.toString());
			processBitmap(bitmap);
		}
	}

	/**
	 * Recycles the bitmap of every AlbumItem in the list and then empties it; a null list is
	 * skipped.
	 */
	private void releaseBitmapList(List list) {
		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				AppUtils.recycleBitmap(((AlbumItem) list.get(i)).getBitmap());
			}
			list.clear();
		}

	}

	/**
	 * set background
	 * 
	 * @param bitmap
	 *            the bitmap as the background
	 */
	public void setWallpaper(Bitmap bitmap) {
		// A null bitmap hides the wallpaper view rather than clearing its background.
		if (bitmap == null) {
			findViewById(R.id.wallpaper).setVisibility(View.GONE);
		} else {
			// The old wallpaper is recycled before the new one is built.
			AppUtils.recycleBitmap(wallpaperBitmap);

			// The crop keeps the strip's aspect ratio. With density 2.0 the strip is 460 px high;
			// on a 1080 px wide screen a 960 px wide bitmap gives a crop height of (960 / 1080) *
			// 460 = 408 px. The bottom 960 x 408 region is then scaled up to 1080 x 460.
			int height = (int) (230 * AppConfig.ratio);
			int width = getResources().getDisplayMetrics().widthPixels;
			int newWidth = bitmap.getWidth();
			int newHeight = (int) ((newWidth / (float) width) * height);

			if (newWidth > bitmap.getWidth()) {
				newWidth = bitmap.getWidth();
			}
			// A bitmap shorter than the crop height is used at its full height and is stretched to
			// the strip's ratio.
			if (newHeight > bitmap.getHeight()) {
				newHeight = bitmap.getHeight();
			}

			try {
				// crop the bottom part of the bitmap
				Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0,
						bitmap.getHeight() - newHeight, newWidth, newHeight);
				// zoom bitmap to screen size
				wallpaperBitmap = Bitmap.createScaledBitmap(croppedBitmap,
						width, height, true);
				findViewById(R.id.wallpaper).setBackgroundDrawable(
						new BitmapDrawable(wallpaperBitmap));
			} catch (OutOfMemoryError e) {
				// The old wallpaper is already recycled, so it must not stay drawn.
				findViewById(R.id.wallpaper).setBackgroundDrawable(null);
				Toast.makeText(this, getString(R.string.outofmemory_restart),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Recycles both item lists, the wallpaper, the default top image and the current source image.
	 */
	private void releaseBitmaps() {
		releaseBitmapList(bitmapItems);
		releaseBitmapList(bitmapList);
		AppUtils.recycleBitmap(wallpaperBitmap);
		AppUtils.recycleBitmap(topBitmap);
		AppUtils.recycleBitmap(currentBitmap);
	}

	/**
	 * The bundled demo drawable is the fallback whenever no usable image is at hand, and it is
	 * processed like a picked image.
	 */
	private void loadDefaultImage() {
		processBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.demo));
	}

	/**
	 * reset view layout
	 */
	final void refreshLayout() {

		// Three-image mode reads items 0 to 2, so the list must then hold at least three. This
		// mode switches only the grid container and the three-image row, leaving newLayout and
		// oldLayout as they were.
		if (bitmapItems != null) {
			if (newStyleEnabled) {
				if (threeImagesMode) {
					gridContainer.setVisibility(View.GONE);
					threeImagesLayout.setVisibility(View.VISIBLE);

					ImageView img1 = (ImageView) activity
							.findViewById(R.id.img1);
					img1.setImageBitmap(((AlbumItem) bitmapItems.get(0))
							.getBitmap());
					ImageView img2 = (ImageView) activity
							.findViewById(R.id.img2);
					img2.setImageBitmap(((AlbumItem) bitmapItems.get(1))
							.getBitmap());
					ImageView img3 = (ImageView) activity
							.findViewById(R.id.img3);
					img3.setImageBitmap(((AlbumItem) bitmapItems.get(2))
							.getBitmap());
				} else {
					gridContainer.setVisibility(View.VISIBLE);
					threeImagesLayout.setVisibility(View.GONE);

					// The new grid takes its column count from gridColumns, the value prefilled in
					// onShowDialog; the old grid below is always four columns.
					newGridView.setNumColumns(gridColumns);

					newAdapter.setColumns(gridColumns, activity);
					newAdapter.setItems(bitmapItems);
					newAdapter.notifyDataSetChanged();

					if (newLayout.getVisibility() == View.GONE) {
						newLayout.setVisibility(View.VISIBLE);
					}
					if (oldLayout.getVisibility() != View.GONE) {
						oldLayout.setVisibility(View.GONE);
					}
				}
			} else {
				oldAdapter.setColumns(4, activity);
				oldAdapter.setItems(bitmapItems);
				oldAdapter.notifyDataSetChanged();

				if (oldLayout.getVisibility() == View.GONE) {
					oldLayout.setVisibility(View.VISIBLE);
				}
				if (newLayout.getVisibility() != View.GONE) {
					newLayout.setVisibility(View.GONE);
				}
			}
		}
		// Only the old style shows a wallpaper. With the image9 icon active and more than eight
		// items, the ninth item is used; otherwise it falls back to the default top bitmap.
		if (!newStyleEnabled) {

			if (imageIconRes == R.drawable.ic_action_image9
					&& bitmapItems.size() > 8) {
				setWallpaper(((AlbumItem) bitmapItems.get(8)).getBitmap());
			} else {
				setWallpaper(topBitmap);
			}
		}
		// This runs after the views and adapters have been given bitmapItems, and recycles the
		// bitmaps held in bitmapList.
		releaseBitmapList(bitmapList);
	}

	/**
	 * Builds both popups once: six entries for shareMenu and three for signMenu, each followed by
	 * its listener, and both can be dismissed by touching outside.
	 */
	private void initMenus() {
		shareMenu = new greendroid.widget.o(this);
		shareMenu.a(new ShareMenuItem(this, R.drawable.gd_action_bar_share,
				R.string.share));
		shareMenu.a(new ShareMenuItem(this, R.drawable.gd_action_bar_star,
				R.string.rate));
		shareMenu.a(new ShareMenuItem(this,
				R.drawable.gd_action_bar_compose, R.string.feedback));
		shareMenu.a(new ShareMenuItem(this, R.drawable.gd_action_bar_eye,
				R.string.recommend_apps));
		shareMenu.a(new ShareMenuItem(this, R.drawable.gd_action_bar_list,
				R.string.my_apps));
		shareMenu.a(new ShareMenuItem(this, R.drawable.gd_action_bar_info,
				R.string.about));
		shareMenu.a(shareMenuListener);
		shareMenu.setOutsideTouchable(true);

		signMenu = new greendroid.widget.o(this);
		signMenu.a(new greendroid.widget.n(this, R.drawable.ic_crop, R.string.crop));
		signMenu.a(new greendroid.widget.n(this, R.drawable.ic_sign, R.string.sign));
		signMenu.a(new greendroid.widget.n(this, R.drawable.ic_face,
				R.string.trans_face));
		signMenu.a(signMenuListener);
		signMenu.setOutsideTouchable(true);
	}

	@Override
	public boolean a(greendroid.widget.d item, int position) {
		// In the old style, case 1 swaps the icon between image9 and image8, which refreshLayout
		// checks when picking the wallpaper, and reruns processing on the current bitmap; in the
		// new style it opens ImagesActivity. Case 2 flips between the new and old style, turns
		// three-image mode off whenever the result is the new style, and reruns processing.
		switch (item.g()) {
		case 0:
			shareMenu.a(item.a());
			return true;
		case 1:
			if (!newStyleEnabled) {
				imageIconRes = imageIconRes == R.drawable.ic_action_image9 ? R.drawable.ic_action_image8
						: R.drawable.ic_action_image9;
				item.a(imageIconRes);

				processBitmap(null);
			} else {
				startActivity(new Intent(this, ImagesActivity.class));
			}
			return true;
		case 2:
			typeIconRes = typeIconRes == R.drawable.ic_action_type_new ? R.drawable.ic_action_type_old
					: R.drawable.ic_action_type_new;
			item.a(typeIconRes);
			newStyleEnabled = typeIconRes == R.drawable.ic_action_type_new;
			if (newStyleEnabled) {
				threeImagesMode = false;
			}
			processBitmap(null);
			return true;
		default:
			return super.a(item, position);
		}
	}

	public void checkDownloadPrompt() {
		// Expects the value for key app_dl to hold at least three '#'-separated fields: the prompt
		// id, the message and the URL given to DownloadPromptListener. A shorter value shows
		// nothing.
		String params = com.umeng.a.a_2.a(this, "app_dl");
		String[] paramsArray = params.split("#");
		if (paramsArray.length >= 3) {
			String promptId = paramsArray[0];
			String promptContent = paramsArray[1];
			final String appUrl = paramsArray[2];

			if (!PrefsHelper.isPromptShown(MainActivity.this, promptId)) {
				// The id is marked before the dialog is built, so the marking does not depend on
				// which button closes it.
				PrefsHelper.markPromptShown(MainActivity.this, promptId);

				new AlertDialog.Builder(this)
						.setMessage(promptContent)
						.setPositiveButton("去看看",
								new DownloadPromptListener(this, appUrl))
						.setNegativeButton(
								getResources().getString(R.string.cancel), null)
						.show();

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Code 1 is the chooser started by the iv_open click and
		// carries the picked URI; code 2 decodes cameraImageUri, which must be set before that
		// request starts; code 3 only redraws. super is called in every case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3:
				refreshLayout();
				break;
			case 2:
				// load the photo with sample
				Bitmap bitmap = StorageUtils.decodeSampledBitmap(this,
						cameraImageUri, 960, 960);
				if (bitmap != null) {
					processBitmap(bitmap);
				}
				break;
			case 1:
				Uri uri = data.getData();
				if (uri != null) {
					loadImageFromUri(uri);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_open:
			// create intent, action get content
			Intent openIntent = new Intent();
			openIntent.setAction(Intent.ACTION_GET_CONTENT);
			openIntent.setType("image/*");
			startActivityForResult(Intent.createChooser(openIntent,
					getString(R.string.select_image)), 1);
			break;
		// Save shows processingDialog before SaveImageTask starts, so processBitmap ignores calls
		// for as long as the dialog is showing.
		case R.id.iv_save:
			// show dialog to save image bitmap file to sd card
			processingDialog.show();
			new Thread(new SaveImageTask(MainActivity.this)).start();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		a(R.layout.main);
		// instance is set first so SignActivity can reach bitmapItems through it.
		instance = this;

		processingDialog = new ProcessingDialog(MainActivity.this,
				R.string.processing);

		b(super
				.k()
				.a(greendroid.widget.i.class)
				.a(typeIconRes)
				.b(R.string.gd_export), 2);

		b(super
				.k()
				.a(greendroid.widget.i.class)
				.a(imageIconRes)
				.b(R.string.gd_export), 1);
		a(greendroid.widget.e.List, 0);

		initMenus();

		newLayout = (ScrollView) findViewById(R.id.layout_new);
		oldLayout = (ScrollView) findViewById(R.id.layout_old);
		oldAdapter = new AlbumAdapter(8);
		GridView oldGridView = (GridView) findViewById(R.id.album_grid_view);

		oldGridView.setAdapter(oldAdapter);

		newAdapter = new AlbumAdapter(999999);
		newGridView = (GridView) findViewById(R.id.album_grid_view_new);

		newGridView.setAdapter(newAdapter);

		topBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_top);

		gridContainer = (LinearLayout) findViewById(R.id.mygirdview);
		threeImagesLayout = (LinearLayout) findViewById(R.id.three_imgs);

		// A non-empty value is the URI saved by loadImageFromUri on an earlier run. Loading comes
		// after processingDialog, the adapters, the layouts and topBitmap are set up, because
		// processBitmap uses the dialog at once.
		String oldImagePath = PrefsHelper.getSavedImagePath(this);

		if (oldImagePath.length() > 0) {
			loadImageFromUri(Uri.parse(oldImagePath));
		} else {
			loadDefaultImage();
		}

		initUmeng();

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// The screen metrics go into AppConfig, where setWallpaper reads the density as
		// AppConfig.ratio.
		AppConfig.screenWidth = metrics.widthPixels;
		AppConfig.screenHeight = metrics.heightPixels;
		AppConfig.ratio = metrics.density;

		// When isFirstLaunch is true, the help pages open and the download prompt is skipped for
		// that launch.
		if (PrefsHelper.isFirstLaunch(this)) {
			startActivity(new Intent(this, HelpActivity.class));
		} else {
			checkDownloadPrompt();
		}

	}

	/**
	 * Runs the Umeng setup calls and creates the feedback agent. It then reads two values by key:
	 * jy_pop enables ads when it contains "true", and a non-empty jy_timeout is parsed into
	 * AppConfig.adProbability. A value that does not parse leaves the previous setting.
	 */
	public void initUmeng() {
		com.umeng.a.a_2.c(this);
		com.umeng.b.c.a(false);
		com.umeng.b.c.a((com.umeng.b.e) null);
		com.umeng.b.c.a(this);
		feedbackAgent = new c_2(this);
		feedbackAgent.c();
		com.umeng.a.a_2.d(this);
		AppConfig.adEnabled = com.umeng.a.a_2.a(this, "jy_pop").contains("true");
		String timeout = com.umeng.a.a_2.a(this, "jy_timeout");
		if (timeout.length() > 0) {
			try {
				AppConfig.adProbability = Float.valueOf(timeout);
			} catch (Exception ignored) {
			}
		}
		AdManager.getInstance(this);
		AdManager.getInstance(this).setChannel(this, AppUtils.getChannel(this));
		AdManager.getInstance(this).setAppId(this, "YOUR_AD_APP_ID");

		if (AppConfig.adEnabled) {
			// With ads on, the pop ad shows only when Math.random() returns 0.8 or more, so on
			// about one call in five.
			if (Math.random() >= 0.8) {
				AdManager.getInstance(this).showPopAd(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles every held bitmap once the activity is destroyed.
		releaseBitmaps();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is always consumed. A press at 10000 ms stores the time and shows the toast; a
		// second press at 11500 ms is 1500 ms later, under 2000, so the activity finishes. A press
		// at 12500 ms would instead warn again and restart the window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = new Date().getTime();
			if ((currentTime - lastBackPressTime) < exitIntervalMillis) {
				finish();
			} else {
				lastBackPressTime = currentTime;
				Toast.makeText(this, getString(R.string.exit_confirm),
						Toast.LENGTH_SHORT).show();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void onShowDialog(View view) {
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_input,
				null);
		final EditText etX = (EditText) layout.findViewById(R.id.tv_x);
		EditText etY = (EditText) layout.findViewById(R.id.tv_y);

		// The fields are prefilled with the current grid size, and InputDialogListener gets both
		// fields to read when the sure button is pressed.
		etX.setText(String.valueOf(gridColumns));
		etY.setText(String.valueOf(gridRows));

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title)).setView(layout)
				.setPositiveButton(R.string.sure, new InputDialogListener(this, etX, etY))
				.setNegativeButton(R.string.cancel, null).create();
		dialog.show();
	}

	public void onShowSign(View view) {
		signMenu.a(view);
	}

	public void onThree(View view) {
		// Only switching into three-image mode reprocesses, and a call while already in it does
		// nothing; leaving the mode happens in the case 2 style toggle.
		if (!threeImagesMode) {
			threeImagesMode = true;
			processBitmap(null);
		}
	}
}
