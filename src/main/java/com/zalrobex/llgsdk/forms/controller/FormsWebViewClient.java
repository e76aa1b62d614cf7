/*
 * Passes WebView page events to a FormListener. When a page finishes loading, the listener's
 * JavaScript commands run in array order. Every URL navigation is handed to the listener as a
 * submission instead of being loaded.
 */
package com.zalrobex.llgsdk.forms.controller;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FormsWebViewClient extends WebViewClient {

  public interface FormListener {
    String[] getJavaScriptCommands();
    void submitResponseForUrl(String urlStr);
  }

  public FormListener formlistener;

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    if (formlistener == null) {
      return;
    }
    final String javaScriptCmds[] = formlistener.getJavaScriptCommands();
    if (javaScriptCmds != null) {
      for (String jCmd : javaScriptCmds ) {
        view.evaluateJavascript(jCmd,null);
      }
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {

    if (formlistener != null) {
      formlistener.submitResponseForUrl(url);
    }

    // Returning true stops the WebView from loading the URL, even when no listener is set.
    return true;
  }

}
