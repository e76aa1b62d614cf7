/*
 * Feeds a ListView with one row per name in mItemNames, showing an optional icon, the title, and a
 * disclosure arrow. getView recycles row views through a ViewHolder kept in the view tag, and the
 * parallel arrays are read by the same position. The arrays mIsPickable and mIsDisclosure decide
 * arrow visibility, and mIsPickable also feeds the enabled checks.
 */
package com.zalrobex.llgsdk.util.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;

/**
 *
 * This class sets the data of a picklist, with an optional icon and a disclosure indicator per row.
 *
 */
public class PicklistDataAdapter extends BaseAdapter {

	private Activity mActivity;
	private String[] mItemNames;
	private boolean[] mIsPickable;
	private int[] mItemIconResourceRefs;
	private boolean mIsDisclosure;
	private boolean mListItemsDisabled = false;
	private ViewHolder holder = null;

	public PicklistDataAdapter(Activity activity,
                               String[] itemNames,
                               boolean[] isPickable,
							   int[] listOfItemIconRes,
                               boolean isDisclosure) {
		mActivity = activity;
		mItemNames = itemNames;
		mIsPickable = isPickable;
		mItemIconResourceRefs = listOfItemIconRes;
		mIsDisclosure = isDisclosure;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mActivity);

		// A new row is inflated only when there is no recycled view; otherwise the cached child
		// lookups come from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_row_icon_text_and_disc_ind, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon_list_row);
			holder.title = (TextView) convertView.findViewById(R.id.title_list_row);
			holder.detaildisclosureIcon = (ImageView) convertView.findViewById(R.id.icon_detaildisclosure);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An icon id of -1 means no icon. A non-null icon array must be at least as long as
		// mItemNames.
		if(mItemIconResourceRefs != null && mItemIconResourceRefs[position] != -1) {
			Drawable d = mActivity.getResources().getDrawable(mItemIconResourceRefs[position]);
			holder.icon.setImageDrawable(d);
		} else {
			// The icon is cleared explicitly because a recycled row would otherwise keep the
			// previous row's image.
			holder.icon.setImageDrawable(null);
		}

		holder.title.setText(mItemNames[position]);

		Drawable triangle = mActivity.getResources().getDrawable(ImgRepo.menu_navigation_next_item);
		holder.detaildisclosureIcon.setImageDrawable(triangle);

		// With mIsPickable = {true, false} and disclosure on, row 0 shows the arrow and row 1
		// hides it. INVISIBLE keeps the arrow's space so titles stay aligned.
		if((mIsPickable != null && mIsPickable[position] == false) || !mIsDisclosure) {
			holder.detaildisclosureIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.detaildisclosureIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		ImageView detaildisclosureIcon;
	}

	@Override
	public int getCount() {
		// A null names array gives an empty list rather than an exception.
		return mItemNames == null ? 0 : mItemNames.length;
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
    public boolean areAllItemsEnabled() {
        if(mIsPickable == null && !mListItemsDisabled) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // mListItemsDisabled starts false and nothing here changes it, so this returns true for
        // every position.
        if((mIsPickable != null && mIsPickable[position]) || !mListItemsDisabled) {
            return true;
        } else {
            return false;
        }
    }
}
