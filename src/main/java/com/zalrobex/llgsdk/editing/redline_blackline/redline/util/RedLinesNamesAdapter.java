/*
 * Shows the RedLineNameItem list, with a checkbox and a name for each item. The name is coloured
 * by blackline upload state. The fragment's isEditable decides whether a row shows its checkbox or
 * its disclosure icon. refreshDataSource swaps the contents of the same list in place and redraws
 * the view.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.model.RedLineNameItem;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineViewsFragment;

import java.util.ArrayList;

public class RedLinesNamesAdapter extends BaseAdapter {

    static class RedLinesNameEntry {
        TextView redLineNameTv;
        CheckBox redLineCb;
        ImageView redlineIv;
        /**
         * The name's default colours are captured when the row is inflated, so a recycled row that
         * showed a blackline colour can return to them.
         */
        ColorStateList defaultNameColors;
    }

    private LayoutInflater mInflater;
    private ArrayList<RedLineNameItem> mRedLinenames;
    private RedLineViewsFragment mRedLinesFragment;

    public RedLinesNamesAdapter(RedLineViewsFragment mapRedLinesFragment, Context context, ArrayList<RedLineNameItem> markupNames) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference. refreshDataSource clears and refills this same
        // list, so the caller sees the change. Passing this same list back to it would clear it
        // and leave it empty.
        mRedLinenames = markupNames;
        mRedLinesFragment = mapRedLinesFragment;
    }

    @Override
    public int getCount() {
        // There is no null check, so a non-null list must be supplied.
        return mRedLinenames.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0 and getItem returns null, so rows are identified only by
        // position.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup viewGroup) {
        final RedLinesNameEntry holder;
        if (convertView == null) {
            holder = new RedLinesNameEntry();
            convertView = mInflater.inflate(R.layout.li_redline_view, null);
            holder.redLineNameTv = (TextView) convertView.findViewById(R.id.redline_title_tv);
            holder.defaultNameColors = holder.redLineNameTv.getTextColors();
            holder.redLineCb = (CheckBox) convertView.findViewById(R.id.redline_selection_cb);
            holder.redlineIv = (ImageView) convertView.findViewById(R.id.redline_disclousure);
            convertView.setTag(holder);
        } else {
            holder = (RedLinesNameEntry) convertView.getTag();
        }
        RedLineNameItem item = mRedLinenames.get(pos);
        holder.redLineCb.setChecked(item.isChecked());
        holder.redLineNameTv.setText(item.getName());

        // The checks run in order: upload complete gives dark grey, otherwise requested gives
        // light grey, otherwise blue. For example, requested and complete both true gives dark
        // grey.
        if(item.isBlackline()){
            if(item.isUploadComplete()){
                holder.redLineNameTv.setTextColor(Color.DKGRAY);
            }else if(item.isUploadRequested()){
                holder.redLineNameTv.setTextColor(Color.LTGRAY);
            }else{
                holder.redLineNameTv.setTextColor(Color.BLUE);
            }
        }else{
            // The stored default is reapplied so a recycled row does not keep a blackline colour.
            holder.redLineNameTv.setTextColor(holder.defaultNameColors);
        }
        // Both branches set the visibility of both views, so a recycled row never keeps the
        // previous mode.
        if (mRedLinesFragment.isEditable()) {
            holder.redLineCb.setVisibility(View.VISIBLE);
            holder.redlineIv.setVisibility(View.INVISIBLE);
            // The checkbox must not take focus, so that taps still reach the list row.
            holder.redLineCb.setFocusable(false);
            holder.redLineCb.setFocusableInTouchMode(false);
        } else {
            // INVISIBLE rather than GONE keeps the space, so the row layout does not shift between
            // modes.
            holder.redLineCb.setVisibility(View.INVISIBLE);
            holder.redlineIv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void refreshDataSource(ArrayList<RedLineNameItem> redLinesCollection) {
        mRedLinenames.clear();
        mRedLinenames.addAll(redLinesCollection);
        // The list is notified after the swap, so rows are rebuilt from the new contents.
        notifyDataSetChanged();
    }


}
