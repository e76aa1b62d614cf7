/*
 * Shows a screen holding a single ListView backed by LatLonGOPROAdapter. The adapter is given a
 * newly created empty list, so the list starts with no rows.
 */
package com.zalrobex.llgsdk.pro.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.pro.model.LatLonGOPROListItem;
import com.zalrobex.llgsdk.pro.util.LatLonGOPROAdapter;

import java.util.ArrayList;

public class LatLonGOPROMainActivity extends Activity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_pro_activity);
		listView = (ListView) findViewById(R.id.listView);

		ArrayList<LatLonGOPROListItem> dummyItems = new ArrayList<>();

		LatLonGOPROAdapter adapter = new LatLonGOPROAdapter(this, dummyItems);
		listView.setAdapter(adapter);
	}
}
