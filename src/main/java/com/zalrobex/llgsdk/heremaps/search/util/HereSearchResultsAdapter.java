/*
 * Shows two parallel string lists as key/value rows in a list view, with the value rendered as
 * HTML. getView reuses row views through a PropertyHolder stored as the view's tag, and on
 * non-tablet devices animates each row in a direction chosen by comparing its position with the
 * last row drawn. One adapter-wide flag enables or disables every row at once.
 */
package com.zalrobex.llgsdk.heremaps.search.util;

import android.content.Context;
import android.text.Html;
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

public class HereSearchResultsAdapter extends BaseAdapter {

    private  LayoutInflater mInflater;
    /**
     * The row count comes from mPropertyKeys alone, so mPropertyValues must hold at least as many
     * entries, since getView reads both at the same index.
     */
    private  ArrayList<String> mPropertyKeys, mPropertyValues;
    private Context mActivity;

    private boolean mIsEnabled = true;

    // last shown position, used to choose the animation direction in getView()
    private int lastPosition = -1;

    public HereSearchResultsAdapter(ArrayList<String> propertyKeys, ArrayList<String> propertyValues, Context activity) {
        this.mPropertyKeys = propertyKeys;
        this.mPropertyValues = propertyValues;
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // A null key list yields an empty list instead of a crash here.
        return mPropertyKeys == null ? 0 : mPropertyKeys.size();
    }

    @Override
    public String getItem(int position) {
        return mPropertyKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropertyHolder holder;
        View view;
        if (convertView == null) {
            holder = new PropertyHolder();
            view = mInflater.inflate(R.layout.property_key_value_adapter, null);
            holder.propertyKeyTV = view.findViewById(R.id.key);
            holder.propertyValueTV = view.findViewById(R.id.value);
            // The holder is kept as the tag so a recycled view skips the findViewById lookups.
            view.setTag(holder);
        }
        else {
            holder = (PropertyHolder) convertView.getTag();
            view = convertView;
        }

        String key = mPropertyKeys.get(position);
        String value = mPropertyValues.get(position);

        holder.propertyKeyTV.setText(key);
        holder.propertyValueTV.setText(Html.fromHtml(value));

        if (!ThisDevice.isTablet(mActivity)) {
            // With lastPosition 4, position 5 picks up_from_bottom and position 3 picks
            // down_from_top; the initial -1 makes row 0 use up_from_bottom.
            Animation animation = AnimationUtils.loadAnimation(mActivity,
                    (position > lastPosition) ? R.anim.up_from_bottom
                            : R.anim.down_from_top);
            view.startAnimation(animation);
        }

        // Updated even on tablets, where no animation runs.
        lastPosition = position;
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // The same flag applies to every position.
        return mIsEnabled;
    }

    public void setIsEnabled (boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    static class PropertyHolder {
        TextView propertyKeyTV;
        TextView propertyValueTV;
    }
}
