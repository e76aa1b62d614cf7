/*
 * Binds an array of semicolon-separated feature strings to list rows. getView splits each string
 * into a title and up to two detail fields, fills blank fields from the field after them, picks
 * the text to show, and can turn web addresses in "Link" rows into clickable links. Row views are
 * recycled through a ViewHolder stored in each view's tag. The optional isPickable array decides
 * which rows report as enabled and whether each row shows its trailing disclosure icon. A static
 * flag on FeatureDialogFragment decides whether titles get an " Id" suffix.
 */
package com.zalrobex.llgsdk.features.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.features.view.FeatureDialogFragment;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

public class FeatureDetailsAdapter extends BaseAdapter {
    /**
     * Each entry has the form "title;detail" or "title;detail;alternate"; getCount is its length,
     * and a null array gives an empty list.
     */
    private String[] mItemNames;
    /**
     * One flag per row, indexed like mItemNames; null means no row is marked either way.
     */
    private boolean[] mIsPickable;
    private boolean mAnimateListBuild;
    /**
     * Last position that was animated; getView compares against it to choose the slide direction.
     */
    private int lastPosition = -1;
    private Activity mActivity;
    private boolean mListItemsDisabled = false;

    public FeatureDetailsAdapter(Activity activity, String[] theItemNames, boolean[] theIsPickable, boolean animateListBuild) {
        mActivity = activity;
        mItemNames = theItemNames;
        mIsPickable = theIsPickable;
        mAnimateListBuild = animateListBuild;
    }

    public boolean areAllItemsEnabled() {
        return (mIsPickable == null && !mListItemsDisabled);
    }

    public boolean isEnabled(int position) {
        // A row counts as enabled when it is marked pickable or when the list is not disabled.
        return (mIsPickable != null && mIsPickable[position] || !mListItemsDisabled);
    }

    public int getItemViewType(int position) {
        return position;
    }

    public int getCount() {
        return (mItemNames == null ? 0 : mItemNames.length);
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * The layout's child views are looked up only when a new row is inflated; recycled rows reuse
     * the ViewHolder from their tag.
     */
    public View getView(int position, View convertView, ViewGroup parent ) {
        View view = convertView;
        ViewHolder holder;

        LayoutInflater li = (LayoutInflater)LayoutInflater.from(mActivity);
        if(convertView == null) {
            holder =new ViewHolder();
            view = li.inflate(R.layout.li_feature_details_view,null);

            holder.title=(TextView)view.findViewById(R.id.feature_name);
            holder.detail=(TextView)view.findViewById(R.id.feature_detail);
            holder.detaildisclosureIcon = (ImageView) view.findViewById(R.id.icon_detaildisclosure);

            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }

        // Java's split drops trailing empty fields, so "Name;" and "Name;;" both give the single
        // field "Name", which the next step pads with an empty detail.
        String[] splitDetails = mItemNames[position].split(";");
        String title = "";
        String details = "";

        if( splitDetails.length == 1) {
            splitDetails = new String[] {splitDetails[0], ""};
        }

        // Fill empty fields with the value of the following field.
        if(splitDetails.length > 1) {
            for( int i = 0; i < splitDetails.length - 1; i++) {
                if( splitDetails[i].trim().isEmpty()) {
                    // For "Owner;;Smith" the fields ["Owner", "", "Smith"] become ["Owner",
                    // "Smith", "Smith"], so the row shows "Smith".
                    splitDetails[i] = splitDetails[i+1];
                }
            }
        }

        boolean isAllDetailFieldEmpty = false;

        // The row counts as empty only when the detail fields are blank after the fill step; only
        // then does the title skip the " Id" suffix.
        if(splitDetails.length > 1) {
            if(splitDetails.length == 2) {
                if (splitDetails[1].trim().isEmpty()) {
                    isAllDetailFieldEmpty = true;
                }
            }else {
                if (splitDetails[1].trim().isEmpty() && splitDetails[2].trim().isEmpty()) {
                    isAllDetailFieldEmpty = true;
                }
            }
        }

        title = splitDetails[0];
        details = splitDetails[1].trim();

        holder.detail.setBackgroundColor(Color.TRANSPARENT);



        // The suffix is added only when a detail exists, the other-features list is visible and
        // the title lacks "Id", so a title is never suffixed twice.
        if(isAllDetailFieldEmpty || !FeatureDialogFragment.isOthersFeatureListVisible || title.contains("Id")){
            holder.title.setText(title);
        }else{
            holder.title.setText(title + " Id");
        }
        holder.detail.setText(details);

        if(!details.isEmpty()){
            if(splitDetails.length == 3) {
                details = splitDetails[2].trim();

                String detailTrim = splitDetails[1].trim() ;
                if(!details.isEmpty()) {
                    if(!title.startsWith("Link") || !splitDetails[1].contains("http")) {
                        holder.detail.setText(details);
                    }else{
                        details=detailTrim+";"+details;
                        holder.detail.setText(details);
                        Linkify.addLinks(holder.detail, Linkify.WEB_URLS);
                    }
                }else{
                    holder.detail.setText(detailTrim);
                }

            } else if (splitDetails.length == 2) {
                holder.detail.setText(splitDetails[1].trim());
                if(title.startsWith("Link") && splitDetails[1].contains("http")) {
                    Linkify.addLinks(holder.detail, Linkify.WEB_URLS);

                }
            }
        }

        // Rows whose detail is empty or the literal text "null" show "-" instead.
        if( holder.detail.getText().toString().equalsIgnoreCase("null") || holder.detail.getText().toString().isEmpty()) {
            holder.detail.setText("-");
        }

        Drawable detaildisclosureDrawable = mActivity.getResources().getDrawable(ImgRepo.menu_navigation_next_item);
        holder.detaildisclosureIcon.setImageDrawable(detaildisclosureDrawable);
        holder.detaildisclosureIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);


        {
            // With isPickable set, the icon follows that row's flag; with no array, every row
            // shows it.
            if(mIsPickable != null) {
                if (mIsPickable[position]) {
                    holder.detaildisclosureIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.detaildisclosureIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mIsPickable != null && !mIsPickable[position]) {
                    holder.detaildisclosureIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.detaildisclosureIcon.setVisibility(View.VISIBLE);
                }
            }

            // When the list is disabled, the icon is hidden whatever the flags say.
            if (mListItemsDisabled) {
                holder.detaildisclosureIcon.setVisibility(View.INVISIBLE);
            }

        }

        if (!ThisDevice.isTablet(mActivity)&&mAnimateListBuild ) {
            // Scrolling down to a higher position slides the row up from the bottom, and scrolling
            // back slides it down from the top; tablets never animate.
            Animation animation = AnimationUtils.loadAnimation(mActivity, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            view.startAnimation(animation);
            lastPosition = position;
        }

        return view;
    }

    /**
     * Holds a row's child views so recycled rows skip the lookups.
     */
    static class ViewHolder{
        TextView title;
        TextView detail;
        ImageView detaildisclosureIcon;
    }

}
