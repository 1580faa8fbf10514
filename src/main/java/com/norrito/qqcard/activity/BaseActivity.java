/*
 * Shared base for the app's screens. onCreate records the activity and its screen density, and
 * onPause/onResume report each pause and resume to the MobclickAgent analytics. Subclasses use
 * isPickIntent to tell whether they were opened to supply an image, and finishWithFile to hand a
 * chosen file back as the activity result.
 */
package com.norrito.qqcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norrito.qqcard.util.AppUtils;
import com.norrito.qqcard.util.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import greendroid.app.GDActivity;

import java.io.File;
import java.io.IOException;

/**
 * 公共的Activity.
 *
 */
public class BaseActivity extends GDActivity {

    protected Activity activity;
    /**
     * Stays 1 until onCreate reads the display density.
     */
    float density = 1;

    /**
     * For any action other than image capture, the given path is returned as is. For capture, the
     * file is copied to the caller's "output" Uri path when that path lies outside the app's data
     * directory, and the result points at a fresh copy.
     */
    protected void finishWithFile(String path) {
        String action = getIntent().getAction();
        boolean isCapture = action != null && (action.equals("android.media.action.IMAGE_CAPTURE"));
        Intent intent = new Intent();
        if (!isCapture) {
            intent.setData(Uri.fromFile(new File(path)));
        } else {
            Bundle extras = getIntent().getExtras();
            Object object = extras != null ? extras.get("output") : null;
            if (object != null && object instanceof Uri) {
                Uri uri = (Uri) object;
                String outputPath = uri.getPath();
                if (outputPath != null && isOutsideDataDir(new File(outputPath))) {
                    AppUtils.copyFile(new File(path), new File(outputPath), true);
                }
            }

            // A new copy is made even when the output copy was written, so a capture result never
            // points at the passed-in file itself.
            String newPath = StorageUtils.getNewImagePath();
            AppUtils.copyFile(new File(path), new File(newPath), true);
            intent.setData(Uri.fromFile(new File(newPath)));
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Compares canonical paths so "." and ".." segments and links are resolved first. The
     * separator is appended before startsWith: with dataDir /data/data/pkg, /data/data/pkg2/a.jpg
     * counts as outside. If a path cannot be resolved, this returns false and no copy is made.
     */
    private boolean isOutsideDataDir(File file) {
        try {
            String target = file.getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return !target.equals(dataDir) && !target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Image capture counts as well as PICK and GET_CONTENT, so camera requests are treated like
     * pick requests.
     */
    protected boolean isPickIntent() {
        String action = getIntent().getAction();
        boolean isPick = action != null && (action.equals("android.intent.action.PICK") || action.equals("android.intent.action.GET_CONTENT"));
        boolean isCapture = action != null && (action.equals("android.media.action.IMAGE_CAPTURE"));
        return isCapture || isPick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
