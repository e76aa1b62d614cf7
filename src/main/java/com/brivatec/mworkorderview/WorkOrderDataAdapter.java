/*
 * Feeds rows for a list from a string-to-string map, taking a snapshot of the map's keys at
 * construction and binding each row's two text views in getView. Each row is inflated once and
 * then reused through a ViewHolder stored in the view's tag.
 */
package com.brivatec.mworkorderview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Currently BaseAdapter custom class is adapted so that can able to add later ListView without any major workaround changes
 * But this can be further improved
 */


public class WorkOrderDataAdapter extends BaseAdapter
{
    private Activity mActivity;
    private HashMap<String, String> mWorkOrderData;
    private List<String> keys;
    private String category;

    public WorkOrderDataAdapter(Activity activity, String category, HashMap<String, String> workOrderData)
    {
        this.mActivity = activity;
        this.mWorkOrderData = workOrderData;
        this.category = category;
        // Positions follow the map's iteration order, which for a HashMap is not insertion order.
        keys = new ArrayList<String>(mWorkOrderData.keySet());
    }

    @Override
    public int getCount() {
        // Uses the map's current size while getView indexes the key snapshot, so the map must not
        // gain entries after the adapter is built.
        return (keys != null) ? mWorkOrderData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.li_workorder_details, null);
            holder = new ViewHolder();
            holder.key = (TextView) convertView.findViewById(R.id.workorder_key);
            holder.value = (TextView) convertView.findViewById(R.id.workorder_value);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // category must be non-null. For "mainList" in any letter case, an entry "Status" → "Open"
        // shows "Open" in the key view and "Status" in the value view, while other categories show
        // "Status" then "Open". A null map value shows as the text "null".
        String key, value;
        //Reverse of values and keys is only for Main List
        if(category.equalsIgnoreCase("mainList"))
        {
            String hashKey = keys.get(position);
            key = String.valueOf(mWorkOrderData.get(hashKey));
            value = keys.get(position);
        }
        else
        {
            key = keys.get(position);
            value = String.valueOf(mWorkOrderData.get(key));
        }
        holder.key.setText(key);
        holder.value.setText(value);

        return convertView;
    }

    static class ViewHolder
    {
        TextView key;
        TextView value;
    }
}
