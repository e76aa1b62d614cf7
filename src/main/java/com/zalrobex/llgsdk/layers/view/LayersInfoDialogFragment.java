/*
 * A read-only dialog showing metadata for base and overlay layers, taken from the SDM
 * configuration rather than the repository. onCreateView inflates the layout shared with the
 * layers dialog and refills both lists. onActivityCreated, which the framework calls after it,
 * then hands those same list objects to the metadata adapters. This order is needed because the
 * adapters receive the lists that reInitConfigLayer has just filled.
 */
package com.zalrobex.llgsdk.layers.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.latlongo.plugin.model.config.SDMConfigProcessor;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.layers.adapter.BaseLayerMetaDataRecycleView;
import com.zalrobex.llgsdk.layers.adapter.OverlayMetaDataRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LayersInfoDialogFragment extends DialogFragment {
    private RecyclerView mOverlayLayersRv;
    private RecyclerView mBaseLayersRv;

    /**
     * The same list objects live as long as the fragment; they are cleared and refilled rather
     * than replaced.
     */
    private List<LayersItem> mOverlayLayerList = new ArrayList<>();
    private List<LayersItem> mBaseLayerList = new ArrayList<>();


    /**
     * The adapter receives the field list itself, so it has to be built after reInitConfigLayer
     * has filled it.
     */
    private void loadBaseLayersMetaData() {
        BaseLayerMetaDataRecycleView baseLayerRecycleViewAdapter = new BaseLayerMetaDataRecycleView(getActivity(), mBaseLayerList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mBaseLayersRv.setLayoutManager(linearLayoutManager);
        mBaseLayersRv.setAdapter(baseLayerRecycleViewAdapter);
    }

    private void loadOverlayLayersMetaData() {
        OverlayMetaDataRecycleView overlayRecycleViewAdapter = new OverlayMetaDataRecycleView(getActivity(), mOverlayLayerList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mOverlayLayersRv.setLayoutManager(linearLayoutManager);
        mOverlayLayersRv.setAdapter(overlayRecycleViewAdapter);
    }

    //*****************************************************************
    //LIFE CYCLE
    //*****************************************************************

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run by this point, so the views are bound and the lists are
        // filled.
        loadOverlayLayersMetaData();
        loadBaseLayersMetaData();
    }

    /**
     * Drops every layer whose type contains "here.", "georss" or "wmts.". Of the rest, a type
     * containing "overlay" goes to the overlay list and every other type to the base list. For
     * example, a "google" layer goes to the base list, while a "wmts.overlay" layer is dropped.
     */
    private void reInitConfigLayer() {
        List<LayersItem> configLayers = SDMConfigProcessor.getInstance().getSDMConfig().getLayers();
        mOverlayLayerList.clear();
        mBaseLayerList.clear();
        for (LayersItem configAdapterLayer : configLayers) {
            // The lists are cleared first, so each onCreateView on the same instance rebuilds them.
            if (!configAdapterLayer.getType().contains("here.")
                    && !configAdapterLayer.getType().contains("georss")
                    && !configAdapterLayer.getType().contains("wmts.")) {
                if (configAdapterLayer.getType().contains("overlay")) {
                    mOverlayLayerList.add(configAdapterLayer);
                } else {
                    mBaseLayerList.add(configAdapterLayer);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the style removes the title here; unlike the layers dialog, no window feature is
        // requested.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Anchors the dialog window to the top-left corner, as the layers dialog does.
        Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.START | Gravity.TOP);

        View view = inflater.inflate(R.layout.fragment_layersdetails, container, false);

        mOverlayLayersRv = (RecyclerView) view.findViewById(R.id.rv_overlay_layers);
        mBaseLayersRv = (RecyclerView) view.findViewById(R.id.rv_base_layers);
        Button overlayClose = (Button) view.findViewById(R.id.layers_close);

        overlayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs after the views are bound, so onActivityCreated finds both lists filled.
        reInitConfigLayer();
        return view;
    }

}
