/*
 * Builds a new list of square pieces from activity.currentBitmap, keeps the previous list in
 * bitmapList, puts the new one in bitmapItems and sends PROCESSED to uiHandler. In the new style
 * the centred crop has the grid's aspect, 3 by 1 in three-images mode or else gridColumns by
 * gridRows, and is sliced row by row. The old style takes two rows of four squares from the bottom
 * of the picture, plus a ninth piece for one icon choice. Each piece is its own ARGB_8888 bitmap
 * drawn from the source.
 */
package com.norrito.qqcard.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.norrito.qqcard.util.AlbumItem;
import com.norrito.qqcarduy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts currentBitmap into new pieces for the current style, swaps them in and tells uiHandler.
 */
class ProcessImageTask implements Runnable {

	final MainActivity activity;

	ProcessImageTask(MainActivity ac) {
		activity = ac;
	}

	/**
	 * A new mutable copy of the part of source at x, y.
	 */
	private static AlbumItem piece(Bitmap source, int x, int y, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawBitmap(source, new Rect(x, y, x + width, y + height),
				new Rect(0, 0, width, height), null);
		return new AlbumItem(bitmap);
	}

	/**
	 * The centre part of source with the aspect columns:rows.
	 */
	private static Rect centreCrop(Bitmap source, int columns, int rows) {
		int width = source.getWidth();
		int height = source.getHeight();
		// Compares aspect ratios by cross-multiplying instead of dividing: a 1000x600 source for 3
		// by 1 has 1000*1 below 600*3, so the height becomes 1000*1/3 = 333 and the crop starts at
		// top (600-333)/2 = 133.
		if (width * rows > height * columns) {
			width = height * columns / rows;
		} else {
			height = width * rows / columns;
		}
		int left = (source.getWidth() - width) / 2;
		int top = (source.getHeight() - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}

	@Override
	public void run() {
		Bitmap source = activity.currentBitmap;
		List items = new ArrayList();
		if (activity.newStyleEnabled) {
			// three squares left to right, or a grid of squares row by row
			int columns = activity.threeImagesMode ? 3 : activity.gridColumns;
			int rows = activity.threeImagesMode ? 1 : activity.gridRows;
			Rect crop = centreCrop(source, columns, rows);
			// Integer division can leave up to columns-1 pixels of the crop unused on the right.
			int size = crop.width() / columns;
			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
					items.add(piece(source, crop.left + column * size, crop.top + row * size, size, size));
				}
			}
		} else {
			// two rows of four squares at the bottom; a picture flatter than 2:1 is cut to 2:1
			Rect crop = new Rect(0, 0, source.getWidth(), source.getHeight());
			// Only a picture more than twice as wide as tall is cropped: 900x400 becomes 800x400
			// at left 50, giving pieces of 200 with top 0.
			if (source.getHeight() * 2 < source.getWidth()) {
				crop = centreCrop(source, 2, 1);
			}
			int size = crop.width() / 4;
			// The two rows sit flush with the crop's bottom: a 400x600 picture gives size 100 and
			// top 600 - 200 = 400.
			int top = crop.bottom - 2 * size;
			for (int row = 0; row < 2; row++) {
				for (int column = 0; column < 4; column++) {
					items.add(piece(source, crop.left + column * size, top + row * size, size, size));
				}
			}
			// the ninth piece is the part above the rows, or the whole picture
			if (activity.imageIconRes == R.drawable.ic_action_image9) {
				// When the rows fill the whole height, top equals crop.top and nothing lies above
				// them, so the whole source becomes the ninth piece.
				if (top > crop.top) {
					items.add(piece(source, crop.left, crop.top, crop.width(), top - crop.top));
				} else {
					items.add(piece(source, 0, 0, source.getWidth(), source.getHeight()));
				}
			}
		}
		// The new list is complete before it is assigned, so bitmapItems never holds a half-filled
		// list.
		activity.bitmapList = activity.bitmapItems;
		activity.bitmapItems = items;
		activity.uiHandler.sendEmptyMessage(UiHandler.PROCESSED);
	}
}
