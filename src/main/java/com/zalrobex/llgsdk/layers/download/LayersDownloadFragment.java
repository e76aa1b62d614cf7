/*
 * Shows per-layer download progress after a setup synchronization, then hands the container either
 * to the map or back to login. onViewCreated starts a background task that polls the view model
 * until it reports the download complete, publishing a progress update on each pass. On the main
 * thread, each update rebuilds the list from the view model's latest poll data or, when offline,
 * reports a network failure to the completion listener. When polling ends, locked layers turn the
 * button into an OK that opens the map; otherwise the map opens directly. The setup data and
 * listener sit in static fields shared by every instance, and newInstance keeps a single cached
 * fragment. Once the map fragment exists, back presses, pauses and permission results are
 * forwarded to it.
 */
package com.zalrobex.llgsdk.layers.download;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.model.synchronize.SDMSetupSynchronize;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.layers.download.adapter.LayersDownloadDetailsAdapter;
import com.zalrobex.llgsdk.layers.download.model.LayersDownloadViewModel;
import com.zalrobex.llgsdk.login.LoginFragment;
import com.zalrobex.llgsdk.mapfragment.LatLonGOMapFragment;
import com.zalrobex.llgsdk.parsing.Json;
import com.zalrobex.llgsdk.sdkframelayout.misc.Response;
import com.zalrobex.llgsdk.sdkframelayout.misc.SDKResponseStrings;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.OnCompleteListener;
import com.zalrobex.llgsdk.util.controller.ConnectivityChangeReceiver;
import com.zalrobex.llgsdk.util.util.Trace;
import com.zalrobex.llgsdk.util.view.LLGProgressDialog;

import java.util.Objects;

public class LayersDownloadFragment extends Fragment {
    private static final String TAG = "LayersDownloadFragment";
    private RecyclerView mLayerDownloadViewRv;
    private LayersDownloadViewModel mViewModel;
    /**
     * Static, so every instance uses the listener set by the latest constructor call or the first
     * newInstance call, and that listener is also passed on to the map fragment.
     */
    private static OnCompleteListener mOnCompleteListener;
    private static SDMSetupSynchronize sdmSetupSynchronize;
    private TextView mResponseMessage;
    @Nullable
    private AsyncTask <String, String, String> mLayerDownloadAsync;
    private Button mCancelButton;
    private LinearLayout mLayersDownloadLl;
    /**
     * Cached by newInstance and never cleared in this class, so later newInstance calls return
     * this same fragment and ignore their arguments.
     */
    private static LayersDownloadFragment mInstance;
    /**
     * Stays null until the map has been launched; the forwarding methods check for that before
     * delegating.
     */
    private LatLonGOMapFragment latLonGOMapFragment;

    public LayersDownloadFragment(SDMSetupSynchronize setupSynchronizeResponse, OnCompleteListener onCompleteListener) {
        sdmSetupSynchronize = setupSynchronizeResponse;
        mOnCompleteListener = onCompleteListener;
    }

    /**
     * The button text holds the state: it reads Cancel while downloading and is switched to OK in
     * onPostExecute when locked layers remain. Cancel stops polling, clears the stored config flag
     * and the request-from-another-app marker, then returns to login; OK opens the map.
     */
    private void cancelButtonResponse() {
        if (mCancelButton.getText().equals(getString(R.string.lbl_cancel))) {
            if (mLayerDownloadAsync != null) {
                mLayerDownloadAsync.cancel(true);
                mLayerDownloadAsync = null;
            }
            LlgSharedPreferences.getInstance(getContext()).setHasConfig(false);
            if (Globals.cooeeSearchItemModel != null)
                Globals.cooeeSearchItemModel.setRequestFromAnotherApp(false);
            launchLoginFragment();
        } else if (mCancelButton.getText().equals(getString(R.string.lbl_ok))) {
            launchLatLonGOMapFragment();
        }
    }

