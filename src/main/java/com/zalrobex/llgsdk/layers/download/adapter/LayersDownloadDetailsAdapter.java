/*
 * Binds each layer of a poll-synchronize result to a row that shows its name, a percentage label
 * and a progress bar. Row views are looked up into three fields shared by the whole adapter rather
 * than stored in the holder, so each bind first reloads those fields from the row being bound and
 * then writes to them.
 */
package com.zalrobex.llgsdk.layers.download.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.model.synchronize.SDMPollSynchronize;
import com.zalrobex.llgsdk.R;

public class LayersDownloadDetailsAdapter extends RecyclerView.Adapter <LayersDownloadDetailsAdapter.BaseLayerViewHolder> {
    /**
     * Shared by all rows; these point at whichever row was most recently created or bound.
     */
    private TextView mLayerNameTv;
    private TextView mPercentageTv;
    private ProgressBar mProgressBar;
    private SDMPollSynchronize sdmPollSynchronize;

    public LayersDownloadDetailsAdapter(SDMPollSynchronize layerDownloadResponse) {
        sdmPollSynchronize = layerDownloadResponse;
    }

    private void initView(@NonNull View v) {
        mLayerNameTv = v.findViewById(R.id.tv_layername);
        mPercentageTv = v.findViewById(R.id.tv_percentage);
        mProgressBar = v.findViewById(R.id.progressBar);

    }

    @Override
    public int getItemCount() {
        // A null layer list gives an empty list instead of an error.
        return sdmPollSynchronize.getLayers() != null ? sdmPollSynchronize.getLayers().size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseLayerViewHolder holder, int position) {
        // This must come first: without it the fields would still point at the previously bound
        // row, and this row's data would be written there.
        initView(holder.itemView);
        mLayerNameTv.setText((sdmPollSynchronize.getLayers().get(position)).getName());
        // A percentage of 45 shows as "(45%)" and sets the bar to 45.
        mPercentageTv.setText("(" + sdmPollSynchronize.getLayers().get(position).getPercentage() + "%)");
        mProgressBar.setProgress(sdmPollSynchronize.getLayers().get(position).getPercentage());
    }

    @NonNull
    @Override
    public BaseLayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layers_download_details, parent, false);
        return new BaseLayerViewHolder(view);
    }

    /**
     * An inner class so its constructor can call the adapter's initView; that lookup is repeated
     * on every bind.
     */
    public class BaseLayerViewHolder extends RecyclerView.ViewHolder {

        public BaseLayerViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }
    }
}
