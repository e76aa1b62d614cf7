/*
 * Polls the spatial-data plugin for the result of a layer synchronization, judges each layer
 * download as success or failure, and builds a failure report the user can read.
 * isDownloadComplete registers the poll callbacks. When the response reports finished, the
 * callback writes each failed layer's name and reason into mLayerDownloadResponse and
 * mLockedLayers, stores the failed set in shared preferences, and applies the synchronization.
 * Callers then read the results through getSDMPollSynchronize, hasLockedLayers and
 * getLockedLayersResponse, which show only what the callback has already written.
 */
package com.zalrobex.llgsdk.layers.download.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.synchronize.SDMPollSynchronize;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.sdkframelayout.misc.HttpRequestCode;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LayersDownloadViewModel extends ViewModel {

    @NonNull
    private static final String TAG = "LayersDownloadViewModel.class";
    /**
     * Holds the last poll response given to the callback; it is null until the first response
     * arrives.
     */
    private SDMPollSynchronize sdmPollSynchronize;
    @NonNull
    private Set<String> mLockedLayers = new HashSet<>();
    private boolean mHasLockedLayers = false;
    @NonNull
    private StringBuilder mLayerDownloadResponse = new StringBuilder("");

    private void setSDMPollSynchronize(SDMPollSynchronize sdmPollSynchronize) {
        this.sdmPollSynchronize = sdmPollSynchronize;
    }

    @NonNull
    public String getLockedLayersResponse(Context context) {
        // An empty report means no failure text, and the result is then "". Otherwise the
        // localized failure heading is followed by a newline and the accumulated layer lines.
        if(mLayerDownloadResponse.toString().length() > 0)
            return context.getString(R.string.msg_download_failed)+"\n"+mLayerDownloadResponse.toString();
        else
            return "";
    }

    public SDMPollSynchronize getSDMPollSynchronize() {
        return sdmPollSynchronize;
    }

    public boolean hasLockedLayers(){
        return mHasLockedLayers;
    }

    public boolean isDownloadComplete(Context context){
        // Holds the flag that the poll callback writes; the method returns whatever value the flag
        // has at the return statement.
        AtomicBoolean downloadComplete = new AtomicBoolean(false);

        SpatialData.getInstance().pollSynchronize((sdmResponse) -> {

            setSDMPollSynchronize(sdmResponse);
            // An unfinished response only stores the response and leaves the flag false; layer
            // results are judged only once the sync reports finished.
            if (sdmResponse.getFinished()) {
                int expectedLayerDownloadCount = sdmResponse.getLayers().size();
                int actualLayerDownloadCount = 0;

                int curlcode = 0, httpresponse = 0;
                for (int layerIndex = 0; layerIndex < sdmResponse.getLayers().size(); ++layerIndex) {
                    boolean layerDownloadFailed = false;
                    curlcode = sdmResponse.getLayers().get(layerIndex).getCurlcode();
                    httpresponse = sdmResponse.getLayers().get(layerIndex).getHttpresponse();
                    // Status 416 counts as success along with any 2xx status, but a nonzero curl
                    // code still fails the layer. For example, 200 with curl code 0 succeeds, 200
                    // with curl code 7 fails, and 404 fails whatever the curl code.
                    if((httpresponse == 416 || (httpresponse >= 200 && httpresponse <= 299) ))
                    {
                        //success
                        if(curlcode != 0)
                            layerDownloadFailed = true;
                    }
                    else
                    {
                        //failed
                        layerDownloadFailed = true;
                    }
                    if(layerDownloadFailed)
                    {
                        mLayerDownloadResponse.append(String.format(context.getString(R.string.msg_downloaded_layer), sdmResponse.getLayers().get(layerIndex).getName()));
                        // The tcp line is added only for a positive curl code, and the https line
                        // only for a status that is not a success. So a layer with status 200 and
                        // curl code 7 gets just the tcp line.
                        if(curlcode > 0)
                            mLayerDownloadResponse.append(String.format("tcp: %s(%d)\n", sdmResponse.getLayers().get(layerIndex).getCurlmessage(),curlcode));
                        if((httpresponse != 416 && (httpresponse < 200 || httpresponse > 299)) )
                        {
                            String httpServerResponse = new HttpRequestCode().messageForHttpResponse(context, httpresponse);
                            mLayerDownloadResponse.append(String.format("https: %s(%s)\n\n",httpServerResponse,httpresponse));
                        }
                        // The set ignores duplicate names, and the flag stays true once any
                        // failure has been seen.
                        mLockedLayers.add(sdmResponse.getLayers().get(layerIndex).getName());
                        mHasLockedLayers = true;
                    }
                    else
                    {
                        actualLayerDownloadCount++;
                    }

                }
                LlgSharedPreferences sharedPref = LlgSharedPreferences.getInstance(context);
                Trace.d(TAG, "Layers: " + String.format("Expect %d, Got %d", expectedLayerDownloadCount, actualLayerDownloadCount));
                // For example, 5 layers with 2 failures formats the partial-success message with 3
                // and 5 and saves the failed names. When nothing failed, null is passed to clear
                // the saved set.
                if (actualLayerDownloadCount < expectedLayerDownloadCount){
                    String baseDownloadPartialSuccessString = String.format(context.getString(R.string.msg_layers_expected_downloaded_successfully), actualLayerDownloadCount, expectedLayerDownloadCount);
                    mLayerDownloadResponse.append(baseDownloadPartialSuccessString);
                    sharedPref.setLockedLayers(mLockedLayers);
                }
                else {
                    sharedPref.setLockedLayers(null);
                }
                // The synchronization is applied whether or not some layers failed, and only after
                // the failed set has been saved.
                SpatialData.getInstance().applySynchronize();
                downloadComplete.set(true);
            }
            else
            {
                downloadComplete.set(false);
            }

        }, (errorResponse) -> {

        });
        return downloadComplete.get();
    }

}
