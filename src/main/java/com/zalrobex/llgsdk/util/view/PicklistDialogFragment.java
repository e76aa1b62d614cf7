package com.zalrobex.llgsdk.util.view;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.PicklistDataAdapter;

import java.util.Objects;

/**
 * Single-pick list dialog, configured through setBundleValues. Whether it closes after a pick
 * depends on the fragment tag it was shown with.
 */
public class PicklistDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnDismissListener {
    public static final String PD_TITLE_BAR_ICON_RESOURCE = "titleBarIconRes";
    //bundle keys for the dialog arguments
    public static final String PD_TITLE = "title";
    public static final String PD_ITEM_NAMES = "itemNames";
    public static final String PD_ITEM_ICON_RESOURCE_REFERENCE = "itemIconResourceReference";
    public static final String PD_IS_PICKABLE = "isPickable";
    public static final String PD_IS_MODAL = "isModal";
    public static final String PD_IS_DISCLOSURE = "isDisclosure";
    public static final String PD_BACK_BUTTON_TITLE = "backButtonTitle";
    public static final String PD_GRAVITY = "gravity";
    public static final String PD_TAG = "tag";
    public static final int NO_RESOURCE = -1;
    //initialize string array variable to keep layer names in dialog
    private String[] mItemNames;
    //initialize string array variable to keep icon for layer names in dialog
    private int[] mItemIconResourceRefs;
    //initialize boolean array variable to keep layer selction status by user
    private boolean[] mIsPickable;
    //initialize dialog tag name
    private String mTag;
    /******************
     * Constructor of PicklistDialogFragment
     */
    public PicklistDialogFragment() {
    }

    /******************
     * This is basic static method to set instance of PicklistDialogFragment and its
     * parameter
     */
    public static PicklistDialogFragment newInstance(Bundle args) {
        // Only stores the bundle as arguments. The fields the dialog reads are filled by
        // setBundleValues.
        PicklistDialogFragment f = new PicklistDialogFragment();
        f.setArguments(args);
        return f;
    }

    // Interface for picklist dialog used to notify user events
    public interface PicklistAlertDlgListener {
        void onOkAtPicklistAlertDlg(String mTag);
        void onDoneAtPicklistAlertDlg(String mTag);
        void onPickAtPicklistAlertDlg(String mTag, int position, String name);
    }


    private PicklistAlertDlgListener mListener = null;

    public void setOnPickListener(PicklistAlertDlgListener listener) {
        this.mListener = listener;
    }

    //initialize string variables to keep title,back button title in dialog
    private String mTitle, mBackButtonTitle;
    //initialize boolean variables
    private boolean mIsModal, mIsDisclosure;
    //initialize integer variable
    private int mGravity;
    //initialize TextViews objects
    private TextView mTitleTextView;
    //initialize Button objects
    private Button mBackBtn;
    //initialize picklist dialog custom data adapter
    private PicklistDataAdapter mPicklistDataAdapter;
    //initialize picklist dialog list view
    private ListView mItemListView;


    /**
     * Records that a pick caused the dismissal, so onDismiss for "features_dlg" does not also
     * report Done.
     */
    private boolean userSelect = false;

    /**
     * Rebuilds the adapter from the current arrays and reapplies the title and back button. The
     * arrays are held by reference, so changes the listener makes to them show up here.
     */
    private void updateDataOnSelectJointFeature() {
        mPicklistDataAdapter = new PicklistDataAdapter(getActivity(), mItemNames, mIsPickable, mItemIconResourceRefs, mIsDisclosure);
        mItemListView.setAdapter(mPicklistDataAdapter);
        mPicklistDataAdapter.notifyDataSetChanged();
        mItemListView.setOnItemClickListener(this);
        mTitleTextView.setText(mTitle);
        // A null or empty back button title hides the button.
        if (this.mBackButtonTitle != null && !this.mBackButtonTitle.equalsIgnoreCase("")) {
            mBackBtn.setText(mBackButtonTitle);
            mBackBtn.setVisibility(View.VISIBLE);
            mBackBtn.setOnClickListener(this);
        } else {
            mBackBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reached only after updateDataOnSelectJointFeature has installed this as the back button
        // listener. The listener that onCreateView installs notifies with getTag() and does not
        // refresh.
        if (v.getId() == R.id.back_btn) {
            if (mListener != null) {
                mListener.onOkAtPicklistAlertDlg(mTag);
                updateDataOnSelectJointFeature();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //get the request for layer without title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //set the gravity for layer
        getDialog().getWindow().setGravity(mGravity);
        //set the layer modal or not
        setCancelable(!mIsModal);
        //if it is not modal, don't dim behind it and let touches outside reach the windows behind
        if (!mIsModal) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_picklist_dialog, container, false);

        //find the title id in view
        mTitleTextView = (TextView) view.findViewById(R.id.dd_header_tv);
        //set the title in layer
        mTitleTextView.setText(mTitle);
        // Done only dismisses the dialog. Any Done callback comes from onDismiss.
        Button doneBtn = view.findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //find the back button id
        mBackBtn = (Button) view.findViewById(R.id.back_btn);
        //condition to check back button title
        if (this.mBackButtonTitle != null && !this.mBackButtonTitle.equalsIgnoreCase("")) {
            //back button title
            mBackBtn.setText(mBackButtonTitle);
            //back button visible
            mBackBtn.setVisibility(View.VISIBLE);
            //back button listener
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onOkAtPicklistAlertDlg(getTag());
                }
            });
        }
        //find the empty text view
        TextView emptyText = view.findViewById(R.id.empty_tv);

