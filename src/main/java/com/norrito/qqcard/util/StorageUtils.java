/*
 * Places every file under a qqcard folder on external storage: getDirectory builds and creates a
 * subfolder, and getImageDir and getNewImagePath use it for the album and temp folders.
 * decodeSampledBitmap reads an image twice, once for its size and once scaled down, and
 * scaleBitmap draws a whole bitmap into a new one of a given size.
 */
package com.norrito.qqcard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;

/**
 * The app's folder on external storage, and bitmap decoding.
 */
public class StorageUtils {

    /**
     * The named subfolder of the app's folder, created; null when storage is not mounted.
     */
    public static File getDirectory(String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "qqcard/" + name);
        // mkdirs runs on every call; it does nothing when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * Where saved pieces and the face image go.
     */
    public static File getImageDir() {
        return getDirectory("album");
    }

    /**
     * A fresh file path in the temp folder.
     */
    public static String getNewImagePath() {
        return new File(getDirectory("temp"), "img_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }

    /**
     * Decodes the uri with the largest power-of-two sample size that keeps it at least about
     * width x height; null on any failure.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, so no pixels are allocated for the
            // full-size image.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Doubles the sample size while one more halving still meets both limits: a 1000x800
            // image for 128x128 goes 1, 2, 4 and stops because 1000/8 = 125, decoding at 250x200.
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            // The second pass decodes pixels from a newly opened stream, since the first decode
            // read the old one to its end.
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Any exception in either pass gives null.
            return null;
        }
    }

    /**
     * A new mutable bitmap of width x height holding the whole source.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A null source rectangle means the whole bitmap, stretched to fill width x height with
        // filtering.
        new Canvas(bitmap).drawBitmap(source, null, new Rect(0, 0, width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }
}
