package com.zalrobex.llgsdk.editing.editingutil.editingandroidutil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Static helpers. mIsFeatureObjectSelectable is a single process-wide flag shared by every caller.
 */
public class EditingAndroidUtil {

    /**
     * Feature objects start out selectable until setIsFeatureObjectSelectable(false) is called.
     */
    private static boolean mIsFeatureObjectSelectable = true;

    /** This helper method will append the DateTime to the sketch name
     * @param sketchName Name of the sketch to add
     * @return Modified sketch name
     */
    public static String appendNameWithDateAndTime(String sketchName) {
        DateTimeUtil dt = new DateTimeUtil();
        String dateTime = dt.getCurrentDateTimeWithZone();
        // For example "Site" becomes "Site_" followed by the current date-time with zone from
        // DateTimeUtil.
        String newName = sketchName + "_" + dateTime;
        return newName;
    }

    /**
     * @return mIsFeatureObjectSelectable
     */
    public static boolean isFeatureObjectSelectable() {
        return mIsFeatureObjectSelectable;
    }

    // To remove all duplicate items in the list
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list) {
        // Store unique items in result.
        Set<T> result = new LinkedHashSet<>();
        // Add items to set.
        result.addAll(list);
        // Clear the list.
        list.clear();
        // addd back non-duplicates.
        list.addAll(result);
        // The passed list is changed in place and the same list is returned. LinkedHashSet keeps
        // first occurrences in order, so [a, b, a, c] becomes [a, b, c], using the equals and
        // hashCode of T.
        return list;
    }

    // Sets the drawable resource with the given id as the layout background
    public static void setBackgroundColor(LinearLayout ll, Context con, int color) {
        // The color argument is a drawable resource id, not a color value.
        Drawable shapeDrawable = con.getResources().getDrawable(color);
        ll.setBackground(shapeDrawable);
    }

    /**
     * @param featureObjectSelectable Boolean
     */
    public static void setIsFeatureObjectSelectable(boolean featureObjectSelectable) {
        mIsFeatureObjectSelectable = featureObjectSelectable;
    }

    /**
     * Method to update the FAB icon with the color passed
     *
     * @param icon Icon object
     * @param mContext Context object
     * @param color Color code for the icon
     */
    public static void updateFABIconColor(FloatingActionButton icon, Context mContext, int color) {
        // The same color resource sets both the button tint and the icon image filter.
        icon.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(color)));
        icon.setColorFilter(ContextCompat.getColor(mContext, color));
    }

    /**
     * Method to update the icon with the color passed
     *
     * @param icon Icon object
     * @param mContext Context object
     * @param color Color code for the icon
     */
    public static void updateIconColor(ImageView icon, Context mContext, int color) {
        icon.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(color)));
    }

    /** Method to get Active color
     * @return active color
     */
    public static int getActiveColor() {
        // These return resource ids, not ARGB values. The update helpers resolve them through the
        // Context.
        return R.color.primaryTitleTextColor;
    }

    /**
     * @return disable color
     */
    public static int getDisableColor() {
        return R.color.listItemSelectedColor;
    }

    /**
     * @return primary color
     */
    public static int getPrimaryColor() {
        return R.color.primaryColor;
    }
}
