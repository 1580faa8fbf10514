package com.norrito.qqcard.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.norrito.qqcarduy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Runs the main looper until the processing dialog is gone. */
	static void settle(MainActivity activity) throws InterruptedException {
		for (int i = 0; i < 500 && activity.processingDialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startCutsTheDemoIntoThreeAndShowsHelp() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(activity);

		Bitmap demo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.demo);
		for (int id : new int[] { R.id.img1, R.id.img2, R.id.img3 }) {
			ImageView image = (ImageView) activity.findViewById(id);
			assertEquals(demo.getWidth() / 3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		}
		assertEquals(HelpActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
