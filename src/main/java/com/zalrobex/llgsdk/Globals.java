package com.zalrobex.llgsdk;

import android.app.Dialog;
import android.content.Context;

import com.zalrobex.llgsdk.cooee.CooeeSearchItemModel;
import com.zalrobex.llgsdk.features.view.SketchImageGalleryDialogFragment;

/**
 * Purpose: To access for the global variables
 * Accessible irrespective of context, since these are the static variables
 */
public class Globals
{
    /**
     * Every field starts null and any class may replace it at any time; check for null before use.
     */
    public static Context llgActivitycontext;
    public static CooeeSearchItemModel cooeeSearchItemModel;
    public static LatLonGO fragmentPointer;
    public static SketchImageGalleryDialogFragment issketchImageGalleryDialogFragmentShowing = null;
    public static Dialog imageGalleryRecycleViewDialog;
}
