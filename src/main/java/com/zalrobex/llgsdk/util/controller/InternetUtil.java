package com.zalrobex.llgsdk.util.controller;

import com.zalrobex.llgsdk.util.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP downloads.
 */
public class InternetUtil {
    private static final String TAG = "InternetUtil";

    /**
     * Sends a GET to the url and returns the body as a stream, for the caller to read and close.
     * A reply other than 200 gives null; a connection that fails throws.
     */
    public static InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10 * 1000);
        conn.setConnectTimeout(15 * 1000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();
        int responseCode = conn.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            Trace.d(TAG, "download of " + urlString + " answered " + responseCode);
            conn.disconnect();
            return null;
        }
        return conn.getInputStream();
    }

    /**
     * Closes the stream, if any; a failure to close is only logged.
     */
    public static void closeStream(InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            Trace.e(TAG, e.getMessage());
        }
    }
}
