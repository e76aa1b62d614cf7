/*
 * Lists base layers as a single-choice radio list and switches the map's base layer when a row is
 * tapped. The constructor picks the first checked row from the items' user flags. A tap records
 * the row, sets its flag, shows the layer through LlgHereMapUtils and rebinds every row, and
 * loadUI clears the flag on each bound row that is not the selection. After a change the linked
 * OverlayRecycleView is rebound too, so overlay rows recompute their offline state against the new
 * base.
 */
package com.zalrobex.llgsdk.layers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.alertdialog.AlertDialogDisplay;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.layers.util.LayerIcon;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.List;

/**
 *
 * An adapter object that glues our model layer item data with UI view.
 *
 */
public class BaseLayerRecycleView extends RecyclerView.Adapter <BaseLayerRecycleView.BaseLayerViewHolder> {
    private Activity activity;
    private LlgHereMapUtils mLlgHereMapUtils = null;
    private List<LayersItem> mBaseLayersList = null;
    /**
     * Index of the row whose radio is checked; stays 0 when no item is flagged at construction.
     */
    private int mSelectedItem = 0;
    /**
     * May be null, in which case overlay rows are not rebound after a base change.
     */
    private OverlayRecycleView mOverlayRecycleView = null;

    class BaseLayerViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        private TextView layer_name_tv = null;
        private ImageView layer_icon_iv = null;
        private RadioButton layer_selection_cb = null;
        private RelativeLayout layer_root_rl = null;

        BaseLayerViewHolder(View view, int viewType)
        {
            super(view);
            mView = view;
            layer_name_tv = (TextView) mView.findViewById(R.id.layer_name_tv);
            layer_icon_iv = (ImageView) mView.findViewById(R.id.layer_icon_iv);
            layer_selection_cb = (RadioButton) mView.findViewById(R.id.layer_selection_cb);
            layer_root_rl = (RelativeLayout) mView.findViewById(R.id.layer_root_rl);
        }
    }

    public BaseLayerRecycleView(Activity mActivity, LlgHereMapUtils llgHereMapUtils, List<LayersItem> list, OverlayRecycleView overlayRecycleView)
    {
        Trace.d("BaseLayerRecycleView.class", "BaseLayerRecycleView");
        this.activity = mActivity;
        this.mLlgHereMapUtils = llgHereMapUtils;
        this.mBaseLayersList = list;
        this.mOverlayRecycleView = overlayRecycleView;
        // list must be non-null here, since it is iterated. The loop keeps overwriting the index,
        // so the last flagged item it finds decides the initial selection.
        for (LayersItem item : list) {
            if(item.isUserConfigCheckBox())
            {
                mSelectedItem = list.indexOf(item);
            }
        }
    }

    /**
     * HERE-typed layers are shown directly only when online; offline, an alert is shown instead
     * and is handed the layer and the map utilities. Any other type is treated as a raster base:
     * every HERE overlay is first marked offline, so the overlay list greys it out, and then the
     * raster base replaces the current one.
     */
    private void displayBaseLayer(LayersItem currentLayer) {
        if (mLlgHereMapUtils.typeIsHereMap(currentLayer.getType()))
        {
            if (ConnectivityChangeReceiver.isOnline(activity)) {
                mLlgHereMapUtils.displayHEREBaseLayer(currentLayer);
            }
            else {
                AlertDialogDisplay alertDialogDisplay;
                alertDialogDisplay = new AlertDialogDisplay(this.activity , this.activity.getApplicationContext());
                alertDialogDisplay.setTitle(this.activity.getString(R.string.title_dlg_here_maps_offline_info));
                alertDialogDisplay.setMessage(this.activity.getString(R.string.msg_here_maps_offline_info));
                alertDialogDisplay.displayHEREBaseLayerOfflineAlert(currentLayer, mLlgHereMapUtils);
            }
        } else {
            for (LayersItem layer : Repository.mLayerConfigModel.getHEREOverlayLayerList()) {
                layer.setOfflineMode(true);
            }
                mLlgHereMapUtils.layerList.replaceRasterBase(currentLayer);
        }

        // The new layer's maximum zoom is applied in every branch, and the map is pulled back if
        // it is beyond it. For example, a maximum of 17 with the map at 19 sets zoom 17, while a
        // map at or below the limit keeps its zoom.
        mLlgHereMapUtils.setMaxZoomLevel(currentLayer.getMaxZoomLevel());
        if (currentLayer.getMaxZoomLevel() < mLlgHereMapUtils.map.getZoomLevel()) {
            mLlgHereMapUtils.map.setZoomLevel(currentLayer.getMaxZoomLevel());
        }
    }

    @NonNull
    @Override
    public BaseLayerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.base_layer_listitem, viewGroup, false);
        return new BaseLayerViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseLayerViewHolder baseLayerViewHolder, final int position) {
        loadUI(baseLayerViewHolder, mBaseLayersList.get(position), position);
        // A new listener is attached on each bind, replacing the one from the view's previous
        // binding.
        baseLayerViewHolder.layer_root_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedItem = position;
                LayersItem currentLayer = mBaseLayersList.get(baseLayerViewHolder.getAdapterPosition());
                currentLayer.setUserConfigCheckBox(true);
                displayBaseLayer(currentLayer);
                // Rebinding all rows unchecks the previous radio and, through loadUI, clears that
                // item's user flag.
                notifyDataSetChanged();
                if(mOverlayRecycleView != null) {
                    // Overlay rows rebind so their loadUI re-evaluates offline state, for example
                    // greying HERE overlays after a raster base was chosen.
                    mOverlayRecycleView.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mBaseLayersList != null) ? mBaseLayersList.size() : 0;
    }

    private void loadUI(BaseLayerViewHolder holder, LayersItem currentLayerItem, int position) {
        holder.layer_icon_iv.setImageResource(setMapIcon(currentLayerItem));
        holder.layer_name_tv.setText(currentLayerItem.getName());
        if(position == mSelectedItem){
            holder.layer_selection_cb.setChecked(true);
        }
        else {
            // The user flag is cleared lazily: an item loses it only when its row is bound while
            // it is not the selection.
            currentLayerItem.setUserConfigCheckBox(false);
            holder.layer_selection_cb.setChecked(false);
        }
    }

    /**
     * Icon resource id from a new LayerIcon on each bind.
     */
    private int setMapIcon(LayersItem layersItem) {
        LayerIcon layerIcon = new LayerIcon();
        return layerIcon.setMapIcon(layersItem);
    }

}
