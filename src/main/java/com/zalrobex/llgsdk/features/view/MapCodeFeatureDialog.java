/*
 * Shows a small dialog with a map code, pinned to the top-end corner of the screen. The dialog
 * does not dim the screen and is not touch-modal. Callers must call setMapCode and setListener
 * before showing it, because onCreateView reads the stored code and onClick reads the stored
 * coordinates and listener. The directions and guidance buttons first check GPS. They then hand
 * the stored latitude and longitude to the listener as its anchor before firing the tap callback.
 * The edit button is shown only while the shared fragment pointer reports a logged-in user.
 */
package com.zalrobex.llgsdk.features.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.features.controller.FeatureActionProcessing;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

import java.util.Objects;

/**
 * Each of the three tool buttons routes here through the listener set in onCreateView; the done
 * button has its own lambda.
 */
public class MapCodeFeatureDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set only by setMapCode; if that is never called, the text view shows null and the anchor
     * coordinates stay at 0.0.
     */
    private String  mMapCode;
    private double mLongitude;
    private double mLatitude;

    /**
     * Stays null until setListener is called; every handler skips listener calls while it is null.
     */
    private FeatureActionProcessing mListener = null;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.directionsButton) {
            if (ThisDevice.isGPSEnabled(getActivity())) {
                if (mListener != null) {
                    // The anchor must be set before the tap callback so the listener acts on this
                    // dialog's coordinates.
                    mListener.setAnchorLat(mLatitude);
                    mListener.setAnchorLon(mLongitude);
                    mListener.onTapDirectionsButtonAtFeatureDlg(103);
                    // The dialog closes only when the listener reports location access; otherwise
                    // it stays open after the tap.
                    if(mListener.hasAccessEnabledForLocation()){
                        dismiss();
                    }
               }
            } else {
                // With GPS off, the listener is never called and the dialog stays open while the
                // user is sent to the settings prompt.
                ThisDevice.askUserToOpenGPSSettings(getActivity());
            }
        } else if (id == R.id.guidanceButton) {
            if (ThisDevice.isGPSEnabled(getActivity())) {
                if (mListener != null) {
                    mListener.setAnchorLat(mLatitude);
                    mListener.setAnchorLon(mLongitude);
                    mListener.onTapGuidanceButtonAtFeatureDlg(103);
                    if(mListener.hasAccessEnabledForLocation()){
                        dismiss();
                    }
                }
            } else {
                ThisDevice.askUserToOpenGPSSettings(getActivity());
            }
        } else if (id == R.id.combinedEditButton) {
            if (mListener != null) {
                mListener.onTapCombinedEditButtonAtFeatureDlg(103);
            }
            // Unlike directions and guidance, edit dismisses even when no listener is set.
            dismiss();
        }
    } //public void onClick(View view)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // The no-title feature has to be requested before the dialog's content is attached, which
        // is why it happens at the start of onCreateView.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getDialog().getWindow()).setGravity(Gravity.END|Gravity.TOP);
        // With dimming cleared and NOT_TOUCH_MODAL set, touches outside the dialog reach the
        // window behind it, so the screen underneath stays usable.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        View view = inflater.inflate(R.layout.mapcode_feature_layout, container, false);
        TextView infoMapCodeTv=view.findViewById(R.id.mapcode_valuse_tv);
        infoMapCodeTv.setText(mMapCode);
        Button doneButton = view.findViewById(R.id.done_btn);
        doneButton.setOnClickListener(v -> dismiss());
        ImageView directionsButton = view.findViewById(R.id.directionsButton);
        directionsButton.setOnClickListener(this);
        ImageView guidanceButton = view.findViewById(R.id.guidanceButton);
        guidanceButton.setOnClickListener(this);
        ImageView combinedEditButton = view.findViewById(R.id.combinedEditButton);
        combinedEditButton.setOnClickListener(this);
        // GONE rather than INVISIBLE removes the edit button from the layout entirely for users
        // who are not logged in.
        boolean isLatLonGOLive = Globals.fragmentPointer.getUserLoggedIn();
        combinedEditButton.setVisibility(isLatLonGOLive ? View.VISIBLE : View.GONE);
        return view;
    }
    public void setListener(FeatureActionProcessing featureProcess) {
        mListener = featureProcess;
    }

    /**
     * Longitude comes before latitude in the parameter order, the reverse of the setter calls in
     * onClick.
     */
    public void setMapCode(String mapCodeTxt,double long_,double lat_) {
        mMapCode = mapCodeTxt;
        mLongitude=long_;
        mLatitude=lat_;
    }
}
