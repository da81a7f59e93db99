package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page inside the app: the link in extra "extra_link", titled by "extra_link_title"
 * (the purchase screen's privacy policy and terms of use).
 */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("extra_link_title"));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String link = getIntent().getStringExtra("extra_link");
        if (link != null) {
            webView.loadUrl(link);
        }
    }
}
