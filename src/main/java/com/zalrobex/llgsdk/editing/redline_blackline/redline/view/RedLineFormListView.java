/*
 * Builds a list view for a single redline: it inflates the shared redline list layout and fills
 * its list with a form adapter over the given instance, returning the inflated root for the caller
 * to place.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.util.RedLineFormListAdapter;

public class RedLineFormListView {

    public View onCreateView(Activity activity, LlgBlackline redlineInstance){

        // No parent is passed, so the root's layout parameters stay unset until the caller adds it
        // to a container.
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.redline_object_listview, null);

        // Show the form fields of the given redline instance
        ListView markupListView;
        markupListView = layoutView.findViewById(R.id.redline_listview);
        markupListView.setAdapter(new RedLineFormListAdapter(activity, redlineInstance));

        return layoutView;
    }

}
