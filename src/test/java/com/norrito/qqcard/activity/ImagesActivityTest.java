/*
 * Runs ImagesActivity against external storage faked as mounted, with an 8x8 gradient written as
 * 1.png before each test and the static ad settings reset after. Helpers start the activity from
 * an intent, build a grid cell through the adapter and tap the first piece to read back the
 * returned uri. The tests cover the listing and usage hints, an empty or unlistable folder, pick
 * and capture results, the repair button and when an ad is shown.
 */
package com.norrito.qqcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrito.qqcard.AppConfig;
import com.norrito.qqcard.PrefsHelper;
import com.norrito.qqcard.util.StorageUtils;
import com.norrito.qqcarduy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesActivityTest {
	/**
	 * The single piece each test starts with, in the folder from StorageUtils.getImageDir.
	 */
	File piece;

	@Before
	public void setUp() throws Exception {
		// Storage must read as mounted before getImageDir is called, or it returns null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		piece = new File(StorageUtils.getImageDir(), "1.png");
		MainActivityTest.write(MainActivityTest.gradient(8, 8), piece);
	}

	@After
	public void tearDown() {
		AppConfig.adEnabled = false;
		// The ad settings are static, so they are reset for the tests that follow in the same run.
		AppConfig.adProbability = 0.5f;
	}

	static ImagesActivity start(Intent intent) {
		return Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
	}

	static View cell(Activity activity, int id, int position) {
		GridView grid = (GridView) activity.findViewById(id);
		// Asks the adapter for a fresh view rather than a laid-out child, so the check does not
		// depend on the grid having been measured.
		return grid.getAdapter().getView(position, null, grid);
	}

	/** Taps the only piece and returns the result's uri, or null when nothing was returned. */
	static Uri tap(Intent intent) {
		ImagesActivity activity = start(intent);
		cell(activity, R.id.album_grid_view, 0).performClick();
		// A result is read only when the tap finished the activity; a tap that leaves it running
		// gives null.
		return activity.isFinishing() ? shadowOf(activity).getResultIntent().getData() : null;
	}

	@Test
	public void listShowsThePiecesWithTheirNamesAndOneHint() throws Exception {
		// Adds face.png beside 1.png, so the grid should list two items, one named by the
		// trans_face string.
		MainActivityTest.write(MainActivityTest.gradient(8, 8), new File(piece.getParentFile(), "face.png"));
		ImagesActivity activity = start(new Intent());
		GridView grid = (GridView) activity.findViewById(R.id.album_grid_view);
		assertEquals(4, grid.getNumColumns());
		assertEquals(2, grid.getAdapter().getCount());
		String names = "";
		for (int i = 0; i < 2; i++) {
			names += ((TextView) cell(activity, R.id.album_grid_view, i).findViewById(R.id.filename)).getText();
		}
		assertTrue(names.contains("1") && names.contains(activity.getString(R.string.trans_face)));

		ImageView image = (ImageView) cell(activity, R.id.album_grid_view, 0).findViewById(R.id.image);
		// Thumbnails load on another thread and arrive by a post, so this idles the main looper
		// until a BitmapDrawable appears, for at most about a second.
		for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A width of 8 shows the real file was decoded at its full size.
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// No save has stored the usage flag yet, so isNewUsage reads its default of true and the
		// new-style hint shows.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_usage_new).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_usage).getVisibility());

		// Storing false swaps which hint shows on the next start.
		PrefsHelper.setNewUsage(activity, false);
		activity = start(new Intent());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_usage_new).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_usage).getVisibility());
	}

	@Test
	public void emptyFolderShowsNoImage() throws Exception {
		piece.delete();
		ImagesActivity activity = start(new Intent());
		// With no pieces in the folder the activity shows the no_image toast.
		assertEquals(activity.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
		// A folder that cannot be listed opens empty.
		piece.getParentFile().delete();
		// Replacing the folder with a plain file of the same name makes listing it return null.
		assertTrue(piece.getParentFile().createNewFile());
		activity = start(new Intent());
		assertEquals(0, ((GridView) activity.findViewById(R.id.album_grid_view)).getAdapter().getCount());
	}

	@Test
	public void pickReturnsTheTappedPieceAndAPlainLaunchDoesNothing() {
		// ACTION_PICK and ACTION_GET_CONTENT must both return the tapped file's uri, while a plain
		// launch must not finish.
		assertEquals(Uri.fromFile(piece), tap(new Intent(Intent.ACTION_PICK).setType("image/*")));
		assertEquals(Uri.fromFile(piece), tap(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")));
		assertNull(tap(new Intent()));
	}

	@Test
	public void captureWritesTheOutputOutsideTheDataFolderAndReturnsACopy() {
		// Three targets: a sibling folder whose path only begins with the data folder's path, a
		// file directly inside the data folder, and a path that climbs out with .. and back in.
		String dataDir = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir;
		File outside = new File(dataDir + "2/out.png");
		outside.getParentFile().mkdirs();
		File inside = new File(dataDir, "in.png");
		File dotted = new File(dataDir + "2/../" + new File(dataDir).getName() + "/dotted.png");
		for (File output : new File[] { outside, inside, dotted }) {
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
			// Every tap must still return a file of the piece's size that is not the piece itself.
			File copy = new File(tap(capture).getPath());
			assertEquals(piece.length(), copy.length());
			assertFalse(copy.equals(piece));
		}
		// Only the target outside the data folder gets written; both that resolve inside it must
		// not exist.
		assertEquals(piece.length(), outside.length());
		assertFalse(inside.exists());
		assertFalse(dotted.exists());
		// With no output extra a copy is still made and its uri returned.
		assertTrue(new File(tap(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)).getPath()).exists());
	}

	@Test
	public void repairOpensTheDefaultCameraAppDetails() {
		ImagesActivity activity = start(new Intent());
		// With no camera app known, repair only shows the toast text checked below.
		activity.onRepairQQ(null);
		assertEquals("无需修复", ShadowToast.getTextOfLatestToast());

		// Registers a fake camera both as a handler of ACTION_IMAGE_CAPTURE and as a preferred
		// activity, so repair has a package to point to.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		activity.getPackageManager().addPreferredActivity(new IntentFilter(Intent.ACTION_MAIN), 0, null,
				new ComponentName("com.example.camera", "Camera"));
		activity.onRepairQQ(null);
		Intent details = shadowOf(activity).getNextStartedActivity();
		// Repair must open the settings screen for application details of the camera's package.
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals("package:com.example.camera", details.getDataString());
	}

	@Test
	public void adShowsOnlyOutsidePickWhenTurnedOn() {
		// A probability of 1 takes chance out of the check; this first start runs with ads still
		// off.
		AppConfig.adProbability = 1f;
		start(new Intent());
		AppConfig.adEnabled = true;
		// With ads on, a pick launch must log nothing under the AdManager tag, while the plain
		// launch after it logs showAd first.
		start(new Intent(Intent.ACTION_PICK));
		assertTrue(ShadowLog.getLogsForTag("AdManager").isEmpty());
		start(new Intent());
		assertEquals("showAd", ShadowLog.getLogsForTag("AdManager").get(0).msg);
	}
}
