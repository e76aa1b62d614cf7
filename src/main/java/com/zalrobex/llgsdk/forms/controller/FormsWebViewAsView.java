package com.zalrobex.llgsdk.forms.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.RedLineForm;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.forms.view.FormsDialogFragment;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class to handle form loading / submission and passing data back to app when submitted.
 * Forms are loaded via a file:// scheme.
 */
public class FormsWebViewAsView implements FormsWebViewClient.FormListener, Handler.Callback {

  private static final int CHECK_FOR_CHANGE_TIMED_OUT = 1;
    private final Handler                       handler              = new Handler(this);       // delivers the check-for-change time out
    private       LlgBlackline               existingRedlineFormObject;

    private       int                           mSubmitOpType;
    private       Map<String, String>           queryPairs;
    public static final String                  URL_FILE             = "URL_FILE";
    private       FormsWebViewClient            webViewClient;
    private       WebView                       webView;
    private       String[]                      javaScriptCmnds;
    private       FormsDialogFragment        mFormsDialogFragment;

    /**
     * Builds JS defining form_values(), which joins each field as key=value with '&', the value
     * URI-encoded so that an '&' typed in a field stays in its value. For keys a and b it yields
     * 'a='+encodeURIComponent(document.getElementById('a').value) + '&' + 'b='+…. Returns null if
     * the object or its values are null.
     */
    public static String javaSriptFunctionGetFormValues(final LlgBlackline redlineFormObject) {
        StringBuilder b = null;
        if (redlineFormObject != null && redlineFormObject.htmlForm.values != null) {
            b = new StringBuilder();

            b.append("function form_values() {\n");
            b.append("var all;\n");
            b.append("all =");

            int i = 0;
            LinkedHashMap<String,String> valuesLinkedMap = redlineFormObject.htmlForm.values;
            Set keys = valuesLinkedMap.entrySet();
            Iterator ite = keys.iterator();
            while(ite.hasNext()) {
                Map.Entry entry = (Map.Entry)ite.next();
                String key = (String) entry.getKey();
                b.append(String.format("'%s='+encodeURIComponent(document.getElementById"
                        + "('%s').value)\n", key, key));
                // The separator goes between entries only, never after the last one.
                if (i + 1 != valuesLinkedMap.size()) {
                    b.append(" + ");
                    b.append("'&'");
                    b.append(" + ");
                }
                ++i;
            }
            b.append(";\n" + "return" + " all;\n");
            b.append("}\n");

        }
        return b == null ? null : b.toString();
    }

    /**
     * Return a map of str & str
     * @param url
     * @return
     * @throws UnsupportedEncodingException
     */

