/*
 * Shows one row per layer name in the given list. Each row has a status background chosen from the
 * success map and a formatted download time from the time map, or " -- " when the layer has no
 * recorded time. The constructor keeps the caller's list and maps rather than copies, so the rows
 * reflect their contents at bind time.
 */
package com.zalrobex.llgsdk.georss.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class GeoRssListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
    /**
     * Keyed by layer name; every name in the visible list needs an entry here.
     */
    private HashMap<String, Boolean> mIsSuccessMap;
    /**
     * Keyed by layer name; a missing key means the layer has no download time to show.
     */
    private HashMap<String, Long> mDownloadedAtTimeMap;
	private ArrayList<String> mVisibleGeoRssLayer;

	public GeoRssListAdapter(Activity activity, ArrayList<String> verifiedLayerslist, HashMap<String, Long> downLoadedTime, HashMap<String, Boolean> isSuccess) { 
		this.mVisibleGeoRssLayer = verifiedLayerslist;
		this.mDownloadedAtTimeMap = downLoadedTime;
		this.mIsSuccessMap = isSuccess;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mVisibleGeoRssLayer != null ? mVisibleGeoRssLayer.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return mVisibleGeoRssLayer.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public static class ViewHolder {
    	private TextView mLayerNameTV,mTimeStampTV;
    	private View mStatusV;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A recycled row arrives as convertView with its holder in the tag, so inflation and
			// view lookups happen only for new rows.
			convertView = mLayoutInflater.inflate(R.layout.georss_list_adapter, null);
			viewHolder.mLayerNameTV = (TextView) convertView.findViewById(R.id.georss_layer_name);
			viewHolder.mTimeStampTV = (TextView) convertView.findViewById(R.id.georss_time_stamp);
			viewHolder.mStatusV = convertView.findViewById(R.id.georss_download_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String layerName = mVisibleGeoRssLayer.get(position);

		// Membership in the key set, not a null check of the value, decides between the timestamp
		// and the placeholder below.
		Set<String> downLoadedLayerName = mDownloadedAtTimeMap.keySet();
		
		// The Boolean is unboxed, so a layer missing from the success map throws
		// NullPointerException here.
		if (mIsSuccessMap.get(layerName)) {
			viewHolder.mStatusV.setBackgroundResource(ImgRepo.ic_georss_success_bg);
		} else {
			viewHolder.mStatusV.setBackgroundResource(ImgRepo.ic_georss_failure_bg);
		}
		
		viewHolder.mLayerNameTV.setText(layerName);
		
		if (downLoadedLayerName.contains(layerName)) {
			String formattedTimeStamp = DateTimeUtil.getTimeStamp(mDownloadedAtTimeMap.get(layerName));
			viewHolder.mTimeStampTV.setText(formattedTimeStamp);
		} else {
			viewHolder.mTimeStampTV.setText(" -- ");
		}
		
		return convertView;
	}
}
