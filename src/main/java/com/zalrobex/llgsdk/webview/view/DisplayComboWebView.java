package com.zalrobex.llgsdk.webview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrobex.llgsdk.R;

/**
 * Full-screen web page started from the help list. It shows the page given as the starting
 * intent's data; links open inside the same view.
 */
public class DisplayComboWebView extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getDataString();
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
