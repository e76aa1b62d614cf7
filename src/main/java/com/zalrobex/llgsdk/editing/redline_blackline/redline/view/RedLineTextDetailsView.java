/*
 * Inflates the label-details layout, keeps its TextView and EditText, and installs the given input
 * filters on the EditText. Callers reach both widgets through the getters, which return null until
 * onCreateView has run.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;

public class RedLineTextDetailsView {

    private TextView mRedLineLabelTV;
    private EditText mRedLineLabelET;

    public EditText getRedLineLabelET() {
        return mRedLineLabelET;
    }

    public TextView getRedLineLabelTV() {
        return mRedLineLabelTV;
    }

    public View onCreateView(Activity activity, InputFilter[] restrictedChars) {
        View root = LayoutInflater.from(activity).inflate(R.layout.view_redline_label_detials, null);
        mRedLineLabelTV = root.findViewById(R.id.redline_label_details_tv);
        mRedLineLabelET = root.findViewById(R.id.redline_label_edit_et);
        // setFilters replaces any filters the EditText already had.
        mRedLineLabelET.setFilters(restrictedChars);
        return root;
    }
}
