/*
 * Keeps a map from path to drawable, guarded by synchronizing on the map itself. load answers from
 * the map at once or starts a new thread for that call, which decodes the file at about width x
 * height, stores the result and posts the callback to the main looper.
 */
package com.norrito.qqcard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads thumbnails of files in the background and keeps them.
 */
public class ImageLoader {
    private final int width;
    private final int height;
    /**
     * Entries are never removed, so every loaded thumbnail stays in memory for the loader's life.
     */
    private final Map cache = new HashMap();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The kept thumbnail; else null, and the callback gets it on the main thread once the file is
     * decoded.
     */
    public Drawable load(final String path, final ImageView view, final DrawableCallback callback) {
        synchronized (cache) {
            if (cache.containsKey(path)) {
                return (Drawable) cache.get(path);
            }
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = StorageUtils.decodeSampledBitmap(view.getContext(),
                        Uri.fromFile(new File(path)), width, height);
                // A failed decode is stored as null, so later loads of that path return null from
                // the map without decoding again.
                final Drawable drawable = bitmap == null ? null
                        : new BitmapDrawable(view.getResources(), bitmap);
                synchronized (cache) {
                    cache.put(path, drawable);
                }
                // The callback is posted rather than called here because it sets views, which must
                // be changed on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(drawable, view, path);
                    }
                });
            }
        }.start();
        return null;
    }
}
