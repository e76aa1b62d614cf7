/*
 * Builds the form-list body for FormsDialogFragment from the static formsForCurrentFeature list,
 * showing each form's name in list order so that a row position is also that form's index.
 */
package com.zalrobex.llgsdk.forms.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.model.ConfigAdapterForm;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;

import java.util.ArrayList;

public class FormsListView {
    
    public View onCreateView(final Context context, LayoutInflater mInflater,
                             final FormsDialogFragment helpDialogFragment) {
        
        final View v;
        // Inflated without a parent so the fragment can add, remove and re-add this same view in
        // its container.
        v = mInflater.inflate(R.layout.v_forms_listview, null);
        ListView lvForms = (ListView)v.findViewById(R.id.forms_lv);
        ArrayList<ConfigAdapterForm> formArray = FeatureActionProcessing.formsForCurrentFeature;
        final ArrayList<String> formsName = new ArrayList<>();
        
        for (ConfigAdapterForm form : formArray) {
        
            formsName.add(form.name);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (context, R.layout.simple_list_item_llg,formsName);
        
        
        lvForms.setAdapter(adapter);
        
        lvForms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The form is launched first, then this list view is pushed with its heading, then
				// the header shows the form name; pushing before updateHeader leaves the heading
				// stack non-empty, so Previous stays visible with the forms label.
				helpDialogFragment.launchDetailsView(position);
                helpDialogFragment.pushViewAndHeadingToStack(v,
                        context.getString(R.string.lbl_forms));
                helpDialogFragment.updateHeader(View.VISIBLE,formsName.get(position));
				
			}
        });

        
        return v;
    }
}
