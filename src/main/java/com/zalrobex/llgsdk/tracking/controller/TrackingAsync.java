package com.zalrobex.llgsdk.tracking.controller;

import android.os.AsyncTask;

import com.zalrobex.llgsdk.tracking.model.NameValuePair;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;

/**
 * An {@link AsyncTask} implementation for the reporting the Latitude/Longitude
 * to the REST service running on server specified by {@link TrackingData}
 */

public class TrackingAsync extends AsyncTask<String, Void, String> {
    private static String TAG = "TrackingAsync";

    /**
     * TrackingAsyncListener interface contains callback methods
     * for the outcome of a LatLongo server request
     */
    public interface TrackingAsyncListener {
        void onTrackReportTaskSuccess();

        void onTrackReportTaskFailure(String description);
    }

    // listener is used to notify the success or failure status to its listener
    private TrackingAsyncListener listener;
    private String errorMessage;

    public TrackingAsync(TrackingAsyncListener listener) {
        this.listener = listener;
    }

    /**
     * background function which execute in background thread
     * send a http put request to server specified in TrackingData
     *
     * @param params base url, request body, api key and building id
     * @return the result of the request, or null on failure
     */
    @Override
    protected String doInBackground(String... params) {
        // Any missing or empty parameter gives null, which onPostExecute reports as a failure
        // while errorMessage is still null.
        if (params == null) return null;
        if (params.length < 4) return null;
        if (params[0] == null || params[0].isEmpty()) return null;
        if (params[1] == null || params[1].isEmpty()) return null;
        if (params[2] == null || params[2].isEmpty()) return null;
        if (params[3] == null || params[3].isEmpty()) return null;

        // url: baseurl + building
        String base = params[0];
        String location = params[1];
        String apikey = params[2];
        String buildingId = params[3];

        String url = base + "/ws/v1/record_location/" + buildingId;

        try {
            Trace.d(TAG, "web call: " + url + location);

            ArrayList<NameValuePair> list = new ArrayList<>();
            // The API key travels as a request header, not in the URL or body.
            list.add(new NameValuePair("LatLongo-API-Key", apikey));

            RestClient restClient = new RestClient();
            // Runs synchronously on this background thread. Execute catches its own IOExceptions,
            // so those end up in restClient.message and not in the catch below.
            restClient.Execute("PUT", url, list, location);

            String result = restClient.result;
            if (result == null) errorMessage = restClient.message;

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            Trace.e(TAG, ex.getLocalizedMessage());
            errorMessage = ex.getLocalizedMessage();
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread, and listener is used without a null check, so it must be set. A
        // null result always counts as failure.
        if (result == null) {
            listener.onTrackReportTaskFailure(errorMessage);
        } else {
            listener.onTrackReportTaskSuccess();
        }
    }
}
