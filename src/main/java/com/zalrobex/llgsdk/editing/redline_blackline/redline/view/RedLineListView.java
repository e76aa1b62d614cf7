/*
 * Builds the redline list page. It inflates the list layout, binds an adapter over the shared
 * redline list and, on a tap, passes the tapped position to launchDetailsView of the given dialog
 * view. Detail views read that position from the same shared list, so they get the tapped entry
 * only while the adapter shows the list in that order.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.util.RedLineListAdapter;

import java.util.ArrayList;

public class RedLineListView {

    public View onCreateView(final Activity activity, final RedLineObjectListDialogFragmentView redLineObjectListDialogFragmentView){

        // Inflated without a parent; the caller attaches the returned root.
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.redline_object_listview, null);

        // Add all the blackline instances to the adapter
        ListView markupListView;
        markupListView = layoutView.findViewById(R.id.redline_listview);
        ArrayList<LlgBlackline> redline = RedLineNoteSingleTon.getInstance().getRedLineObjects();
        markupListView.setAdapter(new RedLineListAdapter(activity, redline));
        markupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw adapter position is forwarded unchanged and later used as an index into
                // the shared list.
                redLineObjectListDialogFragmentView.launchDetailsView(position);
            }
        });

        return layoutView;
    }

}
