/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript enabled, placed as
 * the action bar content. The back key walks back through the WebView history and finishes the
 * activity once no earlier page remains.
 */
package com.norrito.qqcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.norrito.qqcarduy.R;

public class BrowserActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);

        Intent intent = getIntent();
        if (intent == null)
            finish();

        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);

        setActionBarContentView(webView);
        setTitle(R.string.my_apps);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
                // Only the back key is consumed. Every other key returns false without calling
                // super.
                handled = true;
        }
        return handled;
    }
}
