/*
 * Drives the main screen under Robolectric with native graphics: each test launches it, acts
 * through its views, dialogs or fields, and waits for the processing dialog to close before
 * checking bitmapItems, views, saved files or preferences. Test pictures come from gradient, whose
 * pixel colours encode their own coordinates, so assertPiece can tell from a piece's top-left
 * pixel where in the source it was cut. The static helpers here are reused by the other activity
 * tests.
 */
package com.norrito.qqcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.norrito.qqcard.AppConfig;
import com.norrito.qqcard.PrefsHelper;
import com.norrito.qqcard.util.AlbumItem;
import com.norrito.qqcard.util.StorageUtils;
import com.norrito.qqcarduy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Fresh per test from setUp; tests read and set its package-visible fields directly.
	 */
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Set before the launch so every test starts with mounted storage;
		// saveWithoutStorageShowsTheError unmounts it only afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = launch();
	}

	static MainActivity launch() throws InterruptedException {
		// setup() takes the activity through create, start and resume before settle waits on its
		// processing dialog.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(activity);
		return activity;
	}

	static void settle(MainActivity activity) throws InterruptedException {
		// An activity's work counts as done only when its processingDialog is no longer showing.
		settle(activity.processingDialog);
	}

	/** Runs the main looper until the dialog is gone. */
	static void settle(Dialog dialog) throws InterruptedException {
		// Idles once first, so posted work still runs even if the dialog never showed.
		shadowOf(Looper.getMainLooper()).idle();
		// Gives up without failing after 500 rounds of 10 ms, about five seconds; a test needing
		// the result then fails on its own assertions.
		for (int i = 0; i < 500 && dialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A picture whose pixel at x, y has red x and green y. */
	static Bitmap gradient(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Each coordinate fills an 8-bit channel, so width and height must stay at 256 or
				// below; every picture here is at most 100.
				bitmap.setPixel(x, y, Color.rgb(x, y, 128));
			}
		}
		return bitmap;
	}

	static Uri write(Bitmap bitmap, File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so decoding gives back exactly these colours.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Asserts the piece's size and where its top-left pixel came from. */
	static void assertPiece(Object item, int width, int height, int x, int y) {
		Bitmap piece = ((AlbumItem) item).getBitmap();
		assertEquals(width, piece.getWidth());
		assertEquals(height, piece.getHeight());
		// Red x and green y mean the piece starts at column x, row y of the source; for example
		// rgb(30, 15, 128) means 30, 15.
		assertEquals(Color.rgb(x, y, 128), piece.getPixel(0, 0));
	}

	static Bitmap shown(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Clicks the action bar item at this position: 0 style, 1 image, 2 list. */
	void clickBar(int position) throws InterruptedException {
		((ViewGroup) activity.k()).getChildAt(position + 1).performClick();
		// Items start at child 1, hence position + 1; settling waits for any re-cut the click
		// starts.
		settle(activity);
	}

	String nextStarted() {
		// Pops one started activity, so repeated calls return different intents.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startCutsTheDemoIntoThreeAndShowsHelp() {
		for (int id : new int[] { R.id.img1, R.id.img2, R.id.img3 }) {
			// 40 is the width of each demo piece; other tests use it to tell that the demo is
			// still shown.
			assertEquals(40, shown(activity, id).getWidth());
		}
		assertEquals(HelpActivity.class.getName(), nextStarted());
	}

	/** Opens the picture through iv_open and the chooser's result. */
	void open(Uri uri) throws InterruptedException {
		activity.findViewById(R.id.iv_open).performClick();
		// iv_open starts a chooser for a result, with the GET_CONTENT request wrapped as its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		settle(activity);
	}

	@Test
	public void openedPictureIsCutAndReopenedOnTheNextLaunch() throws Exception {
		// Three squares of 90 / 3 = 30 from a strip 30 tall centred at row (60 - 30) / 2 = 15, so
		// piece 1 starts at 30, 15.
		Uri uri = write(gradient(90, 60), new File(activity.getCacheDir(), "pick.png"));
		open(uri);

		assertPiece(activity.bitmapItems.get(1), 30, 30, 30, 15);
		// The picked uri is stored as a string, and a new launch reopens it: its third piece is 30
		// wide, not the demo's 40.
		assertEquals(uri.toString(), PrefsHelper.getSavedImagePath(activity));
		assertEquals(30, shown(launch(), R.id.img3).getWidth());
	}

	@Test
	public void tooSmallOrUnreadablePictureFallsBackToTheDemo() throws Exception {
		// 19 rows is rejected with a toast and the demo stays.
		open(write(gradient(90, 19), new File(activity.getCacheDir(), "small.png")));
		assertEquals(activity.getString(R.string.image_too_small), ShadowToast.getTextOfLatestToast());
		assertEquals(40, shown(activity, R.id.img1).getWidth());

		// A uri whose file does not exist also leaves the demo in place.
		open(Uri.fromFile(new File(activity.getCacheDir(), "missing.png")));
		assertEquals(40, shown(activity, R.id.img1).getWidth());
	}

	@Test
	public void styleToggleSwitchesOldAndNewLayouts() throws Exception {
		clickBar(0);
		assertEquals(View.VISIBLE, activity.oldLayout.getVisibility());
		assertEquals(View.GONE, activity.newLayout.getVisibility());
		GridView grid = (GridView) activity.findViewById(R.id.album_grid_view);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals(4, grid.getNumColumns());
		View wallpaper = activity.findViewById(R.id.wallpaper);
		Bitmap header = ((BitmapDrawable) wallpaper.getBackground()).getBitmap();
		// The header spans the screen width and 230 dp, converted with density and truncated to
		// int.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, header.getWidth());
		assertEquals((int) (230 * activity.getResources().getDisplayMetrics().density), header.getHeight());
		assertEquals(Color.rgb(30, 136, 229), header.getPixel(0, 0));

		// The second click returns to the new style in grid mode, not three pieces, so the default
		// 4 by 4 grid gives 16.
		clickBar(0);
		assertEquals(View.VISIBLE, activity.newLayout.getVisibility());
		assertFalse(activity.threeImagesMode);
		assertEquals(16, activity.bitmapItems.size());
	}

	@Test
	public void imageItemTogglesTheHeaderPieceOrOpensTheList() throws Exception {
		clickBar(0);
		// Old style holds eight grid pieces plus the header piece.
		assertEquals(9, activity.bitmapItems.size());
		// In old style the image item drops the header piece and redraws the header with another
		// top-left colour.
		clickBar(1);
		assertEquals(8, activity.bitmapItems.size());
		Bitmap header = ((BitmapDrawable) activity.findViewById(R.id.wallpaper).getBackground()).getBitmap();
		assertEquals(Color.rgb(96, 125, 139), header.getPixel(0, 0));

		clickBar(0);
		clickBar(1);
		assertEquals(ImagesActivity.class.getName(), nextStarted());
	}

	@Test
	public void headerThatRunsOutOfMemoryDrawsNoRecycledBitmap() throws Exception {
		clickBar(0);
		// A huge ratio makes the header fail with out of memory; the field is static and this
		// class never resets it.
		AppConfig.ratio = 1e7f;
		clickBar(1);
		assertEquals(activity.getString(R.string.outofmemory_restart), ShadowToast.getTextOfLatestToast());
		// Drawing after the failure must not throw, as it would on a recycled bitmap.
		activity.findViewById(R.id.wallpaper).draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void gridDialogCutsThePictureIntoTheGivenGrid() throws Exception {
		activity.onShowDialog(null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText columns = (EditText) dialog.findViewById(R.id.tv_x);
		EditText rows = (EditText) dialog.findViewById(R.id.tv_y);
		assertEquals("4", columns.getText().toString());
		assertEquals("4", rows.getText().toString());
		columns.setText("3");
		// 3 columns by the unchanged 4 rows gives 12 pieces, shown in three columns.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(activity);

		assertEquals(12, activity.bitmapItems.size());
		assertEquals(3, activity.newGridView.getNumColumns());
		assertEquals(12, activity.newGridView.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.gridContainer.getVisibility());
	}

	@Test
	public void threeButtonGoesBackToThreePieces() throws Exception {
		clickBar(0);
		// Two toggles leave the new style in grid mode, so onThree has 16 pieces to replace.
		clickBar(0);
		activity.onThree(null);
		settle(activity);
		assertEquals(3, activity.bitmapItems.size());
		assertEquals(View.VISIBLE, activity.threeImagesLayout.getVisibility());
		assertEquals(((AlbumItem) activity.bitmapItems.get(2)).getBitmap(), shown(activity, R.id.img3));
	}

	@Test
	public void saveReplacesTheNumberedFilesAndOpensTheList() throws Exception {
		File dir = StorageUtils.getImageDir();
		// A stale numbered file and an unnumbered one show that saving rewrites only the numbered
		// set.
		new File(dir, "5.png").createNewFile();
		new File(dir, "face.png").createNewFile();
		clickBar(0);
		activity.findViewById(R.id.iv_save).performClick();
		settle(activity);

		assertTrue(new File(dir, "9.png").exists());
		assertFalse(new File(dir, "10.png").exists());
		assertTrue(new File(dir, "face.png").exists());
		assertFalse(PrefsHelper.isNewUsage(activity));
		assertEquals(ImagesActivity.class.getName(), nextStarted());

		// Dropping the header piece leaves eight, so the second save removes 9.png.
		clickBar(1);
		activity.findViewById(R.id.iv_save).performClick();
		settle(activity);
		assertFalse(new File(dir, "9.png").exists());
		assertTrue(new File(dir, "8.png").exists());
	}

	@Test
	public void saveWithoutStorageShowsTheError() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity.findViewById(R.id.iv_save).performClick();
		settle(activity);
		assertEquals(activity.getString(R.string.sd_card_error), ShadowToast.getTextOfLatestToast());
		assertTrue(PrefsHelper.isNewUsage(activity));
	}

	@Test
	public void newStylePiecesComeFromTheCentredCrop() {
		// Calling run() directly cuts on the test thread with no dialog to wait for.
		activity.currentBitmap = gradient(90, 60);
		new ProcessImageTask(activity).run();
		assertPiece(activity.bitmapItems.get(0), 30, 30, 0, 15);
		assertPiece(activity.bitmapItems.get(2), 30, 30, 60, 15);

		activity.threeImagesMode = false;
		// Rows stay 4, so squares are min(90 / 3, 60 / 4) = 15 in a 45 by 60 block centred at
		// column (90 - 45) / 2 = 22, rounded down.
		activity.gridColumns = 3;
		new ProcessImageTask(activity).run();
		assertEquals(12, activity.bitmapItems.size());
		assertPiece(activity.bitmapItems.get(0), 15, 15, 22, 0);
		// Piece 5 is row 1, column 2: 22 + 2 * 15 = 52 and 15.
		assertPiece(activity.bitmapItems.get(5), 15, 15, 52, 15);
	}

	@Test
	public void oldStylePiecesComeFromTheBottomRows() {
		activity.newStyleEnabled = false;
		activity.currentBitmap = gradient(80, 100);
		new ProcessImageTask(activity).run();
		assertEquals(9, activity.bitmapItems.size());
		// Squares of 80 / 4 = 20 take the bottom 40 rows from row 60; piece 7 is row 1, column 3
		// at 60, 80, and the header is the 80 by 60 above.
		assertPiece(activity.bitmapItems.get(0), 20, 20, 0, 60);
		assertPiece(activity.bitmapItems.get(7), 20, 20, 60, 80);
		assertPiece(activity.bitmapItems.get(8), 80, 60, 0, 0);

		activity.currentBitmap = gradient(100, 20);
		// Height limits the squares to 20 / 2 = 10, so the 40 by 20 block is centred at column
		// (100 - 40) / 2 = 30.
		new ProcessImageTask(activity).run();
		assertPiece(activity.bitmapItems.get(1), 10, 10, 40, 0);
		// Piece 1 is at 40, 0 and piece 4 at 30, 10; with no rows left above, the header is the
		// whole 100 by 20 picture.
		assertPiece(activity.bitmapItems.get(4), 10, 10, 30, 10);
		assertPiece(activity.bitmapItems.get(8), 100, 20, 0, 0);
	}
}
