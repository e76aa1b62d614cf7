package com.zalrobex.llgsdk.help.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.help.model.HelpItem;

/**
 * Last help page of a topic: shows one help item's description under its heading. The page that
 * opened it has already pushed its own heading for the back label.
 */
public class HelpDetailsFragment extends Fragment {

    private HelpItem mHelpItem;

    public HelpDetailsFragment() {
    }

    public static HelpDetailsFragment newInstance(HelpItem helpItem) {
        HelpDetailsFragment fragment = new HelpDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(HelpItem.DESCRIPTION, helpItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_details, container, false);
        mHelpItem = requireArguments().getParcelable(HelpItem.DESCRIPTION);
        TextView descriptionTv = view.findViewById(R.id.help_details_description_tv);
        descriptionTv.setText(mHelpItem.getSubHeading());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hosted as a child of HelpDialogFragment, whose header shows this item's heading.
        ((HelpDialogFragment) getParentFragment()).updateHeader(mHelpItem.getHeading());
    }
}
