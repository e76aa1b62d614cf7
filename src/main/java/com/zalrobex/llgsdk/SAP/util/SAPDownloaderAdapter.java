package com.zalrobex.llgsdk.SAP.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

/**
 * SAPAdapter treats any exception from get or post as a failed request. A reply status of 400 or
 * more throws, and the user and password set by SAPAdapter.checkCredentials go as basic auth.
 */
public class SAPDownloaderAdapter {
    @Override
    protected void finalize() {
    }
    
    public String get(String url) throws Exception {
        return send(url, "GET", null);
    }
    
    public String post(String url, String data) throws Exception {
        return send(url, "POST", data);
    }

    // The callers run on the UI thread, where Android refuses network access, so the request runs
    // on its own thread and the caller waits for the reply body.
    private String send(String url, String method, String data) throws Exception {
        FutureTask<String> task = new FutureTask<>(() -> request(url, method, data));
        new Thread(task).start();
        return task.get();
    }

    private String request(String url, String method, String data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setReadTimeout(10 * 1000);
        conn.setConnectTimeout(15 * 1000);
        SAPAdapter sapAdapter = SAPAdapter.sharedInstance();
        byte[] userPassword = (sapAdapter.user + ":" + sapAdapter.password).getBytes(StandardCharsets.UTF_8);
        conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(userPassword, Base64.NO_WRAP));
        if (data != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/atom+xml");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
