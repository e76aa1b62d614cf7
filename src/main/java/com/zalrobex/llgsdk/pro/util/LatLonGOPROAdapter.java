/*
 * Feeds a list view from a list of LatLonGOPROListItem objects, filling three text views per row
 * with each item's name, description and button text. A row's views are looked up once and cached
 * in a holder kept as the row's tag, so recycled rows skip the lookups.
 */
package com.zalrobex.llgsdk.pro.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.pro.model.LatLonGOPROListItem;

import java.util.ArrayList;

/**
 * Adapter Class to deal all Adapter Related Methods using {@linkplain LatLonGOPROListItem}
 */
public class LatLonGOPROAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes to it show on the next getCount or
     * getView; getCount treats null as an empty list.
     */
    private ArrayList<LatLonGOPROListItem> mLatLonGOPROListItem;
    private LayoutInflater mInflater;

    /**
     * ViewHolder Pattern Class inorder to create list items for {@linkplain LatLonGOPROListItem} model
     */
    private static class LatLonGOPROListHolder {
        TextView mItemName;
        TextView mItemDescription;
        TextView mItemButton;
    }

    public LatLonGOPROAdapter(Context context, final ArrayList<LatLonGOPROListItem> mLatLonGOPROListItem) {
        this.mLatLonGOPROListItem = mLatLonGOPROListItem;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mLatLonGOPROListItem != null ? mLatLonGOPROListItem.size() : 0;
    }

    @Override
    public LatLonGOPROListItem getItem(int position) {
        return mLatLonGOPROListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LatLonGOPROListHolder mLatLonGOPROListHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // built; otherwise the holder stored on that row earlier is reused.
        if (convertView == null) {
            mLatLonGOPROListHolder = new LatLonGOPROListHolder();
            view = mInflater.inflate(R.layout.sample_list_item, null);
            mLatLonGOPROListHolder.mItemName = view.findViewById(R.id.textView);
            mLatLonGOPROListHolder.mItemDescription = view.findViewById(R.id.textView2);
            mLatLonGOPROListHolder.mItemButton = view.findViewById(R.id.textView3);

            view.setTag(mLatLonGOPROListHolder);
        } else {
            mLatLonGOPROListHolder = (LatLonGOPROListHolder) convertView.getTag();
        }
        // Text is set on every call, for new and reused rows alike, so a recycled row never keeps
        // the previous item's values.
        LatLonGOPROListItem latLonGOPROListItem = mLatLonGOPROListItem.get(position);
        mLatLonGOPROListHolder.mItemName.setText(latLonGOPROListItem.getItemName());
        mLatLonGOPROListHolder.mItemDescription.setText(latLonGOPROListItem.getItemDescription());
        mLatLonGOPROListHolder.mItemButton.setText(latLonGOPROListItem.getItemButton());
        return view;
    }
}
