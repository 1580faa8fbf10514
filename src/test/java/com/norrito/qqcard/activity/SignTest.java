/*
 * Tests the signing flow started from the main screen's sign menu: cropping the shown picture,
 * placing stickers on piece 8 in SignActivity, saving a transparent face, and picking local icons
 * in SignListActivity. Stickers arrive through the gallery result path and are moved by synthetic
 * multi-touch events, so their positions and sizes can be traced in pixels. Launch, settle,
 * gradient, write and assertPiece come from MainActivityTest.
 */
package com.norrito.qqcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrito.qqcard.AppConfig;
import com.norrito.qqcard.util.AlbumItem;
import com.norrito.qqcard.util.StorageUtils;
import com.norrito.qqcard.widget.SignView;
import com.norrito.qqcarduy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignTest {
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = MainActivityTest.launch();
	}

	/** Clicks the sign menu's item at this position. */
	ShadowActivity.IntentForResult signMenu(int position) {
		// iv_open serves as the anchor for the popup.
		main.onShowSign(main.findViewById(R.id.iv_open));
		((ViewGroup) main.signMenu.getContentView()).getChildAt(position).performClick();
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** SignActivity opened from the sign menu over the old style's nine pieces. */
	SignActivity openSign() throws Exception {
		((ViewGroup) main.k()).getChildAt(1).performClick();
		// Child 1 is the style item in clickBar's numbering, so signing starts from the old
		// style's nine pieces.
		MainActivityTest.settle(main);
		ShadowActivity.IntentForResult sign = signMenu(1);
		// The sign screen is requested with code 3, and building it from that intent carries its
		// extras over.
		assertEquals(3, sign.requestCode);
		return Robolectric.buildActivity(SignActivity.class, sign.intent).setup().get();
	}

	/** Adds a square sticker of one colour through the gallery button. */
	static void addSticker(SignActivity sign, int color) throws Exception {
		sign.findViewById(R.id.sign_pickimage).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(sign).getNextStartedActivityForResult();
		// The gallery pick uses request code 2.
		assertEquals(2, pick.requestCode);
		Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		sticker.eraseColor(color);
		File file = new File(sign.getCacheDir(), color + ".png");
		shadowOf(sign).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(MainActivityTest.write(sticker, file)));
		// Idles so the sticker view exists before the caller touches it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a touch with one pointer per x, y pair. */
	static boolean touch(View view, int action, float... xy) {
		// Pointer ids run from 0 in pair order; an odd trailing value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times are 0 and precision 1, so coordinates are used as given; the action is passed
		// unchanged, so pointer actions must already carry their shifted index.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void drag(View view, float x, float y, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void cropSendsTheShownPictureAndCutsTheResult() throws Exception {
		ShadowActivity.IntentForResult crop = signMenu(0);
		// The request carries the shown picture as an existing file and names cameraImageUri as
		// EXTRA_OUTPUT.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(2, crop.requestCode);
		assertTrue(new File(crop.intent.getData().getPath()).exists());
		assertEquals(main.cameraImageUri, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The test plays the cropper: it writes a 60 by 30 picture to the output uri and answers
		// with no data.
		MainActivityTest.write(MainActivityTest.gradient(60, 30), new File(main.cameraImageUri.getPath()));
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
		MainActivityTest.settle(main);
		// Three squares of 20 from a 60 by 20 strip centred at row (30 - 20) / 2 = 5.
		MainActivityTest.assertPiece(main.bitmapItems.get(0), 20, 20, 0, 5);
	}

	@Test
	public void stickerIsDrawnOntoPiece8WhereAndAsLargeAsShown() throws Exception {
		// Kept to show that the sign result makes a new wallpaper.
		Bitmap wallpaper = main.wallpaperBitmap;
		SignActivity sign = openSign();
		View frame = sign.findViewById(R.id.insert_frame);
		Bitmap background = ((BitmapDrawable) frame.getBackground()).getBitmap();
		// The frame's background is the bitmap of old-style piece 8.
		assertEquals(((AlbumItem) main.bitmapItems.get(8)).getBitmap(), background);
		addSticker(sign, Color.RED);
		// The red sticker starts at 0, 0 and moves by 20, 10.
		drag(frame, 5, 5, 25, 15);
		touch(frame, MotionEvent.ACTION_DOWN, 30, 20);
		// A second pointer at 40, 20 starts a pinch 10 apart; moving it to 50, 20 doubles the
		// distance.
		touch(frame, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 20, 40, 20);
		touch(frame, MotionEvent.ACTION_MOVE, 30, 20, 50, 20);
		touch(frame, MotionEvent.ACTION_UP, 30, 20);

		((ViewGroup) sign.k()).getChildAt(1).performClick();
		// Waits on the sign screen's own dialog, not the main one.
		MainActivityTest.settle(sign.processingDialog);
		assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
		Bitmap piece = ((AlbumItem) main.bitmapItems.get(8)).getBitmap();
		int size = sign.getResources().getDimensionPixelSize(R.dimen.sign_bg_size);
		assertEquals(size, piece.getWidth());
		// dragged to 20, 10 and scaled twice about 35, 20: it covers 5, 0 to 85, 80
		assertEquals(Color.RED, piece.getPixel(7, 2));
		// Pixels just inside both corners are red and one just past the bottom-right is not.
		assertEquals(Color.RED, piece.getPixel(83, 78));
		assertNotEquals(Color.RED, piece.getPixel(87, 82));

		// Any OK result from a SignActivity intent makes the main screen build a new wallpaper
		// bitmap.
		shadowOf(main).receiveResult(new Intent(main, SignActivity.class), Activity.RESULT_OK, null);
		assertNotEquals(wallpaper, main.wallpaperBitmap);
	}

	@Test
	public void touchesPassBelowAndTheDeleteBoxRemovesOnlyItsSticker() throws Exception {
		SignActivity sign = openSign();
		ViewGroup frame = (ViewGroup) sign.findViewById(R.id.insert_frame);
		addSticker(sign, Color.RED);
		// Moving red by 60 puts it at 60, 60 to 100, 100.
		drag(frame, 5, 5, 65, 65);
		addSticker(sign, Color.BLUE);
		SignView red = (SignView) frame.getChildAt(0);
		SignView blue = (SignView) frame.getChildAt(1);

		// Sent straight to blue, a touch at 70, 70 is not consumed; through the frame it is, by
		// the red sticker below.
		assertFalse(touch(blue, MotionEvent.ACTION_DOWN, 70, 70));
		assertTrue(touch(frame, MotionEvent.ACTION_DOWN, 70, 70));
		touch(frame, MotionEvent.ACTION_UP, 70, 70);
		assertFalse(touch(blue, MotionEvent.ACTION_DOWN, 5, 5));

		// A tap at 98, 62, near red's top-right corner, hits its delete box and removes only red.
		touch(frame, MotionEvent.ACTION_DOWN, 98, 62);
		touch(frame, MotionEvent.ACTION_UP, 98, 62);
		assertEquals(1, frame.getChildCount());
		// Blue, now alone, has moved to index 0.
		assertEquals(blue, frame.getChildAt(0));
	}

	@Test
	public void signButtonsOpenLocalIconsAndTheDownloadPage() throws Exception {
		SignActivity sign = openSign();
		sign.findViewById(R.id.sign_localicon).performClick();
		ShadowActivity.IntentForResult local = shadowOf(sign).getNextStartedActivityForResult();
		assertEquals(SignListActivity.class.getName(), local.intent.getComponent().getClassName());
		// Local icons open the list with request code 1; download opens the browser at homeUrl.
		assertEquals(1, local.requestCode);
		sign.findViewById(R.id.sign_download).performClick();
		assertEquals(AppConfig.homeUrl, shadowOf(sign).getNextStartedActivity().getStringExtra("url"));

		((ViewGroup) main.k()).getChildAt(2).performClick();
		MainActivityTest.settle(main);
		// A SignActivity built without the sign menu's intent finishes during setup.
		assertTrue(Robolectric.buildActivity(SignActivity.class).setup().get().isFinishing());
	}

	@Test
	public void transparentFaceIsSavedAndListed() {
		// Item 2 starts nothing for a result; it writes face.png to the image folder and opens the
		// list.
		signMenu(2);
		Bitmap face = StorageUtils.decodeSampledBitmap(main,
				android.net.Uri.fromFile(new File(StorageUtils.getImageDir(), "face.png")), 640, 640);
		// Decoded within 640 by 640, the face is square with a transparent corner.
		assertEquals(face.getWidth(), face.getHeight());
		assertEquals(Color.TRANSPARENT, face.getPixel(0, 0));
		assertEquals(ImagesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void localIconsListTheImagesFolder() throws Exception {
		File icon = new File(StorageUtils.getDirectory("images"), "star.png");
		MainActivityTest.write(MainActivityTest.gradient(8, 8), icon);
		SignListActivity list = Robolectric.buildActivity(SignListActivity.class).setup().get();
		MainActivityTest.settle(list.processingDialog);
		// Tapping the first cell returns the icon's file uri with RESULT_OK.
		ImagesActivityTest.cell(list, R.id.gv_signlist, 0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(android.net.Uri.fromFile(icon), shadowOf(list).getResultIntent().getData());

		// A folder that cannot be listed opens empty.
		icon.delete();
		icon.getParentFile().delete();
		// Succeeds only because the emptied folder was deleted, leaving a plain file under the
		// folder's name.
		assertTrue(icon.getParentFile().createNewFile());
		list = Robolectric.buildActivity(SignListActivity.class).setup().get();
		MainActivityTest.settle(list.processingDialog);
		assertEquals(0, ((android.widget.GridView) list.findViewById(R.id.gv_signlist)).getAdapter().getCount());

		// With storage removed the list shows the storage error and stays empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		list = Robolectric.buildActivity(SignListActivity.class).setup().get();
		MainActivityTest.settle(list.processingDialog);
		assertEquals(list.getString(R.string.sd_card_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((android.widget.GridView) list.findViewById(R.id.gv_signlist)).getAdapter().getCount());
	}
}
