package com.zalrobex.llgsdk.georss.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.georss.util.GeoRssListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * GeoRssListDialogFragmentView is to display GeoRSS layers details.
 */
public class GeoRssListDialogFragmentView extends DialogFragment
        implements View.OnClickListener {

    private GeoRssListAdapter mGeoRssListAdapter;
    private Button mGeoRssListBackButton;
    private TextView mGeoRssListHeaderTextView;
    private FragmentManager mFragmentManager;
    private FrameLayout mContainerFL;
    private ListView mGeoRssListView;
    private LinearLayout mBottomUILayout;
    private View mDetailsView;
    /**
     * Nothing in this class changes this flag, so the inline details view path is always taken.
     * Item click and back must use the same mode.
     */
    private boolean viewEnable = true;

    /**
     * List of selected layers among all other available layers.
     */
    public static final String GEORSS_SELECTED_LAYERS = "selectedLayers";

    /**
     * Hashmap<String, Boolean> Boolean set time when import GeoRSS layers from HERE (true) and
     * cache (false) for all selected layers.
     */
    public static final String GEORSS_LAYER_IS_SUCCESS = "isGeoRssLayerSuccess";

    /**
     * Hashmap<String, Long>  when import GeoRSS layers from HERE or cache time for all
     * selected layers.
     */
    public static final String GEORSS_LAYERS_DOWNLOADED_TIME = "layersLatestDown";

    private IGeoRssLayerItemClickListener mGeoRssLayerItemClickListener;

    /**
     * Creates a GeoRssListDialogFragmentView with specified arguments.
     *
     * @param args
     * @return GeoRssListDialogFragmentView
     */
    public static GeoRssListDialogFragmentView newInstance(Bundle args) {
        // The framework restores arguments when the dialog is recreated, which constructor
        // parameters would not survive.
        GeoRssListDialogFragmentView geoRssListDialog = new GeoRssListDialogFragmentView();
        geoRssListDialog.setArguments(args);
        return geoRssListDialog;
    }

    /**
     * notify data set change to adapter.
     */
    public void notifyDataSetChanged() {
        // Only valid after onCreateView has created the adapter.
        mGeoRssListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.georsslist_done_btn) {
            dismiss();

        } else if (id == R.id.georsslist_back_iv) {
            /*
                Notify adapter of list data set changes.
             */
            mGeoRssListAdapter.notifyDataSetChanged();

            /*
                Hide back button.
             */
            mGeoRssListBackButton.setVisibility(View.INVISIBLE);
            // The list view is added back to the container after this. ViewGroup.addView throws if
            // the view still has a parent, so this path needs an earlier item click that removed
            // it.
            mGeoRssListHeaderTextView
                    .setText(getString(R.string.lbl_georss_list));

            // Undoes whichever mode onItemClick used. Either the inline view is removed and the
            // bottom bar restored, or the back stack entry added by the fragment transaction is
            // popped.
            if (viewEnable) {
                mContainerFL.removeView(mDetailsView);
                mBottomUILayout.setVisibility(View.VISIBLE);
            } else {
                mFragmentManager.popBackStack();
            }

            /*
                Add list view to frame layout.
            */
            mContainerFL.addView(mGeoRssListView);
        }
    }

    /**
     * on dialog create
     *
     * @param savedInstanceState saved instance state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the chosen style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /**
     * Create view and initialise the elements of view.
     *
     * @param layoutInflater layoutInflater.
     * @param container      container of view.
     * @return new view.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater,
            ViewGroup container, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.demo_georss_list_dialog,
                container, false);

        // Arguments come only from newInstance. A dialog created any other way has none, and these
        // reads fail.
        Bundle args = getArguments();
        // Retrieve data from bundle
        final ArrayList<String> mGeoRssLayerArrayList = args
                .getStringArrayList(GEORSS_SELECTED_LAYERS);
        // Unchecked casts: callers must store these keys as HashMaps with Long and Boolean values.
        HashMap<String, Long> layersDownloadedTime = (HashMap<String, Long>)
                args.getSerializable(GEORSS_LAYERS_DOWNLOADED_TIME);
        HashMap<String, Boolean> layersDownloadSuccess = (HashMap<String, Boolean>)
                args.getSerializable(GEORSS_LAYER_IS_SUCCESS);

        // Set up button for done
        Button imEXDoneButton = (Button) view.findViewById(R.id.georsslist_done_btn);
        imEXDoneButton.setOnClickListener(this);

        /*
            Back button is visible,
            once user click on any list item layer details is shown in fragment.
         */
        mGeoRssListBackButton = (Button) view
                .findViewById(R.id.georsslist_back_iv);
        mGeoRssListBackButton.setOnClickListener(this);

        /*
            Set header text.
         */
        mGeoRssListHeaderTextView = (TextView) view.findViewById(R.id.georsslist_header_tv);

        /*
            Initialising frame layout to contain list layout + layer details layout/ fragment layout.
         */
        mContainerFL = (FrameLayout) view.findViewById(R.id.demo_fl);

        // Initialize List View
        mGeoRssListView = (ListView) view.findViewById(R.id.demo_list);

        // customizing list with list layout
        mGeoRssListAdapter = new GeoRssListAdapter(getActivity(),
                mGeoRssLayerArrayList, layersDownloadedTime, layersDownloadSuccess);
        mGeoRssListView.setAdapter(mGeoRssListAdapter);

        // Set the bottom ui
        mBottomUILayout = (LinearLayout) view.findViewById(R.id.bottom_ui);


        /*
            Define on item click listener for the list items.
            Based on implementation of GeoRssLayerItemClickListener to open fragment.
         */
        mGeoRssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View list_item_view,
                    int position, long id) {
                /*
                    On item click remove the list view.
                 */
                mContainerFL.removeView(mGeoRssListView);

                /*
                    Go back by setting back button visible,
                    Go to list view by setting it to invisible.
                 */
                mGeoRssListBackButton.setVisibility(View.VISIBLE);

                /*
                    Get clicked list item name.
                 */
                View child = list_item_view;
                TextView textView = (TextView) child.findViewById(R.id.georss_layer_name);
                // The displayed row name is the key into the layer maps, and the cast needs the
                // text to be a plain String.
                String name = (String) textView.getText();

                mGeoRssListHeaderTextView.setText(name);
                // The listener must be set before any click. In the view branch it is the only
                // place the details view can get its GeoRssLayer, which its onCreateView reads.
                if (viewEnable) {
                    // hide the bottom ui
                    mBottomUILayout.setVisibility(View.GONE);

                    // Get view for clicked list item.
                    GeoRssLayerDetailsView geoRssLayerView
                            = new GeoRssLayerDetailsView(getActivity(), name);

                    // Set georss layer data model to view.
                    mGeoRssLayerItemClickListener.onGeoRssItemClickListenerForView(geoRssLayerView);

                    // initialize and create the details view.
                    mDetailsView = geoRssLayerView.onCreateView(layoutInflater,
                            GeoRssListDialogFragmentView.this);

                    // Add the geoRssLayerView/clicked list view to frame layout
                    mContainerFL.addView(mDetailsView);
                } else {
                    // Create new fragment and bundle argument
                    Bundle args = new Bundle();
                    args.putString("layerName", name);
                    GeoRssDetailsFragment geoRssDetailsFragment = GeoRssDetailsFragment.newInstance(args);

                    // set GeoRssLayer data model to fragment.
                    mGeoRssLayerItemClickListener.onGeoRssItemClickListenerForFragment(geoRssDetailsFragment);

                    // replace the list container content with the details fragment
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    // The first two animations play on the replace; the last two play when the
                    // back stack is popped.
                    transaction.setCustomAnimations(R.anim.enter_from_right,
                            R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    transaction.replace(R.id.demo_fl, geoRssDetailsFragment);
                    // The back stack entry lets popBackStack in onClick undo this replace.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        return view;
    }

    /**
     * set the layout for fragment.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Fix dimensions for this dialogue
        final int width = getResources().getDimensionPixelSize(R.dimen.dimen_help_dialog_width);
        // Width is fixed from a dimension and height follows the content. requireNonNull fails
        // early if the dialog has no window yet.
        Objects.requireNonNull(getDialog().getWindow()).setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Cannot close this dialog with touch outside
        getDialog().setCanceledOnTouchOutside(false);

    }

    /**
     * Implementers supply the layer data model to whichever form of details is opened.
     */
    public interface IGeoRssLayerItemClickListener {
        /**
         * When user clicks on the list item and details are shown as a view,
         * set up the view of the list item.
         *
         * @param geoRssLayerDetailsView
         */
        void onGeoRssItemClickListenerForView(GeoRssLayerDetailsView geoRssLayerDetailsView);

        /**
         * When user clicks on the list item and details are shown as a fragment,
         * set up the fragment of the list item.
         *
         * @param geoRssDetailsFragment
         */
        void onGeoRssItemClickListenerForFragment(GeoRssDetailsFragment geoRssDetailsFragment);
    }

    /**
     * Set item click listener of GeoRSS layer list item.
     *
     * @param geoRssListDialogFragmentView
     */
    public void setGeoRssListItemClickListener(IGeoRssLayerItemClickListener geoRssListDialogFragmentView) {
        mGeoRssLayerItemClickListener = geoRssListDialogFragmentView;
    }
}
