/*
 * Activity that loads a local HTML form from the file path in its extras with JavaScript enabled,
 * and exposes the extra JavaScript command array through getJavaScriptCommands. When its
 * FormsWebViewClient reports a submit URL, the query string is split into decoded key/value pairs.
 * Each pair is copied as a string extra onto the result intent, and the activity finishes with
 * RESULT_OK.
 */
package com.zalrobex.llgsdk.forms.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.forms.controller.FormsWebViewClient;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FormsWebView extends Activity implements FormsWebViewClient.FormListener {
    public static final String URL_FILE = "URL_FILE";
    public static final String JS_ARRAY_KEY = "javascript";
    private String[] javaScriptCmnds;
    private Map<String, String> queryPairs;
    /**
     * Splits each '&'-separated pair at its first '=' and URL-decodes both sides as UTF-8; pairs
     * without '=' are skipped, and a repeated key keeps its last value in its first-seen position.
     * Example: a=1&b=x%20y&flag gives {a=1, b=x y}, and a null query gives an empty map.
     */
    public static Map<String, String> splitQuery(URL url)
            throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        if (query == null) {
            return query_pairs;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                continue;
            }
            query_pairs.put(
                    URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }
    
    @Override
    public String[] getJavaScriptCommands() {
        return javaScriptCmnds;
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without extras, nothing is loaded and the command array stays null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String urlPath = b.getString(URL_FILE);
            webView.loadUrl("file://" + urlPath);
            javaScriptCmnds = b.getStringArray(JS_ARRAY_KEY);
        }
        webView.setWebChromeClient(new WebChromeClient());
        
        FormsWebViewClient webViewClient = new FormsWebViewClient();
        // Registering this activity lets the client call back with the submit URL.
        webViewClient.formlistener = this;
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void submitResponseForUrl(String url) {
        URL url_form = null;
        try {
            // A malformed URL finishes the activity without setting a result, so the caller gets
            // no form data.
            url_form = new URL(url);
            try {
                queryPairs = splitQuery(url_form);
            } catch (UnsupportedEncodingException e) {
                Trace.e("Unsupported Encoding !", url);
            }
        } catch (MalformedURLException e) {
            Trace.e("Malformed Url !", url);
            finish();
            return;
        }
        Intent returnIntent = new Intent();
        Set<Entry<String, String>> entrySet = queryPairs.entrySet();
        for (Entry<String, String> entry : entrySet) {
            String key= entry.getKey();
            String value = entry.getValue();
            returnIntent.putExtra(key, value);
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
