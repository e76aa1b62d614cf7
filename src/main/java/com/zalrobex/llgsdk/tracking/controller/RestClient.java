package com.zalrobex.llgsdk.tracking.controller;

import com.zalrobex.llgsdk.tracking.model.NameValuePair;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class RestClient {
    private static final String TAG = "RestClient";

    public String result;
    public String message;
    /**
     * perform a connection to host using the given request method
     *
     * @param method {@link String}
     * @param url    {@link String}
     * @param list   {@link ArrayList <NameValuePair>} request headers
     * @param body   {@link String} contains the latitude longitude query
     **/
    public void Execute(String method, String url, ArrayList<NameValuePair> list, String body) {
        // Cleared first so a value left by an earlier call on the same client is not read as this
        // call's outcome.
        result = null;

        HttpURLConnection conn = null;
        try {
            // When the URL cannot be parsed or opened, this is null and message already holds the
            // reason.
            conn = getHttpConnection(url, method);
            if (conn == null) {
                return;
            }

            for (NameValuePair nv : list) {
                conn.setRequestProperty(nv.getName(), nv.getValue());
            }

            // getOutputStream opens the connection itself, so the body goes out before connect(),
            // which then has no further effect.
            if (body != null) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();
            }

            // Open Connection
            conn.connect();
            // Sends the request if it has not been sent yet and waits for the status line. A 2xx
            // reply sets result to its body; any other code leaves result null.
            int responseCode = conn.getResponseCode();
            Trace.d(TAG, "The Https ResponseCode is : " + responseCode);
            if (responseCode >= 200 && responseCode < 300) {
                Scanner reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
                result = reply.hasNext() ? reply.next() : "";
                reply.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Callers read the failure reason from message; result stays null.
            message = "IOError: " + e.getMessage();
            Trace.e(TAG, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public HttpURLConnection getHttpConnection(String url, String method) {
        HttpURLConnection conn = null;

        try {
            URL apiLink = new URL(url);
            conn = (HttpURLConnection) apiLink.openConnection();
            conn.setRequestMethod(method);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Both limits are 30 s (30 * 1000 ms); when one expires, Execute receives an
            // IOException.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
        } catch (Exception e) {
            message = "Connection failed: " + e.getMessage();
            Trace.e(TAG, e.getMessage());
        }

        if (conn == null) {
            message = "Connection failed: " + "";
            Trace.e(TAG, "");
        }

        return conn;
    }
}