    private void initView(@NonNull View v) {
        ((TextView) v.findViewById(R.id.dialog_header_tv)).setText(requireActivity().getString(R.string.msg_downloading));
        Trace.d(TAG, "Downloading ....");
        mResponseMessage = v.findViewById(R.id.tv_response_message);
        mLayerDownloadViewRv = v.findViewById(R.id.rv_layerdownload_view);
        mLayersDownloadLl = v.findViewById(R.id.ll_layers_download);
        mCancelButton = v.findViewById(R.id.dialogButtonCancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButtonResponse();
            }
        });
    }


    private void launchLatLonGOMapFragment() {
        // Marks the configuration as present before the map is shown; the Cancel path sets the
        // same flag to false instead.
        LlgSharedPreferences.getInstance(getContext()).setHasConfig(true);
        latLonGOMapFragment = LatLonGOMapFragment.newInstance(mOnCompleteListener);
        getParentFragmentManager().beginTransaction().replace(R.id.container, latLonGOMapFragment).commit();
    }

    private void launchLoginFragment() {
        Trace.d(TAG, "Login fragment");
        LoginFragment loginFragment = LoginFragment.getInstance(getContext(), "", "", "");
        getParentFragmentManager().beginTransaction().replace(R.id.container, loginFragment).commit();
    }

    public static LayersDownloadFragment newInstance(SDMSetupSynchronize setupSynchronizeResponse, OnCompleteListener onCompleteListener) {
        if (mInstance == null) {
            sdmSetupSynchronize = setupSynchronizeResponse;
            mOnCompleteListener = onCompleteListener;
            mInstance = new LayersDownloadFragment();
        }
        return mInstance;
    }

    public LayersDownloadFragment() {
    }

    public void onBackPressed() {
        if (latLonGOMapFragment != null) {
            latLonGOMapFragment.onBackPressed();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater contextThemeWrapper = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.LatlongoAppTheme_NoActionBar_LatLonGo));
        View view = contextThemeWrapper.inflate(R.layout.layers_download_fragment, container, false);
        initView(view);
        return view;

    }

    @Override
    public void onPause() {
        if (latLonGOMapFragment != null) {
            latLonGOMapFragment.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The task is restarted in onViewCreated when the view is built again.
        if (mLayerDownloadAsync != null) {
            mLayerDownloadAsync.cancel(true);
            mLayerDownloadAsync = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (latLonGOMapFragment != null) {
            latLonGOMapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(LayersDownloadViewModel.class);
        // Each time the view is created, a new task starts; the empty-string argument is ignored
        // by doInBackground.
        mLayerDownloadAsync = new LayersDownloadFragment.LayerDownloadAsync().execute("");

    }

    private class LayerDownloadAsync extends AsyncTask <String, String, String> {

        @Nullable
        private LLGProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LatLonGO.isSynchronizing = true;
            // Not cancelable, so the user cannot close it; it is dismissed on the first progress
            // update or in onPostExecute.
            mProgressDialog = new LLGProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Nullable
        @Override
        protected String doInBackground(String... strings) {
            // An empty layer list, or a task already cancelled, skips polling and goes straight to
            // onPostExecute.
            if (sdmSetupSynchronize.getLayers().size() != 0 && !isCancelled()) {
                // Polls as fast as isDownloadComplete returns, and every check that is not yet
                // complete posts one progress update to the main thread.
                for (; ; ) {
                    if (mViewModel.isDownloadComplete(getContext())) {
                        return null;
                    }
                    publishProgress("");
                    if (isCancelled()) {
                        // A cancelled AsyncTask does not run onPostExecute, so the synchronizing
                        // flag is reset here instead.
                        LatLonGO.isSynchronizing = false;
                        break;
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            LatLonGO.isSynchronizing = false;
            // Reached only when the task was not cancelled. If layers are locked, the user stays
            // here reading the view model's message until they press OK.
            if (mViewModel.hasLockedLayers()) {
                mResponseMessage.setText(mViewModel.getLockedLayersResponse(getContext()));
                mCancelButton.setText(getString(R.string.lbl_ok));
            } else {
                launchLatLonGOMapFragment();
            }
            // mProgressDialog was created in onPreExecute; a progress update may already have
            // dismissed it.
            Objects.requireNonNull(mProgressDialog).dismiss();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Updates can arrive after cancellation or after the fragment has detached; these
            // checks keep them from writing to a view that is gone.
            if (mLayerDownloadAsync != null && !mLayerDownloadAsync.isCancelled()) {
                if (getContext() != null) {
                    if (ConnectivityChangeReceiver.isOnline(requireContext())) {
                        Trace.d(TAG, "layerDownloadData:" + mViewModel.getSDMPollSynchronize().getLayers().size());
                        // A fresh adapter is built on every update from the view model's current
                        // poll data, so the list shows the latest percentages.
                        LayersDownloadDetailsAdapter mLayerDownloadDetailsAdapter = new LayersDownloadDetailsAdapter(mViewModel.getSDMPollSynchronize());
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                        mLayerDownloadViewRv.setLayoutManager(mLayoutManager);
                        mLayerDownloadViewRv.setAdapter(mLayerDownloadDetailsAdapter);
                        mResponseMessage.setText("");
                    } else {
                        mResponseMessage.setText(SDKResponseStrings.layersDownloadFragment_network_error);
                        if (mOnCompleteListener != null) {
                            // A failure is sent on every update that finds the device offline. The
                            // detail message is the JSON of this response before the detail is
                            // set, so it holds only the message and the LAYER_DOWNLOAD_STATUS
                            // type.
                            Response response = new Response();
                            response.setMessage(mResponseMessage.getText().toString());
                            response.setResponseType(Response.LAYER_DOWNLOAD_STATUS);
                            response.setDetailMessage(Json.to_String(response));
                            mOnCompleteListener.onFailure(response);
                        }
                    }
                }
                // On the first update the layout becomes visible and the dialog closes, so from
                // then on the list replaces the spinner.
                mLayersDownloadLl.setVisibility(View.VISIBLE);
                if (mProgressDialog != null) mProgressDialog.dismiss();
            }

        }
    }
}
