/*
 * Supplies HelpItem rows to a list widget, one HelpItemView per row, using the row position as its
 * id.
 */
package com.zalrobex.llgsdk.help.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrobex.llgsdk.help.model.HelpItem;
import com.zalrobex.llgsdk.help.view.HelpItemView;

import java.util.List;

public class HelpAdapter extends BaseAdapter {

    private List<HelpItem> mHelpItemsList;

    private Context mContext;

    public HelpAdapter(Context context, List<HelpItem> helpItemsList) {
        mContext = context;
        mHelpItemsList = helpItemsList;

    }

    @Override
    public int getCount() {
        int list=0;
        // A null list counts as zero rows, so the list widget does not ask getItem or getView,
        // which index the list directly, for any row.
        if(mHelpItemsList!=null) {
            list = mHelpItemsList.size();
        }
        return list;
    }

    @Override
    public HelpItem getItem(int position) {
        return mHelpItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused and only rebound below; the cast assumes every recycled view
        // came from this adapter.
        if (convertView == null) {
            convertView = new HelpItemView(mContext);

        }

        ((HelpItemView) convertView).bind(mHelpItemsList.get(position));

        return convertView;
    }

}
