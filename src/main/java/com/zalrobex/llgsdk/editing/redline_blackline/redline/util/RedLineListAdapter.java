/*
 * Lists LlgBlackline objects, with an icon, a title and a type label on each row. The adapter
 * keeps a reference to the caller's list rather than a copy, so later changes to that list show
 * after the adapter is notified. getView picks the row type in a fixed priority: note, then form,
 * polygon, scribble, and finally polyline.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;

import java.util.List;

public class RedLineListAdapter extends BaseAdapter{

	private List<LlgBlackline> mRedLineObjectList;
	private LayoutInflater mLayoutInflater;

	public RedLineListAdapter(Activity activity,  List<LlgBlackline> redLineObjectList) {
		mRedLineObjectList = redLineObjectList;
		mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list shows zero rows, but getItem and getView read the list without a null check.
		return mRedLineObjectList != null ? mRedLineObjectList.size() : 0;
	}

	@Override
	public LlgBlackline getItem(int position) {
		return mRedLineObjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		private ImageView redLineItemTypeIv;
		private TextView redLineItemNameTv;
		private TextView redLineTypeTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder mHolder;

		if (rowView == null) {
			mHolder = new ViewHolder();
			// Passing the parent with false applies its layout params without attaching the row,
			// which the ListView does itself.
			rowView = mLayoutInflater.inflate(R.layout.li_redline_list, parent, false);
			mHolder.redLineItemTypeIv = (ImageView) rowView.findViewById(R.id.readline_item_type_iv);
			mHolder.redLineItemNameTv = (TextView) rowView.findViewById(R.id.readline_item_name_tv);
			mHolder.redLineTypeTv = (TextView) rowView.findViewById(R.id.redline_type_tv);
			rowView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) rowView.getTag();
		}

		LlgBlackline mLlgBlackline = mRedLineObjectList.get(position);
		String redLineTypeString = "picture";
		int imageResID = LlgConstants.appIconID();
		
		if(mLlgBlackline.isNote()){
			// The note type is matched without regard to case, so "Label" and "LABEL" both count
			// as label; a null note.type throws here.
			if (mLlgBlackline.note.type.equalsIgnoreCase("label")) {
				imageResID = ImgRepo.ic_action_text_black;
				redLineTypeString = "label";
			} else if (mLlgBlackline.note.type.equalsIgnoreCase("audio")) {
				imageResID = ImgRepo.menu_micro_phone_black;
				redLineTypeString = "audio";
			} else if(mLlgBlackline.note.type.equalsIgnoreCase("picture")){
				imageResID = ImgRepo.menu_camera_black;
				redLineTypeString = "picture";
			} else {
				imageResID = ImgRepo.ic_drag_black;
				redLineTypeString = "move";
			}
		} else if(mLlgBlackline.isHtmlForm()||mLlgBlackline.isFulcrum()){
			redLineTypeString = "form";
			// If both form flags are true, the fulcrum icon wins because it is assigned second.
			if(mLlgBlackline.isHtmlForm())
			imageResID = ImgRepo.menu_form_black;
			if(mLlgBlackline.isFulcrum())
				imageResID = ImgRepo.menu_fulcrum_black;
		}  else if (mLlgBlackline.isPolygon) {
			redLineTypeString = "polygon";
			imageResID = ImgRepo.menu_polygon;
		} else if (mLlgBlackline.mIsScribble) {
			redLineTypeString = "scribble";
			imageResID = ImgRepo.menu_scribble;
		} else {
			redLineTypeString = "polyline";
			imageResID = ImgRepo.menu_polyline;
		}
		mHolder.redLineItemTypeIv.setImageResource(imageResID);
		mHolder.redLineItemNameTv.setText(mLlgBlackline.getTitle());
		mHolder.redLineTypeTv.setText(redLineTypeString);
		return rowView;
	}
}
