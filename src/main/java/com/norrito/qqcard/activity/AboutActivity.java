/*
 * Shows the about screen: onCreate fills a version label, an optional channel label and a text
 * block built by buildAboutText. The block depends on the device locale: a Chinese text with
 * software and author sections, or a shorter English author-only text.
 */
package com.norrito.qqcard.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norrito.qqcard.util.AppUtils;
import com.norrito.qqcarduy.R;

import java.util.Locale;

public class AboutActivity extends BaseActivity {

    private StringBuilder buildAboutText() {
        StringBuilder about = new StringBuilder();
        // contains("zh") matches any language code holding those letters. Every other locale gets
        // the English branch, which has no software section and no feedback group line.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            about.append("【关于软件】\n\n");
            about.append("照片墙美化工具可以帮你制作个性的QQ名片图片。支持相册八组图，也支持全屏九组图哦！\n\n");
            about.append("现在，也支持陌陌了，还可以自定义！\n\n");

            about.append("【关于作者】\n\n");
            about.append("作者 : Example Dev\t\n");
            about.append("Q Q : 10000001\n");
            about.append("微博 : http://microblog.example/10000001\n\n");
            about.append("(有问题请到QQ群中反馈:20000002)\n");
        } else {
            about.append("【About Author】\n\n");
            about.append("Author : Example Dev\t\n\n");
            about.append("Q Q  : 10000001\n\n");
            about.append("Microblog : http://microblog.example/10000001\n\n");
        }
        return about;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        a(R.layout.about);

        setTitle(R.string.about);
        String version = AppUtils.getVersionName(this);
        String channel = AppUtils.getChannel(this);

        TextView versionLabel = (TextView) findViewById(R.id.version);
        versionLabel.setText("V " + version);
        // An empty channel leaves the channel label as the layout defines it. Only a non-empty
        // value is written.
        if (channel.length() > 0) {
            TextView channelLabel = (TextView) findViewById(R.id.channel);
            channelLabel.setText("(channel：" + channel + ")");
        }

        TextView aboutText = (TextView) findViewById(R.id.tv_about);
        aboutText.setText(buildAboutText());
    }

}
