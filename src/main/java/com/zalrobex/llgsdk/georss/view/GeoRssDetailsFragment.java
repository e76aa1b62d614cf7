/*
 * Shows, for the layer named by the "layerName" argument, the time of its latest download and its
 * configured refresh rate. Both are read from a GeoRssLayer, which must be supplied through
 * setGeoRssData before the view is created. The update button re-runs initRssLayer for the layer's
 * config entry with true as the last argument. The OK button pops the fragment back stack.
 */
package com.zalrobex.llgsdk.georss.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.georss.controller.GeoRssLayer;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

public class GeoRssDetailsFragment extends Fragment implements View.OnClickListener {

	private String mLayerName;
	/**
	 * Null until setGeoRssData is called; onCreateView and onClick both dereference it.
	 */
	private GeoRssLayer mGeoRssLayer;
	private TextView mLatestUpdatedTimeTV,mRefreshRateTV;

	public static GeoRssDetailsFragment newInstance(Bundle argumentsIn) {
		GeoRssDetailsFragment fragment = new GeoRssDetailsFragment();
		fragment.setArguments(argumentsIn);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		int buttonId = v.getId();
		if(buttonId == R.id.updt_btn){
		    // The config map is keyed by layer name, the same key used by updateDetails.
		    LayersItem layerItem = (LayersItem) mGeoRssLayer.getGeoRssConfigLayerHashMap().get(mLayerName);
			mGeoRssLayer.initRssLayer(layerItem, mGeoRssLayer.getLlgHereMapUtils(),true);
		} else if (buttonId == R.id.ok_btn) {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.feed_details, null);
		
		Bundle bundle = getArguments();
		
		// Must be read before updateDetails runs, since that method uses it as the map key.
		mLayerName = bundle.getString("layerName");
		mLatestUpdatedTimeTV = view.findViewById(R.id.feed_msg);
		mRefreshRateTV = view.findViewById(R.id.refresh_tv);
		
		// Runs only after both text views are found, because updateDetails writes into them.
		updateDetails(mGeoRssLayer);
		
		Button ok_btn = view.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		
		Button update_btn =view.findViewById(R.id.updt_btn);
		update_btn.setOnClickListener(this);
		
		return view;
	}

	public void setGeoRssData(GeoRssLayer geoRssLayerIn) {
		this.mGeoRssLayer = geoRssLayerIn;
	}
	
	public void updateDetails(GeoRssLayer geoRssLayer) {
		
		// A layer with no recorded time shows the failed-to-download message instead of a
		// timestamp.
		Long mDownloadedAtTime = (Long) geoRssLayer.getDownloadedAtTimeMap().get(mLayerName);

		String formattedTimeStamp;
		
		if (mDownloadedAtTime != null) {
			
			formattedTimeStamp = DateTimeUtil.getTimeStamp(mDownloadedAtTime);
			mLatestUpdatedTimeTV.setText(getString(R.string.msg_latest_update, formattedTimeStamp));
			
		} else {
			
			mLatestUpdatedTimeTV.setText(getString(R.string.msg_latest_update, getString(R.string.msg_failed_to_download)));
		}
		
		// If the layer is missing from the config map, the lookup returns null and getRefresh
		// throws.
		mRefreshRateTV.setText(getString(R.string.msg_refresh_rate_, ((LayersItem) geoRssLayer.getGeoRssConfigLayerHashMap().get(mLayerName)).getRefresh()));
	}
}
