/*
 * Shows one list row per route maneuver, with an instruction line and an icon that
 * DirectionManeuversPresenter derives from the maneuver. getView inflates a row only when no
 * recycled view is passed in, and keeps the row's text and image views in a ViewHolder stored in
 * the row's tag. A single presenter is created on the first getView call and reused for every
 * later row. getItem and getItemId return null and 0, so maneuvers cannot be read back through the
 * adapter.
 */
package com.zalrobex.llgsdk.heremaps.navigation.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.here.android.mpa.routing.Maneuver;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.heremaps.navigation.controller.DirectionManeuversPresenter;

import java.util.List;

public class DirectionsAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<Maneuver> mManeuvers;
    private DirectionManeuversPresenter mDirectionManeuversPresenter;
    private Activity mainActivity;

    public DirectionsAdapter(Activity activity, List<Maneuver> maneuvers) {
        this.mLayoutInflater = LayoutInflater.from(activity);
        this.mManeuvers = maneuvers;
        mainActivity=activity;
    }

    @Override
    public int getCount() {
        // A null maneuver list counts as empty, so the list draws no rows and getView is not
        // reached.
        return (mManeuvers == null) ? 0 : mManeuvers.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View listItemLayout = convertView;
        if (null == convertView) {
            // A new row caches its two child views in a ViewHolder tag, so recycled rows skip the
            // findViewById lookups.
            listItemLayout = mLayoutInflater.inflate(R.layout.li_directions, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) listItemLayout.findViewById(R.id.maneuver_tv);
            viewHolder.mImageView = (ImageView) listItemLayout.findViewById(R.id.maneuver_iv);
            listItemLayout.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) listItemLayout.getTag();
        }

           // The presenter is built from the activity given to the constructor and shared by all
           // later rows.
           if (mDirectionManeuversPresenter==null)
           mDirectionManeuversPresenter = new DirectionManeuversPresenter(mainActivity);

            final Maneuver maneuver = mManeuvers.get(position);
            viewHolder.mTextView.setText(mDirectionManeuversPresenter.instructionForManeuver(maneuver));
            // The presenter turns the maneuver's icon into a drawable resource id for the image
            // view.
            viewHolder.mImageView.setImageResource(mDirectionManeuversPresenter.iconFromManeuverIcon(maneuver.getIcon()));

        return listItemLayout;
    }

    static class ViewHolder {
        private TextView mTextView;
        private ImageView mImageView;
    }
}
