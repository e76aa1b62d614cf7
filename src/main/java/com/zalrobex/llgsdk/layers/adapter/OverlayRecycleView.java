/*
 * Lists overlay layers with checkboxes that switch each overlay on or off on the map through
 * LlgHereMapUtils.layerList. Each bind first re-derives the overlay's offline state from the
 * network flag given at construction and, for here.traffic, from whether a raster base is on
 * screen. It then greys out and disables offline rows. A tap on an online row toggles the checkbox
 * and the item's user flag, applies them to the layer list and rebinds that row.
 * BaseLayerRecycleView rebinds this adapter after a base layer change, so the offline state is
 * worked out again.
 */
package com.zalrobex.llgsdk.layers.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.layers.util.LayerIcon;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.List;

/**
 *
 * An adapter object that glues our model layer item data with UI view.
 *
 */
public class OverlayRecycleView extends RecyclerView.Adapter <OverlayRecycleView.OverLayViewHolder > {
    private Activity mActivity = null;
    private List<LayersItem> mOverlayLayersList = null;
    private LlgHereMapUtils mLlgHereMapUtils = null;
    /**
     * Set only in the constructor; no method here re-reads connectivity.
     */
    private boolean mIsNetworkAvailable = false;

    class OverLayViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        private TextView layer_name_tv = null;
        private ImageView layer_icon_iv = null;
        private CheckBox layer_selection_cb = null;
        private RelativeLayout layer_root_rl = null;

        OverLayViewHolder(View view)
        {
            super(view);
            mView = view;
            layer_name_tv = (TextView) mView.findViewById(R.id.layer_name_tv);
            layer_icon_iv = (ImageView) mView.findViewById(R.id.layer_icon_iv);
            layer_selection_cb = (CheckBox) mView.findViewById(R.id.layer_selection_cb);
            layer_root_rl = (RelativeLayout) mView.findViewById(R.id.layer_root_rl);
        }
    }

    public OverlayRecycleView(Activity activity, LlgHereMapUtils llgHereMapUtils, List<LayersItem> list, boolean isNetworkAvailable)
    {
        Trace.d("OverlayRecycleView.class", "OverlayRecycleView");
        this.mActivity = activity;
        this.mLlgHereMapUtils = llgHereMapUtils;
        this.mOverlayLayersList = list;
        this.mIsNetworkAvailable = isNetworkAvailable;
    }

    @NonNull
    @Override
    public OverLayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.li_layer, viewGroup, false);
        return new OverLayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OverLayViewHolder overLayViewHolder, @SuppressLint("RecyclerView") final int position) {
        // The click handler below uses the position captured at this bind.
        loadUI(overLayViewHolder, mOverlayLayersList.get(position));
        overLayViewHolder.layer_root_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayersItem currentLayer = mOverlayLayersList.get(position);
                // Taps on offline rows do nothing, matching the disabled checkbox that loadUI
                // draws for them.
                if (!currentLayer.isOfflineMode()) {
                    if (overLayViewHolder.layer_selection_cb.isChecked()) {
                        overLayViewHolder.layer_selection_cb.setChecked(false);
                        currentLayer.setUserConfigCheckBox(false);
                    } else {
                        overLayViewHolder.layer_selection_cb.setChecked(true);
                        currentLayer.setUserConfigCheckBox(true);
                    }
                    // The flag that was just toggled is what gets applied, so the model and the
                    // map layer list agree.
                    mLlgHereMapUtils.layerList.setLayer(currentLayer, currentLayer.isUserConfigCheckBox());

                    // Rebinding the row reruns loadUI, including the connectivity update, so the
                    // drawn state follows what was applied.
                    notifyItemChanged(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return (mOverlayLayersList != null) ? mOverlayLayersList.size() : 0;
    }

    private void loadUI(OverLayViewHolder holder, LayersItem currentLayerItem) {

        // Runs before styling so the offline flag used below is current; it also calls setLayer,
        // so binding a row can change what the map shows.
        updateLayerOnConnectivityChange(currentLayerItem);

        if(currentLayerItem.isOfflineMode())
        {
            holder.layer_name_tv.setTextColor(mActivity.getResources().getColor(R.color.op_44000000));
            holder.layer_selection_cb.setEnabled(false);
        } else
        {
            holder.layer_name_tv.setTextColor(mActivity.getResources().getColor(R.color.primaryTextColor));
            holder.layer_selection_cb.setEnabled(true);
        }

        holder.layer_name_tv.setText(currentLayerItem.getName());
        holder.layer_icon_iv.setImageResource(setMapIcon(currentLayerItem));

        // For HERE types the box is checked only when the layer is also online. For example, a
        // flagged here.traffic under a raster base shows unchecked but keeps its flag, so it shows
        // checked again once a later bind clears its offline state.
        if (currentLayerItem.isUserConfigCheckBox()) {
            holder.layer_selection_cb.setChecked(true);
            if (mLlgHereMapUtils.typeIsHereMap(currentLayerItem.getType()))
                holder.layer_selection_cb.setChecked(!currentLayerItem.isOfflineMode());
        } else {
            holder.layer_selection_cb.setChecked(false);
        }

    }

    private int setMapIcon(LayersItem layersItem) {
        LayerIcon layerIcon = new LayerIcon();
        return layerIcon.setMapIcon(layersItem);
    }

    /**
     * getType must be non-null. wmts.overlay follows the network flag both ways. here.traffic is
     * shown only when the network is up and no raster base is on the map; under a raster base it
     * stays offline, as the base layer change marked it.
     */
    private void updateLayerOnConnectivityChange(LayersItem currentLayerItem) {
        // Type names are compared ignoring case.
        if (currentLayerItem.getType().equalsIgnoreCase("wmts.overlay")) {
            if (mIsNetworkAvailable) {
                currentLayerItem.setOfflineMode(false);
                mLlgHereMapUtils.layerList.setLayer(currentLayerItem,  currentLayerItem.isUserConfigCheckBox());
            } else {
                currentLayerItem.setOfflineMode(true);
                // The layer is hidden while offline, but the user flag is kept, so the choice is
                // applied again when a later bind finds the network available.
                mLlgHereMapUtils.layerList.setLayer(currentLayerItem,  false);
            }
        }
        if (currentLayerItem.getType().equalsIgnoreCase("here.traffic")) {
            // Becomes true when any base layer, looked up by name, is on screen as a raster layer.
            boolean rasterBase = false;
            for (LayersItem baseLayer : Repository.mLayerConfigModel.getBaseLayerList()) {
                rasterBase |= mLlgHereMapUtils.layerList.isRasterLayerOnScreen(baseLayer.getName());
            }
            if (mIsNetworkAvailable && !rasterBase) {
                currentLayerItem.setOfflineMode(false);
                mLlgHereMapUtils.layerList.setLayer(currentLayerItem,   currentLayerItem.isUserConfigCheckBox());
            } else {
                currentLayerItem.setOfflineMode(true);
                // Hidden as in the offline overlay case above, with the user flag kept.
                mLlgHereMapUtils.layerList.setLayer(currentLayerItem, false);
            }
        }
    }
}
