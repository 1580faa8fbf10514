/*
 * Holds one bitmap that can be read and replaced; the holder does no copying or recycling of its
 * own.
 */
package com.norrito.qqcard.util;

import android.graphics.Bitmap;

/**
 * One piece of the album.
 */
public class AlbumItem {
    private Bitmap bitmap;

    public AlbumItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
