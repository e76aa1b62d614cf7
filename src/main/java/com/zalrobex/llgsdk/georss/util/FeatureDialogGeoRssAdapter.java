/*
 * Binds two parallel string lists, labels and values, to rows that each hold a label view and a
 * value view. getCount sizes the list by the label list, while getView reads both lists at the
 * same index. Values are rendered as HTML. Rows whose label starts with "Link" get clickable web
 * URLs, and an empty or literal "null" value shows as "-". On non-tablet devices each row slides
 * in from below or above depending on scroll direction, which lastPosition tracks.
 */
package com.zalrobex.llgsdk.georss.util;

import android.app.Activity;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

import java.util.ArrayList;

public class FeatureDialogGeoRssAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<String> mGeoRssProperties, mGeoRssPropertyValues;
	private LayoutInflater mInflater;
	/**
	 * Index of the row bound most recently; starting at -1 makes the first bind count as moving
	 * down the list.
	 */
	private int lastPosition = -1;
	
	
	public FeatureDialogGeoRssAdapter(ArrayList<String> geoRssPropertiesIn, ArrayList<String> geoRssPropertyValuesIn,
			Activity mActivityIn){
		
		this.mActivity = mActivityIn;
		this.mGeoRssProperties = geoRssPropertiesIn;
		this.mGeoRssPropertyValues = geoRssPropertyValuesIn;
		mInflater = LayoutInflater.from(mActivityIn);
	}

	// Get Item Count
	@Override
	public int getCount() {
		// A null label list yields an empty list instead of an exception.
		return mGeoRssProperties == null ? 0 : mGeoRssProperties.size();
	}

	// Get Property
	@Override
	public String getItem(int position) {
		return mGeoRssProperties.get(position);
	}

	// Get Id
	@Override
	public long getItemId(int position) {
		return position;
	}

	class GeoRssPropertyHolder {
		TextView propertyTV, valueTV;
	}
	
    // Returns Row Blocks
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GeoRssPropertyHolder holder = null;
		if (convertView == null) {
			holder = new GeoRssPropertyHolder();
			convertView = mInflater.inflate(R.layout.georss_feature_dialog_adapter, null);
			holder.propertyTV = (TextView) convertView.findViewById(R.id.key);
			holder.valueTV = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(holder);
		} else {
			holder = (GeoRssPropertyHolder) convertView.getTag();
		}
		String propertyText = mGeoRssProperties.get(position);
		// The value list is read at the same index as the label list, so it must be at least as
		// long or this throws IndexOutOfBoundsException.
		String propertyValue = mGeoRssPropertyValues.get(position);
		
		holder.propertyTV.setText(propertyText);
		holder.valueTV.setText(Html.fromHtml(propertyValue));
		
		// Matches the "Link:" label built by the feature dialogs, so only that row's value gets
		// clickable web URLs.
		if(propertyText.startsWith("Link")){
			Linkify.addLinks(holder.valueTV, Linkify.WEB_URLS);
		}
		
		// Tests the text after HTML conversion, so markup that renders to nothing also falls back
		// to "-".
		if (holder.valueTV.getText().toString().equalsIgnoreCase("null") 
				|| holder.valueTV.getText().toString().isEmpty()){
			holder.valueTV.setText("-");
		}
		
		if(!ThisDevice.isTablet(mActivity)){
			// For example, binding position 5 right after 4 plays up_from_bottom, and binding 3
			// after 4 plays down_from_top.
			Animation animation = AnimationUtils.loadAnimation(mActivity, (position > lastPosition) ? R.anim.up_from_bottom
					: R.anim.down_from_top);
			convertView.startAnimation(animation);
		}
		// Updated on every bind, tablets included, so the direction stays correct if animation
		// applies later.
		lastPosition = position;
		return convertView;
	}

}
