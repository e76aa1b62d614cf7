/*
 * Hosts the help screens in a full-screen dialog whose header shows a back label and the current
 * screen name. Screens replace one another in help_fragment_container through the child fragment
 * manager; before a child opens the next screen it pushes its own heading with push, and the new
 * screen's onViewCreated calls updateHeader, which pops that entry as the back label. Previous
 * pops the child back stack so the earlier screen's view is rebuilt and updates the header again,
 * and Done dismisses the dialog. The label stack survives re-creation through the snapshot taken
 * just before the last pop.
 */
package com.zalrobex.llgsdk.help.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.help.model.HelpItem;
import com.zalrobex.llgsdk.util.controller.FileUtilities;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.webview.view.DisplayComboWebView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Stack;

public class HelpDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Holds headings of the screens beneath the shown one, not fragments; push adds one per
     * navigation and updateHeader pops one per displayed screen.
     */
    private Stack<String> mStackForPrevText = new Stack<>();
    private static final String STATE_PREV_TEXT = "help_prev_text_stack";
    /**
     * The stack as it stood when the shown screen last called updateHeader. A restored screen
     * runs its onViewCreated again and pops its back label once more, so this is what is saved.
     */
    private ArrayList<String> mStackBeforeHeader = new ArrayList<>();
    private TextView mPreviousTv;
    private TextView mCurrentScreenNameTv;

    /**
     * Replace keeps one screen in the container; the root is added without a back stack entry, so
     * popping from the first detail screen returns to the root rather than an empty container.
     */
    private void addFragment(Fragment fragment, boolean needToBeBackStacked) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.help_fragment_container, fragment);
        if (needToBeBackStacked) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public static HelpDialogFragment getInstance() {
        return new HelpDialogFragment();
    }
   private void webView() {
      Intent intent = new Intent(getContext(), DisplayComboWebView.class);
      startActivity(intent);
      
   }

    /**
     * Pops unconditionally and throws on an empty stack, which is why updateHeader checks the size
     * first; on phones the geometry transformation and moves feature screens still consume the
     * entry but get a null label, so the back text shows empty.
     */
    public String getParentMenuName(String currentScreenName) {
        String previousScreenName = mStackForPrevText.pop();
        if (ThisDevice.isMobile(requireContext())) {
            // On phones these screens show no back label
            if (currentScreenName.equalsIgnoreCase(getString(R.string.lbl_geometry_transformation))
                    || currentScreenName.equalsIgnoreCase(getString(R.string.lbl_moves_feature))) {
                previousScreenName = null;
            }
        }
        return previousScreenName;
    }


   /**
    * Picks the screen by a case-insensitive match of the item heading against string resources;
    * the survey toggle, log and Demo headings perform an action and dismiss the dialog, returning
    * before any fragment is added. Both geolocation headings open the same fragment, and any
    * unmatched heading opens HelpDetailsFragment.
    */
   public void launchDetailsFragment(HelpItem helpItem) {
	Fragment fragment;
	if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_help_features))) {
	    fragment = HelpFeaturesFragment.newInstance(helpItem);
	} else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_help_map_interaction))) {
	    fragment = HelpMapInteractionFragment.newInstance(helpItem);
	} else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_help_measurement))) {
	    fragment = HelpMeasurementsFragment.newInstance(helpItem);
	} else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_editing))) {
	    fragment = HelpEditingFragment.newInstance(helpItem);
	} else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_help_sap))) {
	    fragment = HelpSAPFragment.newInstance(helpItem);
	} else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_help_surveytoggle))) {
		EditingRepository.getInstance().getConfigProcessing().toggleUserType();
		dismiss();
		return;
	} else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_help_log))) {
		String error_log_file = FileUtilities.getConnectionLogFile();
		// Hands the connection log file to another app through the global main menu process.
		Globals.fragmentPointer.mainMenuProcess.sendFileToExternalApp(error_log_file,"");
		dismiss();
		return;
	} else if (helpItem.getHeading().equalsIgnoreCase("Demo")) {
		webView();
		dismiss();
		return;
	} 
	else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_help_routing))) {
	    fragment = HelpRoutingFragment.newInstance(helpItem);
	} 
	else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_help_new))) {
	    fragment = HelpEditNewFragment.newInstance(helpItem);
	} 
	else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_markups))) {
	    fragment = HelpEditMarkupsFragment.newInstance(helpItem);
	} 
	else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_geometry_transformation))) {
	    fragment = HelpEditGeometryTransformFragment.newInstance(helpItem);
	} 
	else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_snapping))) {
	    fragment = HelpEditSnappingFragment.newInstance(helpItem);
	} 
	else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_geolocation_snap))) {
	    fragment = HelpEditGeolocationSnapFragment.newInstance(helpItem);
	} 
	
	else if (helpItem.getHeading().equalsIgnoreCase(getString(R.string.lbl_geolocation))) {
	    fragment = HelpEditGeolocationSnapFragment.newInstance(helpItem);
	} 
	else {
	    fragment = HelpDetailsFragment.newInstance(helpItem);
	}

	// Every screen opened here is back-stacked, so Previous can return to the screen that launched
	// it.
	addFragment(fragment, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.help_previous_tv) {
            // The popped-to screen rebuilds its view, and its onViewCreated refreshes the header
            // and back label.
            getChildFragmentManager().popBackStack();
        } else if (id == R.id.help_done_tv) {
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            // Restores the snapshot; for example a saved [Help] shown under Editing is pushed
            // back, and Editing's rerun of onViewCreated pops Help again as its back label.
            ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_PREV_TEXT);
            if (saved != null) {
                mStackForPrevText.addAll(saved);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_PREV_TEXT, mStackBeforeHeader);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside taps do not close the dialog; Done, the back key or an action heading close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_help, container, false);

        mPreviousTv = view.findViewById(R.id.help_previous_tv);
        mCurrentScreenNameTv = view.findViewById(R.id.help_current_tv);

        // On phones the back label is capped at 320 pixels on one line, ending in an ellipsis when
        // longer.
        if (ThisDevice.isMobile(requireActivity())) {
            mPreviousTv.setMaxWidth(320);
            mPreviousTv.setEllipsize(TextUtils.TruncateAt.END);
            mPreviousTv.setSingleLine();
        }
        // After re-creation the child fragment manager restores the shown screen itself, and
        // adding the root again would replace it.
        if (savedInstanceState == null) {
            addFragment(HelpFragment.getInstance(), false);
        }
        view.findViewById(R.id.help_previous_tv).setOnClickListener(this);
        view.findViewById(R.id.help_done_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        // With no dialog window, as when the fragment is embedded, there is no layout to size.
        if (getDialog() == null) {
            super.onStart();
            return;
        }
        // Sets the window to fill the screen before super.onStart shows it.
        Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onStart();
    }

    public void push(String text) {
        mStackForPrevText.push(text);
    }

    public void updateHeader(String screenName) {
        // Copied before the pop below so onSaveInstanceState can store the stack as this screen
        // received it.
        mStackBeforeHeader = new ArrayList<>(mStackForPrevText);

        if (mStackForPrevText.size() == 0) {
            // INVISIBLE keeps the label's space, so the screen name stays in place when there is
            // no back label.
            mPreviousTv.setVisibility(View.INVISIBLE);
        } else {
            mPreviousTv.setVisibility(View.VISIBLE);
            String previousMenuName = getParentMenuName(screenName);
            mPreviousTv.setText(previousMenuName);
        }
        mCurrentScreenNameTv.setText(screenName);
    }
}
