/*
 * Feeds venue levels to a list view in the reverse of the order they were given. Each row shows
 * the level's floor synonym, with a text size picked from the name's length. A separator view is
 * shown on the floor-number-0 row unless that row is the last one. getLevelIndex maps a level back
 * to its row by floor number.
 */
package com.zalrobex.llgsdk.venues3d.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.here.android.mpa.venues3d.Level;
import com.zalrobex.llgsdk.R;

import java.util.List;

public class VenueFloorAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Levels in the reverse of the constructor's list order: for levels [A, B, C] the array is [C,
     * B, A], so row 0 holds the list's last level.
     */
    private Level[] mLevel;

    public VenueFloorAdapter(Context context, List<Level> levels) {
        mLevel = new Level[levels.size()];
        for (int i = 0; i < levels.size(); i++) {
            mLevel[levels.size() - i - 1] = levels.get(i);
        }
        mInflater = LayoutInflater.from(context);
    }

    public static class FloorDetailHolder {
        TextView mFloorName;
        View mFloorGroundSep;
    }

    /**
     * Text shrinks as the name grows: lengths 1 to 4 give sizes 24, 21, 18 and 15. An empty name,
     * or one of 5 or more characters, falls to the default of 16, so a 5-character name is drawn
     * larger than a 4-character one.
     */
    private void updateFont(TextView floorNameTv) {
        int textLength = floorNameTv.getText().length();

        switch (textLength) {
            case 1:
                floorNameTv.setTextSize(24);
                break;
            case 2:
                floorNameTv.setTextSize(21);
                break;
            case 3:
                floorNameTv.setTextSize(18);
                break;
            case 4:
                floorNameTv.setTextSize(15);
                break;
            default:
                floorNameTv.setTextSize(16);
                break;
        }
    }

    @Override
    public int getCount() {
        return mLevel.length;
    }

    @Override
    public Object getItem(int i) {
        return mLevel[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Matches by floor number, not identity. Returns the row of the first match in the reversed
     * array, or -1 when no level has that number.
     */
    public int getLevelIndex(Level level) {
        for (int i = 0; i < mLevel.length; i++) {
            if (mLevel[i].getFloorNumber() == level.getFloorNumber()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FloorDetailHolder viewHolder;
        // A row is inflated only when no recycled view is passed in. The holder is kept in the
        // view's tag, so recycled rows skip the lookups.
        if (view == null) {

            viewHolder = new FloorDetailHolder();
            view = mInflater.inflate(R.layout.li_floor_item, null);
            viewHolder.mFloorName = (TextView) view.findViewById(R.id.floorName);
            viewHolder.mFloorGroundSep = view.findViewById(R.id.floorGroundSep);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FloorDetailHolder) view.getTag();
        }
        viewHolder.mFloorName.setText(mLevel[i].getFloorSynonym());
        updateFont(viewHolder.mFloorName);

        int separatorVisibility;
        // The separator shows on the floor-0 row unless it is the bottom row. For example, with
        // floors 2, 1, 0 the ground row is last, so its separator stays hidden. INVISIBLE rather
        // than GONE keeps every row the same height.
        if(mLevel[i].getFloorNumber()== 0 && i != mLevel.length - 1){
            separatorVisibility = View.VISIBLE;
        }else{
            separatorVisibility = View.INVISIBLE;
        }
        viewHolder.mFloorGroundSep.setVisibility(separatorVisibility);
        return view;
    }


}
