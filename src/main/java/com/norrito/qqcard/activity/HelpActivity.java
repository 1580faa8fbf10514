/*
 * A two-page guide shown in a ViewPager, with two dot images for the page position. Its two
 * buttons either open the app's store listing or simply close. Both doShare and doStart call
 * dismissGuide first and then finish the activity.
 */
package com.norrito.qqcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrito.qqcard.PrefsHelper;
import com.norrito.qqcarduy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity {

    private ViewPager viewPager;
    ImageView dot0, dot1;

    /**
     * The show-help flag is cleared only when PrefsHelper reports a first launch. In every case a
     * fade transition is set.
     */
    private void dismissGuide() {
        if (PrefsHelper.isFirstLaunch(this)) {
            PrefsHelper.setShowHelp(this, false);
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Finds every activity that can handle the market details Uri and starts each one with the
     * intent bound to its package, so each installed store opens the listing. A store that throws
     * on start is skipped. If no activity matches, a toast appears and the analytics event records
     * "no_market" instead of "new version".
     */
    public void doShare(View v) {
        dismissGuide();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String uriString = "market://details?id=com.norrito.qqcard";

            intent.setData(Uri.parse(uriString));
            List<ResolveInfo> values = getPackageManager().queryIntentActivities(intent, 0);
            if (values.size() > 0) {
                for (int i = 0; i < values.size(); i++) {
                    ResolveInfo info = values.get(i);
                    // 用每个能处理的应用市场打开详情页
                    intent = new Intent(Intent.ACTION_VIEW);
                    uriString = "market://details?id=com.norrito.qqcard";

                    intent.setData(Uri.parse(uriString));
                    // Binding to the package sends the intent straight to that store instead of
                    // through a chooser.
                    intent.setPackage(info.activityInfo.packageName);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                MobclickAgent.onEvent(this, "rate", "new version");
            } else {
                Toast.makeText(this, getString(R.string.no_market), Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(this, "rate", "no_market");
            }
        finish();
    }

    public void doStart(View v) {
        dismissGuide();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whatsnew_viewpager);
        viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
        viewPager.setOnPageChangeListener(new HelpPageChangeListener(this));
        dot0 = (ImageView) findViewById(R.id.page0);
        dot1 = (ImageView) findViewById(R.id.page1);


        LayoutInflater mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.help1, null);
        View view2 = mLi.inflate(R.layout.help2, null);

        // The list order is the page order: help1 is the first page and help2 the second.
        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);

        HelpPagerAdapter pagerAdapter = new HelpPagerAdapter(this, views);
        viewPager.setAdapter(pagerAdapter);

    }
}
