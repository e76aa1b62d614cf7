/*
 * A dialog that lists base and overlay layers, rebuilds those lists when connectivity changes, and
 * offers buttons for offline map download and layer metadata. onResume registers a connectivity
 * receiver and onPause unregisters it. Each connectivity callback records the network state and
 * recreates the overlay adapter before the base adapter, which receives that overlay adapter. The
 * offline maps button hides the dialog's own views and swaps in a MapDownloaderFragment, whose
 * listener either restores the views or dismisses the dialog.
 */
package com.zalrobex.llgsdk.layers.view;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.heremaps.offline.view.MapDownloaderFragment;
import com.zalrobex.llgsdk.layers.adapter.BaseLayerRecycleView;
import com.zalrobex.llgsdk.layers.adapter.OverlayRecycleView;
import com.zalrobex.llgsdk.layers.model.LayersProcessing;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class LayersDialogFragment extends DialogFragment implements ConnectivityChangeReceiver.IConnectivityChangeListener, View.OnClickListener {
    private static final String TAG = LayersDialogFragment.class.getSimpleName();

    /**
     * Set only by the one-argument constructor; it is null after the framework recreates the
     * fragment, which onCreate handles by dismissing.
     */
    private LlgHereMapUtils mLlgHereMapUtils;

    private RecyclerView mOverlayLayersRv;
    private RecyclerView mBaseLayersRv;
    private TextView mOverlayLayerHeaderTv;
    private TextView mBaseLayerHeaderTv;
    private ImageButton mOfflineMapsBtn;
    private ImageButton mLayersInfoBtn;
    private RelativeLayout mHeaderRl;
    /**
     * Created in loadOverlayData and passed to the base layer adapter, so it has to be built
     * before that adapter.
     */
    private OverlayRecycleView mOverlayRecycleViewAdapter = null;
    /**
     * Holds the last value reported by the connectivity receiver; it is false until the first
     * callback.
     */
    private boolean isNetworkAvailable;
    private FragmentTransaction mFragmentTransaction;
    private ConnectivityChangeReceiver mReceiver;




    public LayersDialogFragment() {
        // Used by the framework when it re-creates the fragment; the dependencies are not restored.
    }

    public LayersDialogFragment(LlgHereMapUtils mLlgHereMapUtils) {
        Trace.d(TAG, "LayersDialogFragment");
        this.mLlgHereMapUtils = mLlgHereMapUtils;
    }

    public static LayersDialogFragment getInstance(LlgHereMapUtils mLlgHereMapUtils) {
        return new LayersDialogFragment(mLlgHereMapUtils);
    }

    private void loadBaseLayerData() {
        List<LayersItem> baseLayerList = Repository.mLayerConfigModel.getBaseLayerList();
        // Relies on loadOverlayData having run first, so that the base adapter receives the
        // current overlay adapter.
        BaseLayerRecycleView baseLayerRecycleViewAdapter = new BaseLayerRecycleView(getActivity(), mLlgHereMapUtils, baseLayerList, mOverlayRecycleViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mBaseLayersRv.setLayoutManager(linearLayoutManager);
        mBaseLayersRv.setAdapter(baseLayerRecycleViewAdapter);
    }

    private void loadOverlayData() {
        List<LayersItem> configLayers = new ArrayList<LayersItem>();
        // A pending URI-scheme request overwrites each overlay's checkbox with whether its
        // whitespace-stripped name is in the requested list. The contains check is exact and
        // case-sensitive, so "Work Orders" is checked only when the list holds "WorkOrders". The
        // flag is then cleared so the request is used only once.
        if(Globals.cooeeSearchItemModel != null && Globals.cooeeSearchItemModel.isURISchemeRequest()){
            for(LayersItem layerItem: Repository.mLayerConfigModel.getOverlayLayerList()){
                layerItem.setUserConfigCheckBox(Globals.cooeeSearchItemModel.getLayers().contains(layerItem.getName().replaceAll("\\s+","")));
                configLayers.add(layerItem);
            }
            Globals.cooeeSearchItemModel.setURISchemeRequest(false);
        }else{
            // Without a request, the repository's own list is handed to the adapter.
            configLayers = Repository.mLayerConfigModel.getOverlayLayerList();
        }

        mOverlayRecycleViewAdapter = new OverlayRecycleView(getActivity(), mLlgHereMapUtils, configLayers, isNetworkAvailable);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mOverlayLayersRv.setLayoutManager(linearLayoutManager);
        mOverlayLayersRv.setAdapter(mOverlayRecycleViewAdapter);
    }

    /**
     * Hiding hides both buttons unconditionally. Showing makes each button visible only when the
     * configuration reports the related layers as available, matching onCreateView.
     */
    private void resetUIPropertiesVisibility(int UIPropertiesState) {
        mOverlayLayersRv.setVisibility(UIPropertiesState);
        mBaseLayersRv.setVisibility(UIPropertiesState);
        mOverlayLayerHeaderTv.setVisibility(UIPropertiesState);
        mBaseLayerHeaderTv.setVisibility(UIPropertiesState);
        if (UIPropertiesState != View.VISIBLE) mOfflineMapsBtn.setVisibility(UIPropertiesState);
        if (UIPropertiesState != View.VISIBLE) mLayersInfoBtn.setVisibility(UIPropertiesState);
        mHeaderRl.setVisibility(UIPropertiesState);

        if (Repository.mLayerConfigModel.isHereMapsAvailable()) mOfflineMapsBtn.setVisibility(UIPropertiesState);
        if(Repository.mLayerConfigModel.isRasterLayerAvailable())  mLayersInfoBtn.setVisibility(UIPropertiesState);

    }

    /**
     * Restores the dialog's views when the user backs out of the downloader, and closes the whole
     * dialog when the download is done.
     */
    private MapDownloaderFragment.MapDownloaderListener mMapDownloaderListener = new MapDownloaderFragment.MapDownloaderListener() {
        @Override
        public void onBackPressed() {
            resetUIPropertiesVisibility(View.VISIBLE);

            mFragmentTransaction = getFragmentManager().beginTransaction();
            // Goes through the parent fragment manager, replacing the offline-maps container with
            // this dialog fragment.
            mFragmentTransaction.replace(R.id.view_fragment_offline_maps, LayersDialogFragment.this);
            mFragmentTransaction.commit();
        }

        @Override
        public void onDone() {

            dismiss();
        }
    };

    private void showDialogFragment() {
        // The dialog's own views are hidden first so that only the downloader shows in the layer
        // container.
        resetUIPropertiesVisibility(View.GONE);

        MapDownloaderFragment mapDownloaderFragment = MapDownloaderFragment.newInstance();
        mFragmentTransaction = getChildFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.view_fragment_layer, mapDownloaderFragment);
        // The listener is attached before the transaction is committed.
        mapDownloaderFragment.setListener(mMapDownloaderListener);
        mFragmentTransaction.commit();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    //*****************************************************************
    //LIFE CYCLE
    //*****************************************************************

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Recreation by the framework uses the no-argument constructor and leaves the map
        // utilities null, so the dialog closes itself instead of building adapters without them.
        if (mLlgHereMapUtils == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Anchors the dialog window to the top-left corner.
        Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.START | Gravity.TOP);
        //For Removing Title bar in Layers Dialog
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_layersdetails, container, false);

        mOverlayLayerHeaderTv = (TextView) view.findViewById(R.id.overlay_header_tv);
        mBaseLayerHeaderTv = (TextView) view.findViewById(R.id.base_header_tv);
        mOverlayLayersRv = (RecyclerView) view.findViewById(R.id.rv_overlay_layers);
        mBaseLayersRv = (RecyclerView) view.findViewById(R.id.rv_base_layers);
        Button overlayClose = (Button) view.findViewById(R.id.layers_close);
        overlayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mOfflineMapsBtn = (ImageButton) view.findViewById(R.id.layers_options_sponsor_logo_iv);
        mOfflineMapsBtn.setOnClickListener(this);
        mLayersInfoBtn = (ImageButton) view.findViewById(R.id.layers_info);
        mLayersInfoBtn.setOnClickListener(this);
        mHeaderRl = (RelativeLayout) view.findViewById(R.id.layer_header_rl);
        // These lines only ever make the buttons visible; otherwise their starting state comes
        // from the layout.
        if (Repository.mLayerConfigModel.isHereMapsAvailable()) mOfflineMapsBtn.setVisibility(View.VISIBLE);
        if(Repository.mLayerConfigModel.isRasterLayerAvailable())  mLayersInfoBtn.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; a new receiver is created on every resume.
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mReceiver = new ConnectivityChangeReceiver(this);
        // The layer lists get adapters only in onConnectivityChange, and this receiver is
        // registered with this fragment as its listener.
        getActivity().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onConnectivityChange(boolean isnetworkAvailable) {
        // Both adapters are rebuilt on every change so the overlay rows reflect the new network
        // state; any URI-scheme request is used up on the first rebuild.
        isNetworkAvailable = isnetworkAvailable;
        loadOverlayData();
        loadBaseLayerData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layers_options_sponsor_logo_iv) {
            // Set from the credentials callback; the check below reads whatever value it holds at
            // that point.
            AtomicBoolean isZalroBexDotCOpm = new AtomicBoolean(false);
            SpatialData.getInstance().getCredentials((sdmResponse) -> {
                // Any server other than the fixed demo host, compared ignoring case, enables
                // offline maps; requireNonNull throws if the response has no server.
                if(!Objects.requireNonNull(sdmResponse.getServer()).equalsIgnoreCase("demo.latlongo.com"))
                    isZalroBexDotCOpm.set(true);
            },(errorResponse)->{
            });


            // Otherwise a long toast shows the offline-maps title and message.
            if (isZalroBexDotCOpm.get())
                showDialogFragment();
            else
            {
                String toastMessage = getString(R.string.msg_here_maps_offline_maps);
                Toast.makeText(getActivity(), getString(R.string.title_dlg_here_maps_offline_maps)+"\n"+toastMessage, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.layers_info) {
            // The metadata dialog is shown through the parent fragment manager under the
            // LAYERS_INFO_DIALOG tag.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            LayersInfoDialogFragment layersInfoDialogFragment = new LayersInfoDialogFragment();
            layersInfoDialogFragment.show(fragmentTransaction, LayersProcessing.LAYERS_INFO_DIALOG);
        }

    }
}
