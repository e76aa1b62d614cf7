/*
 * Shows base layers as read-only rows of metadata in a RecyclerView. Each bind turns one
 * LayersItem into a multi-line label with its name, version, source, extractor, extracted and
 * updated values, and an icon chosen by LayerIcon. It hides the row's selection checkbox, so
 * nothing can be toggled in this list.
 */
package com.zalrobex.llgsdk.layers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.layers.util.LayerIcon;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.List;

/**
 *
 * An adapter object that glues our model layer item data with UI view.
 *
 */
public class BaseLayerMetaDataRecycleView extends RecyclerView.Adapter <BaseLayerMetaDataRecycleView.BaseLayerMetaDataViewHolder> {


    /**
     * Rows to show, used as given; null is accepted and getItemCount then reports an empty list.
     */
    private List<LayersItem> mBaseLayersList = null;
    private Activity mActivity;

    /**
     * Holds the three child views of one li_layer row, so binding does not search the view tree
     * again.
     */
    class BaseLayerMetaDataViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        private TextView layer_name_tv = null;
        private ImageView layer_icon_iv = null;
        private CheckBox layer_selection_cb = null;

        BaseLayerMetaDataViewHolder(View view)
        {
            super(view);
            mView = view;
            layer_name_tv = (TextView) mView.findViewById(R.id.layer_name_tv);
            layer_icon_iv = (ImageView) mView.findViewById(R.id.layer_icon_iv);
            layer_selection_cb = (CheckBox) mView.findViewById(R.id.layer_selection_cb);
        }
    }

    public BaseLayerMetaDataRecycleView(Activity activity, List<LayersItem> list)
    {
        Trace.d("BaseLayerMetaDataRecycleView.class", "BaseLayerMetaDataRecycleView");
        this.mActivity = activity;
        this.mBaseLayersList = list;

    }

    @NonNull
    @Override
    public BaseLayerMetaDataViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.li_layer, viewGroup, false);
        return new BaseLayerMetaDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseLayerMetaDataViewHolder holder, final int position) {
        loadUI(holder, mBaseLayersList.get(position));
    }

    @Override
    public int getItemCount() {
        return (mBaseLayersList != null) ? mBaseLayersList.size() : 0;
    }

    /**
     * Builds one label with a line per field, in the order name, version, source, extractor,
     * extracted, updated, each after its localized label and a colon; getter values are shown raw
     * except for the two date fields handled below.
     */
    private void loadUI(BaseLayerMetaDataViewHolder holder, LayersItem currentLayerItem) {
        String layerType;
        String extracted = "";
        String updated = "";
        String layerVersion = "";
        String layerSource = "";
        String layerExtractor = "";

        layerType = currentLayerItem.getName();
        layerVersion = currentLayerItem.getVersion();
        layerSource = currentLayerItem.getSource();
        layerExtractor = currentLayerItem.getExtractor();
        extracted = currentLayerItem.getExtracted();
        updated = currentLayerItem.getUpdated();
        // A null extracted value is left alone and string concatenation writes it into the label
        // as the text null. An unknown value in any letter case becomes lower case, e.g. UNKNOWN
        // becomes unknown. Anything else goes through DateTimeUtil.getDateTime before display.
        if (extracted != null) {
            if (extracted.equalsIgnoreCase("unknown")) {
                extracted = "unknown";
            } else
                extracted = DateTimeUtil.getDateTime(extracted);
        }
        // Only unknown, in any case, is rewritten, to never updated; other updated values are
        // shown as stored, with no date formatting.
        if (updated != null && updated.equalsIgnoreCase("unknown")) {
            updated = "never updated";
        }

        String strLayerName = layerType + "\n" + mActivity.getString(R.string.lbl_version) + ": " + layerVersion + "\n" + mActivity.getString(R.string.lbl_source) + ": " + layerSource + "\n" + mActivity.getString(R.string.lbl_extractor) + ": " + layerExtractor + "\n" + mActivity.getString(R.string.lbl_extracted) + ": " + extracted + "\n" + mActivity.getString(R.string.lbl_updated) + ": " + updated;
        holder.layer_name_tv.setText(strLayerName);
        holder.layer_icon_iv.setImageResource(setMapIcon(currentLayerItem));
        // li_layer is also the row layout of the selectable overlay list, so the checkbox exists
        // and is hidden here to keep the rows read-only.
        holder.layer_selection_cb.setVisibility(View.GONE);
    }

    /**
     * A new LayerIcon is made for each bind; its int result is used as the drawable resource id.
     */
    private int setMapIcon(LayersItem layersItem) {
        LayerIcon layerIcon = new LayerIcon();
        return layerIcon.setMapIcon(layersItem);
    }
}