    public static Map<String, String> splitQuery(final URL url) throws UnsupportedEncodingException {
        // Kept as a LinkedHashMap so the query order is preserved. A repeated key keeps its last
        // value. For example, "?a=1&b=x%20y" gives {a=1, b=x y}, and URLDecoder also turns '+'
        // into a space.
        final Map<String,String> query_pairs = new LinkedHashMap<>();
        final String query = url.getQuery();
        if (query == null) {
            return query_pairs;
        }
        final String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                continue;
            }
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }


    /**
     * The current In-memory values will be submitted to the web client javascript
     * to the interface, to see if there is a change
     *
     * @param redlineFormObject
     */
    public void checkForChange(final LlgBlackline redlineFormObject) {
        this.existingRedlineFormObject = redlineFormObject;
        // The timeout is posted before the JS runs, so a fast reply can still cancel it. If no
        // reply comes within 500 ms, the fragment is told nothing changed.
        handler.sendEmptyMessageDelayed(CHECK_FOR_CHANGE_TIMED_OUT, 500);
        // Defines form_values first, so the next script can call it.
        evaluateJavascript(javaSriptFunctionGetFormValues(redlineFormObject));
        evaluateJavascript("window.INTERFACE.processContent(form_values())");
    }

    public void destroyWebView() {
        if ( webView == null) {
            return;
        }
        webView.clearHistory();
        webView.clearCache(true);
        // Loading a blank page stops the form's scripts before the view is destroyed.
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        // pauseTimers is process-wide and affects every WebView. onCreateView calls resumeTimers
        // to undo it.
        webView.pauseTimers();
        webView.destroy();
        // Cleared so that a repeat call returns early.
        webView = null;
    }

    public void evaluateJavascript(String javaSript) {
        webView.evaluateJavascript(javaSript, null);
    }

    /**
     * The implementation of the FormListener interface
     * @return
     */
    @Override
    public String[] getJavaScriptCommands() {
        return javaScriptCmnds;
    }


    @Override
    public boolean handleMessage(final Message msg) {
        // Reaching this point means the JS never replied, which is treated as "no change".
        if (msg.what == CHECK_FOR_CHANGE_TIMED_OUT) {
            handler.removeMessages(CHECK_FOR_CHANGE_TIMED_OUT);
            mFormsDialogFragment.dataHasChanged(false);
            return true;
        }
        return false;
    }


    /**
     * Can use a file from the disk
     *
     * @param appCompatActivity
     * @param position
     * @param submitOpType delivered back in the callback
     * @param jScriptCmnds
     * @return
     */
    public View onCreateView(Activity appCompatActivity, final FormsDialogFragment formsDialogFragment, final int position,
                             final int submitOpType,
                             final String[] jScriptCmnds) {

        mFormsDialogFragment = formsDialogFragment;
        this.mSubmitOpType = submitOpType; // Deliver back in the callback
        View view = LayoutInflater.from(appCompatActivity).inflate(R.layout.v_forms_listview_details, null);
        webView = (WebView) view.findViewById(R.id.forms_webview);
        webView.getSettings().setJavaScriptEnabled( true);
        // The name must match window.INTERFACE used in checkForChange.
        webView.addJavascriptInterface(new MyJavaScriptInterface(this), "INTERFACE");

        // Undoes the process-wide pauseTimers from an earlier destroyWebView.
        webView.resumeTimers();

        // position indexes formsForCurrentFeature.
        String theFormToLoad           = FeatureActionProcessing.getPresentForm(FeatureActionProcessing.formsForCurrentFeature.get(position));
        final String urlStrWithFileScheme = "file://".concat(theFormToLoad);
        webView.loadUrl(urlStrWithFileScheme);

        // These are read in FormsWebViewClient.onPageFinished. That callback arrives after this
        // method returns, so assigning them after loadUrl still takes effect.
        this.javaScriptCmnds = jScriptCmnds;

        /**
         * For interception of javascript alert, prompt and confirm
         */
        webView.setWebChromeClient( new WebChromeClient());
        webViewClient = new FormsWebViewClient();
        webViewClient.formlistener = this;

        // So that window.open etc does not pop up like Chrome - ie open a new tab or equiv.
        webView.setWebViewClient(webViewClient);

        return view;
    }

    /**
     * A class to set up communications with JavaScript from the Android device
     *
     */
     class MyJavaScriptInterface {
        private FormsWebViewAsView listener;

        public MyJavaScriptInterface(final FormsWebViewAsView listener) {
            this.listener = listener;
        }

        /**
         * The WebView calls this on its own background thread, not the main thread, so the reply
         * is handed to the main thread, where the dialog is shown or dismissed.
         */
        @JavascriptInterface
        public void processContent(final String aContent) {
            handler.post(() -> listener.processJSInterfaceResultString(aContent));
        }
    }


    /**
     * Is called, because the javascript is checking to see if there has been a change
     * Save the result to cross check with the original values.
     * Result passed back as a String of java string
     * @param result
     */
    public void processJSInterfaceResultString(final String result) {
        // A reply cancels the timeout, so only this result is reported.
        handler.removeMessages(CHECK_FOR_CHANGE_TIMED_OUT);
        boolean dataHasChanged = true;
        String[] parts = result.split("&");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (String part : parts) {
            int idx = part.indexOf("=");
            if (idx < 0) {
                continue;
            }
            // form_values() URI-encodes each value, so it is decoded here.
            map.put(part.substring(0, idx), Uri.decode(part.substring(idx + 1)));
        }

        // Compare the result from the javascript, with the input object.
        if (existingRedlineFormObject == null) {
            return;
        }

        LinkedHashMap linkedHashMap = existingRedlineFormObject.htmlForm.values;
        boolean linkedHashMapsIdentical = RedLineForm.linkedHashMapsIdentical(linkedHashMap, map);

        dataHasChanged = !linkedHashMapsIdentical;
        mFormsDialogFragment.dataHasChanged(dataHasChanged);
    }

    @Override
    public void submitResponseForUrl(String urlStr) {
        try {
            URL url = new URL(urlStr);
            try {
                queryPairs = splitQuery(url);
            } catch (UnsupportedEncodingException e) {
                Trace.e("Unsupported Encoding !", urlStr);
            }
        } catch (MalformedURLException e) {
            Trace.e("Malformed Url !", urlStr);
            // A malformed URL closes the dialog without calling onFormSubmit.
            mFormsDialogFragment.fragmentCallback.dismissFormDialog();
            return;
        }

        // Deliver the results back to the caller
        Intent data = new Intent();
        // Every query pair becomes a String extra, and the submit type is passed back unchanged.
        for ( Map.Entry<String,String> entry : queryPairs.entrySet() ) {
            data.putExtra(entry.getKey(), entry.getValue());
        }

        // The results are delivered before the dialog is dismissed.
        mFormsDialogFragment.fragmentCallback.onFormSubmit(data, mSubmitOpType);
        mFormsDialogFragment.fragmentCallback.dismissFormDialog();
    }

} // class
