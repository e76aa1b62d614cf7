/*
 * Runs a feature search off the UI thread and reports the outcome through
 * FeatureSearchAsyncListener. onPreExecute signals progress and clears both static flags.
 * doInBackground tries a mapcode search, then a name search, and otherwise falls back to returning
 * the raw text for a Here search. onPostExecute copies which path was taken into the static flags
 * before calling the listener.
 */
package com.zalrobex.llgsdk.features.controller;

import android.os.AsyncTask;

import com.brivatec.OnFlyLayerManager;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.common.SDKRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureSearchAsync extends AsyncTask<String, Void, String> {
    private FeatureSearchAsyncListener listener;
    private boolean searchResultExpected = false;
    private boolean mapcodeSearched = false;
    private boolean hereSearched = false;
    /**
     * Shared by all instances: any starting search clears them and its finish sets them, so
     * overlapping searches overwrite each other.
     */
    public static boolean isSearchOnMapcodeEnable = false;
    public static boolean isSearchOnHereEnable = false;

    public interface FeatureSearchAsyncListener {
        void onSearchInProgress(boolean searchResultExpected);
        void onFeatureSearchComplete(String result, boolean searchResultExpected);
    }

    public FeatureSearchAsync(FeatureSearchAsyncListener _listener, boolean forcedSearchResult) {
        listener = _listener;
        searchResultExpected = forcedSearchResult;
    }

    @Override
    protected void onPreExecute() { listener.onSearchInProgress(searchResultExpected); isSearchOnHereEnable = false; isSearchOnMapcodeEnable = false; }

    @Override
    protected String doInBackground(String... params) {
        /*
         * params[0] is the search text, params[1] to params[4] are the
         * numeric values passed on to the mapcode search
         */
        String result = null;
        // Params 2 to 4 are not checked here, so advanced mode needs all five values as parseable
        // numbers.
        if ( params[0] == null) return "";
        else if ( params[0].length() == 0 ) return "";
        else if ( params[1].length() == 0 ) return "";

        if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
            result = SpatialData.getInstance().getFeaturesMatchingMapcode(
                    params[0], Double.parseDouble(params[1]), Double.parseDouble(params[2]), Double.parseDouble(params[3]), Double.parseDouble(params[4]));

            // A mapcode hit returns at once and later makes isSearchOnMapcodeEnable true.
            if (result.length() > 0) {
                // do nothing, results already exist
                mapcodeSearched = true;
                return result;
            }

            // Do a name search match and test if it is a match or not
            result = SpatialData.getInstance().getFeaturesMatching(params[0]);

            // Count stays 0 for unparsable JSON or a missing "features" key, so either is treated
            // as no match; {"features":[]} falls through too.
            int count = 0;
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray features = jsonObject.getJSONArray("features");
                    count = features.length();
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                if (count <= 0) {
                    // no matches found, fall through to the Here search
                }
                else {
                    return result;
                }
            }

        }
                   /* Do search on Here */
        if (!SDKRepository.getInstance().isLatLonGOAdvanced()) {
            if (params[0].length() > 0) {
                // Either branch returns the search text; the collection size only decides whether
                // hereSearched is set.
                if (OnFlyLayerManager.getInstance().getSearchCollection(params[0]).length > 0) {
                    result = params[0];
                } else {
                    hereSearched = true;
                    result = params[0];
                }
            }
        } else {
            // Advanced mode gets here only after both mapcode and name searches came back empty.
            hereSearched = true;
            result = params[0];
        }

        return result;
    }


    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread, so the flags are set before the listener reads them.
        isSearchOnMapcodeEnable = mapcodeSearched;
        isSearchOnHereEnable = hereSearched;
        listener.onFeatureSearchComplete(result, searchResultExpected);
    }
}
