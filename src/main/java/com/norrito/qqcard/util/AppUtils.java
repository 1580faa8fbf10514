/*
 * Static helpers shared by the activities: reading manifest data, copying a file, recycling a
 * bitmap only once and opening a url in the in-app browser. Failures come back as "" or false, not
 * as exceptions.
 */
package com.norrito.qqcard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.norrito.qqcard.activity.BrowserActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils {

    /**
     * The manifest's versionName, "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The UMENG_CHANNEL meta-data of the manifest, "" when absent.
     */
    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle and a missing key both end as "", so callers need no null
            // check.
            String channel = metaData == null ? null : metaData.getString("UMENG_CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Copies a file; an existing target is kept unless overwrite is set. False when nothing was
     * copied.
     */
    public static boolean copyFile(File from, File to, boolean overwrite) {
        // With overwrite false an existing target returns false before any stream is opened, so
        // the target stays untouched.
        if (to.exists() && !overwrite) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            // Copies in 8 KB chunks; read returns -1 at the end of the file, which ends the loop.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null and already recycled bitmaps are skipped.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Checking isRecycled lets the same bitmap be passed here more than once.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Opens the url in BrowserActivity.
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        // The url travels in the extra named "url".
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
