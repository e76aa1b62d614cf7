/*
 * Turns one LlgBlackline's form data into key and value rows for a list. The constructor fills the
 * two lists once: HTML form entries come first, then Start and End rows for a fulcrum form.
 * getView reads both lists at the same position, and rows are reused through a ViewHolder stored
 * in the view's tag.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RedLineFormListAdapter extends BaseAdapter{

	/**
	 * These are parallel lists: every add pairs a key with a value, so index i in one always
	 * matches index i in the other.
	 */
	private ArrayList<String> mFormDataKeys = new ArrayList<String>();
	private ArrayList<String> mFormDataValue = new ArrayList<String>();
	private LayoutInflater mLayoutInflater;

	public RedLineFormListAdapter(Activity activityContext, LlgBlackline redLineObjectList) {
		mLayoutInflater = LayoutInflater.from(activityContext);
		if(redLineObjectList.isHtmlForm()){
			// LinkedHashMap iterates in insertion order, so rows appear in the order the form
			// stored its fields.
			LinkedHashMap<String,String> values = redLineObjectList.htmlForm.values;
			if(values!=null){
				for (Map.Entry<String,String> entry : values.entrySet()) {
					mFormDataKeys.add(entry.getKey());
					mFormDataValue.add(entry.getValue());
				}
			}
		}
		// This is not an else branch: if both flags are true, the two fulcrum rows follow the HTML
		// entries.
		if(redLineObjectList.isFulcrum()){
			mFormDataKeys.add("Start: ");
			mFormDataValue.add(redLineObjectList.fulcrumForm.timeStampStart);
			mFormDataKeys.add("End: ");
			mFormDataValue.add(redLineObjectList.fulcrumForm.timeStampEnd);
		}
	}

	@Override
	public int getCount() {
		return mFormDataKeys != null ? mFormDataKeys.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are not exposed as objects; callers identify a row only by its position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		private TextView formDataKeyTv;
		private TextView formDataValueTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder mHolder;
		
		// A new row is inflated only when no recycled view is offered; otherwise the holder saved
		// in the tag skips the findViewById lookups.
		if (rowView == null) {
			mHolder = new ViewHolder();
			rowView = mLayoutInflater.inflate(R.layout.li_redline_forms_row, null);
			mHolder.formDataKeyTv = (TextView) rowView.findViewById(R.id.redline_form_data_key);
			mHolder.formDataValueTv = (TextView) rowView.findViewById(R.id.redline_form_data_value);
			rowView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) rowView.getTag();
		}

		mHolder.formDataKeyTv.setText(mFormDataKeys.get(position));
		mHolder.formDataValueTv.setText(mFormDataValue.get(position));

		return rowView;
	}
}