        //empty text view visible when list empty

        mItemListView = view.findViewById(R.id.item_lv);
        mItemListView.setEmptyView(emptyText);
        //creates custom list adpter
        mPicklistDataAdapter = new PicklistDataAdapter(getActivity(), mItemNames, mIsPickable, mItemIconResourceRefs, mIsDisclosure);
        //sets custom adapter to the list
        mItemListView.setAdapter(mPicklistDataAdapter);
        mPicklistDataAdapter.notifyDataSetChanged();
        //listener for layer
        mItemListView.setOnItemClickListener(this);
        return view;

    }

    /* Setting the Tag and Done listener on Dialog dismiss*/
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only "features_dlg" reports Done, and only when the dismissal did not come from a pick.
        if (Objects.equals(this.getTag(), "features_dlg")) {
            if (!userSelect && mListener != null) {
                mListener.onDoneAtPicklistAlertDlg(this.getTag());
            }
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //to disable item
        if (mIsPickable != null && !mIsPickable[position])
            return;
        // Set before the listener call and dismiss(), so that onDismiss sees it.
        userSelect = true;
        if (mListener != null) {
            /*Condition to Dismiss the Dialog on Selecting device from the list for Bluetooth Configuration part*/
            if (Objects.equals(this.getTag(), "bl_config_set_dlg")) {
                // Callbacks pass mTag from the bundle, while the behaviour is chosen by the
                // fragment tag, so the two may differ.
                mListener.onPickAtPicklistAlertDlg(mTag, position, mItemNames[position]);
                dismiss();

            } else {
                mListener.onPickAtPicklistAlertDlg(mTag, position, mItemNames[position]);
                /*Condition to Dialog on selecting joint Connection or features*/
                if (Objects.equals(this.getTag(), "features_dlg") ||
                        Objects.equals(this.getTag(), "connections_dlg_first") ||
                        Objects.equals(this.getTag(), "connections_dlg_second")) {
                    dismiss();
                } else {
                    updateDataOnSelectJointFeature();
                    userSelect = false;
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (getDialog() == null) {
            super.onStart();
            return;
        }
        //full width on mobile devices
        else if (ThisDevice.isMobile(getActivity())) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.onStart();
    }

    /**
     * Must be called before the view is created, since onCreateView reads these fields. Missing
     * keys leave null arrays and strings, false flags and a gravity of 0.
     */
    public void setBundleValues(Bundle bundle) {
        //get title
        mTitle = bundle.getString(PicklistDialogFragment.PD_TITLE);
        //get layer names
        mItemNames = bundle.getStringArray(PicklistDialogFragment.PD_ITEM_NAMES);
        //get layer iocn
        mItemIconResourceRefs = bundle.getIntArray(PicklistDialogFragment.PD_ITEM_ICON_RESOURCE_REFERENCE);
        //get layer is pickable
        mIsPickable = bundle.getBooleanArray(PicklistDialogFragment.PD_IS_PICKABLE);
        //get layer modal
        mIsModal = bundle.getBoolean(PicklistDialogFragment.PD_IS_MODAL);
        //get button status
        mIsDisclosure = bundle.getBoolean(PicklistDialogFragment.PD_IS_DISCLOSURE);
        //get back button title
        mBackButtonTitle = bundle.getString(PicklistDialogFragment.PD_BACK_BUTTON_TITLE);
        //get gravity string
        mGravity = bundle.getInt(PicklistDialogFragment.PD_GRAVITY);
        //get tag which helps identifying which dialog is invoked/handling onclick etc..
        mTag = bundle.getString(PicklistDialogFragment.PD_TAG);
    }
}
