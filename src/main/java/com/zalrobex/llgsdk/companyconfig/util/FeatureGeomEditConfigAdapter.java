/*
 * Supplies the rows of a popup list of feature geometry edit options, with one row per
 * FeatureGeometryEditConfig showing an icon and its display name. Rows come from one of two
 * layouts, chosen by the white-background flag fixed at construction. Recycled rows keep their
 * child views in a holder stored as the view tag, so the child views are looked up only when a row
 * is inflated.
 */
package com.zalrobex.llgsdk.companyconfig.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.companyconfig.model.FeatureGeometryEditConfig;

import java.util.List;

/**
 * Adapter listing the feature geometry edit options (icon and name) in a popup
 */
public class FeatureGeomEditConfigAdapter extends BaseAdapter {

  private LayoutInflater mInflater;

  // Feature geometry edit configs to list
  private List<FeatureGeometryEditConfig> mEditData;

  /**
   * if TRUE then the white background item layout is used
   */
  private boolean isWhiteBackGround;

  // Constructor
  public FeatureGeomEditConfigAdapter(Context bContext, List<FeatureGeometryEditConfig> data,
                                      boolean theWhiteBk) {
    mInflater = LayoutInflater.from(bContext);
    mEditData = data;
    isWhiteBackGround = theWhiteBk;
  }

  /**
   * Tints resource icons with the primary colour; SRC_IN keeps the icon's shape and replaces its
   * colour.
   */
  private void setBackgroundTint(ImageView imageView, Context c) {

    imageView.setColorFilter(ContextCompat.getColor(c, R.color.colorPrimary),
        PorterDuff.Mode.SRC_IN);
  }

  public int getCount() {
    return mEditData.size();
  }

  public FeatureGeometryEditConfig getItem(int position) {
    return mEditData.get(position);
  }

  /**
   * The position doubles as the id, so an id stays tied to its item only while the list is
   * unchanged.
   */
  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {

    EditConfigDataViewHolder holder;

    FeatureGeometryEditConfig editConfig = mEditData.get(position);

    // A null convertView means no recycled row is available, so a row is inflated and its holder
    // is cached in the tag; otherwise the holder set earlier is reused.
    if (convertView == null) {
      holder = new EditConfigDataViewHolder();
      if (isWhiteBackGround) {
        convertView = mInflater.inflate(R.layout.li_item_geom_features_popup_whitebk, null);
      } else {
        convertView = mInflater.inflate(R.layout.li_item_geom_features_popup_window, null);
      }

      holder.titleTv = (TextView) convertView.findViewById(R.id.name_tv);
      holder.iconIv = (ImageView) convertView.findViewById(R.id.icon_iv);
      convertView.setTag(holder);
    } else {
      // Get holder
      holder = (EditConfigDataViewHolder) convertView.getTag();
    }

    // A bitmap icon takes precedence over a resource id, and the colour filter is cleared first
    // because a recycled row may still carry the tint applied to a resource icon.
    Bitmap bm = editConfig.selectorIconBM;
    if (bm != null) {
      holder.iconIv.clearColorFilter();
      holder.iconIv.setImageBitmap(bm);
      holder.iconIv.setVisibility(View.VISIBLE);
    } else if (editConfig.selectorIconResource == -1) {
      holder.iconIv.setVisibility(View.INVISIBLE); // NOTE this makes it a spacer!
    } else {
      holder.iconIv.setVisibility(View.VISIBLE);
      holder.iconIv.setImageResource(editConfig.selectorIconResource);
      setBackgroundTint(holder.iconIv, convertView.getContext());
    }

    holder.titleTv.setText(editConfig.displayName);

    holder.titleTv.setTextColor(
        convertView.getResources().getColor(R.color.colorPrimary));

    return convertView;

  }

  static class EditConfigDataViewHolder {

    TextView titleTv;
    ImageView iconIv;
  }
}
