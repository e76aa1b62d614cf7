/*
 * Shows one GeoRSS layer's latest download time and refresh rate, and lets the user close the
 * panel or reload that layer. Call setGeoRssData before onCreateView, because onCreateView fills
 * the text fields from the stored layer. onClick then uses that same layer and the dialog that
 * onCreateView saved, and both buttons dismiss that dialog.
 */
package com.zalrobex.llgsdk.georss.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.HashMap;

/**
 * GeoRssLayerDetailsView is to display the details about the GeoRSS adhoc/persten
 * layers when the user clicks on any of name.
 */
public class GeoRssLayerDetailsView implements View.OnClickListener {
    private TextView mLatestUpdatedTimeTV;
    private TextView mRefreshRateTV;
    private String mLayerName;
    private Context mContext;
    /**
     * Hosting dialog, saved in onCreateView and dismissed by either button, so clicks are only
     * handled after onCreateView has run.
     */
    private GeoRssListDialogFragmentView mDemoGeoRssListDialogView;

    /**
     * Stays null until setGeoRssData is called; both onCreateView and the update button read it.
     */
    private GeoRssLayer mGeoRssLayer;

    public GeoRssLayerDetailsView(Context context, String layerName) {
        mLayerName = layerName;
        mContext = context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.ok_btn) {
            mDemoGeoRssListDialogView.dismiss();

        } else if (id == R.id.updt_btn) {
            // The update button looks up this layer's config entry by name and re-initialises the
            // layer with it, passing true, before closing the dialog.
            LayersItem layersItem = mGeoRssLayer.getGeoRssConfigLayerHashMap().get(mLayerName);
            mGeoRssLayer.initRssLayer(layersItem, mGeoRssLayer.getLlgHereMapUtils(), true);
            mDemoGeoRssListDialogView.dismiss();
        }
    }

    /**
     * onCreateView is to create view initialise and update the elements of view.
     *
     * @param layoutInflater layoutInflater.
     * @param geoRssListDialogFragmentView dialog that hosts this view.
     */
    public View onCreateView(LayoutInflater layoutInflater,
            GeoRssListDialogFragmentView geoRssListDialogFragmentView) {

        mDemoGeoRssListDialogView = geoRssListDialogFragmentView;
        View view = layoutInflater.inflate(R.layout.feed_details, null);
        mLatestUpdatedTimeTV = (TextView) view.findViewById(R.id.feed_msg);
        mRefreshRateTV = (TextView) view.findViewById(R.id.refresh_tv);

        // This has to run after both TextViews are found, since updateDetails writes straight into
        // them.
        updateDetails(mGeoRssLayer);
        Button okButton = (Button) view.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        Button refreshButton = (Button) view.findViewById(R.id.updt_btn);
        refreshButton.setOnClickListener(this);
        return view;
    }

    /**
     * set data model to view
     * @param geoRssLayer object of GeoRssLayer
     */
    public void setGeoRssData(GeoRssLayer geoRssLayer) {
        mGeoRssLayer = geoRssLayer;
    }

    /**
     * The parameter shadows the field of the same name, so details come from whichever layer is
     * passed in.
     */
    public void updateDetails(GeoRssLayer mGeoRssLayer) {
        HashMap<String, Long> downloadedAtTimeMap = mGeoRssLayer.getDownloadedAtTimeMap();

        // Display layer latest update time
        Long latestDown = downloadedAtTimeMap.get(mLayerName);
        // If the map holds no download time for this layer name, the failed-to-download text is
        // shown instead of a timestamp.
        if (latestDown != null) {
            String timeStamp = DateTimeUtil.getTimeStamp(latestDown);
            mLatestUpdatedTimeTV
                    .setText(mContext.getString(R.string.msg_latest_update, timeStamp));
        } else {
            mLatestUpdatedTimeTV.setText(mContext.getString(R.string.msg_latest_update,
                    mContext.getString(R.string.msg_failed_to_download)));
        }
        // The refresh rate is read from the config entry keyed by the same layer name used for the
        // download-time lookup.
        LayersItem layersItem = mGeoRssLayer.getGeoRssConfigLayerHashMap().get(mLayerName);

        // Display refresh rate
        mRefreshRateTV.setText(mContext.getString(R.string.msg_refresh_rate_,
                layersItem.getRefresh()));
    }
}
