package com.zalrobex.llgsdk.heremaps.navigation.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.here.android.mpa.routing.Maneuver;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.heremaps.navigation.util.DirectionsAdapter;

import java.util.List;

/**
 * Lists the maneuvers of the calculated route. The maneuvers come from the listener, and tapping
 * one hands it back to the listener and closes the dialog.
 */
public class DirectionsDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Implemented by the routing processing that owns the route.
     */
    public interface IDirectionSelectionListener {
        /**
         * The maneuvers of the current route; null shows an empty list.
         */
        List<Maneuver> getManeuvers();

        void onManeuverSelection(Maneuver maneuver);
    }

    private IDirectionSelectionListener mDirectionSelectionListener;
    private List<Maneuver> mManeuvers;

    public static DirectionsDialogFragment newInstance(Bundle bundle) {
        DirectionsDialogFragment fragment = new DirectionsDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be set before the dialog is shown, since onCreateView reads the maneuvers from it.
     */
    public void setDirectionSelectionListener(IDirectionSelectionListener listener) {
        mDirectionSelectionListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_directions_list, container, false);
        TextView headerTv = view.findViewById(R.id.directions_header_tv);
        headerTv.setText(R.string.title_dlg_directions);
        Button doneBtn = view.findViewById(R.id.directions_done_btn);
        doneBtn.setText(R.string.lbl_done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mManeuvers = mDirectionSelectionListener != null ? mDirectionSelectionListener.getManeuvers() : null;
        ListView directionsLv = view.findViewById(R.id.directions_lv);
        directionsLv.setAdapter(new DirectionsAdapter(getActivity(), mManeuvers));
        directionsLv.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows follow the maneuver list order, so the position indexes the same list.
        mDirectionSelectionListener.onManeuverSelection(mManeuvers.get(position));
        dismiss();
    }
}
