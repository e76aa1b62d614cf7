/*
 * Inflates the relocate-details layout for an activity with no parent view and binds nothing in
 * it.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrobex.llgsdk.R;

public class RedLineRelocateDetailsView {
    public View onCreateView(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(R.layout.view_redline_relocate_detials,
                null);
        return root;
    }
}
