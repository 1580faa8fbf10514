/*
 * ImageLoader calls onLoaded with the decoded drawable, or null, along with the view and path that
 * were given to load.
 */
package com.norrito.qqcard.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Told on the main thread when ImageLoader has loaded a file.
 */
public interface DrawableCallback {
    void onLoaded(Drawable drawable, ImageView view, String path);
}
