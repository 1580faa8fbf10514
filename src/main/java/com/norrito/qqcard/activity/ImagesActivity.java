/*
 * Lists every file in the app's image directory in a grid to choose from, and shows one of two
 * usage hints depending on PrefsHelper. onCreate works out a thumbnail width for four columns,
 * loads the grid, and may show an ad when the screen was not opened to pick or capture. onRepairQQ
 * checks whether a camera app is also a preferred handler for the main action. If it is, it opens
 * that app's system settings page so the user can clear the default.
 */
package com.norrito.qqcard.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.norrito.jay.AdManager;
import com.norrito.qqcard.AppConfig;
import com.norrito.qqcard.PrefsHelper;
import com.norrito.qqcard.util.StorageUtils;
import com.norrito.qqcarduy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesActivity extends BaseActivity {
    /**
     * Holds absolute path strings. It is cleared and refilled on each loadImages call.
     */
    List images = new ArrayList();
    /**
     * Pixel width of one of four columns, set once in onCreate.
     */
    int thumbSize = 0;

    private void loadImages() {
        images.clear();

        // Every entry in the directory is added without filtering by type, in the order listFiles
        // returns.
        File storage = StorageUtils.getImageDir();
        if (storage != null && storage.exists()) {
            File[] files = storage.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                images.add(files[i].getAbsolutePath());
            }
            // The "no image" toast appears only when the directory exists but is empty or cannot be
            // listed. A missing directory shows nothing.
            if (files == null || files.length <= 0) {
                Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
            }
        }

        // The adapter is set even when the list is empty, so the grid then shows nothing.
        GridView gridView = (GridView) findViewById(R.id.album_grid_view);
        ImageGridAdapter imageGridAdapter = new ImageGridAdapter(this, this, images);
        gridView.setAdapter(imageGridAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(R.layout.broswer);

        setTitle(R.string.select_image);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Subtracts both side paddings, both margins and the three gaps between four columns. For
        // example, with a 720px screen, padding 10, margin 8 and gap 4, padding is 20+16+12=48, so
        // thumbSize is 672/4=168.
        int padding = (int) (getResources().getDimension(R.dimen.album_padding_lr) * 2 + getResources()
                .getDimension(R.dimen.album_margin) * 2 + 3 * getResources().getDimension(R.dimen.album_grid_space));
        int imageViewWidth = displayMetrics.widthPixels - padding;

        thumbSize = imageViewWidth / 4;

        loadImages();

        if (PrefsHelper.isNewUsage(this)) {
            findViewById(R.id.tv_usage_new).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_usage).setVisibility(View.VISIBLE);
        }

        // While adEnabled is false the check stops before Math.random. Otherwise the ad shows when
        // a random value in [0,1) falls below adProbability.
        if (!isPickIntent() && AppConfig.adEnabled && Math.random() < AppConfig.adProbability) {
            AdManager adLink = AdManager.getInstance(this);
            adLink.showAd(this);
        }
    }

    public void onRepairQQ(View v) {
        // Any exception in the lookup or in starting the settings screen is dropped with no
        // message.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            IntentFilter mainFilter = new IntentFilter(Intent.ACTION_MAIN);
            List<IntentFilter> allFilter = new ArrayList<IntentFilter>();
            allFilter.add(mainFilter);
            List<ComponentName> homeComponents = new ArrayList<ComponentName>();
            PackageManager pm = getPackageManager();
            // Fills homeComponents with the components the user chose as defaults for filters
            // matching ACTION_MAIN.
            pm.getPreferredActivities(allFilter, homeComponents, null);

            String defaultPackage = null;

            // find a camera app that is set as a preferred default
            for (ResolveInfo resolveInfo : resolveInfos) {
                // Every camera package is compared with every preferred component. A later match
                // overwrites an earlier one, so the last matching package is used.
                for (ComponentName name : homeComponents) {
                    if (name.getPackageName().compareTo(resolveInfo.activityInfo.packageName) == 0) {
                        defaultPackage = resolveInfo.activityInfo.packageName;
                    }
                }
            }

            // The toast tells the user to tap the "clear defaults" button at the bottom of the
            // details page. When no match is found, a short toast says no repair is needed.
            if (defaultPackage != null) {
                Intent intentDetail = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", defaultPackage, null);
                intentDetail.setData(uri);
                startActivity(intentDetail);
                Toast.makeText(this, "请点击页面底部的“清除默认设置”", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "无需修复", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
}
