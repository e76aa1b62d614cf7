/*
 * Builds the top-level help topics and shows them in a ListView through HelpAdapter. A tap on a
 * topic asks the parent HelpDialogFragment to open its details. fetchHelpItemsList makes a fixed
 * sequence of HelpItems, adds the editing and sync entries only when SDKRepository's advanced
 * check passes, and ends with an about entry. The about text is put together from package info,
 * stored preferences, the SDK version constants and ThisDevice details. onViewCreated stores the
 * parent and then sets its header and pushes the help label. The item click listener reads that
 * stored parent, so clicks depend on onViewCreated having run.
 */
package com.zalrobex.llgsdk.help.view;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.here.android.mpa.common.Version;
import com.brivatec.ConstantsSDK;
import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.common.SDKRepository;
import com.zalrobex.llgsdk.help.model.HelpItem;
import com.zalrobex.llgsdk.help.util.HelpAdapter;
import com.zalrobex.llgsdk.util.controller.ThisDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The type Help fragment.
 */
public class HelpFragment extends Fragment {

    /**
     * Assigned in onViewCreated. The list click listener reads it when a row is tapped.
     */
    private HelpDialogFragment mHelpDialogFragment;

    /**
     * Builds the help items, including the about text with version and device details.
     *
     * @return list List<HelpItem>
     */
    private List<HelpItem> fetchHelpItemsList() {

        final List<HelpItem> list = new ArrayList<>();
        String version = null;
        int versionCode = 0;
        try {
            // If the package lookup throws, version stays null and versionCode stays 0. The about
            // text is then formatted with those values, for example null and 0.
            version = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName;
            versionCode = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String aboutString = getString(R.string.lbl_help_about_description_lite, version, versionCode);
        // Mode 0 opens the "MyPreferences" file privately. Keys that were never stored come back
        // as the null default.
        SharedPreferences sharedpreferences = requireActivity().getApplicationContext()
                .getSharedPreferences("MyPreferences", 0);
        String hereAppId = sharedpreferences.getString("HereAppId", null);
        String hereAppCode = sharedpreferences.getString("HereAppCode", null);
        aboutString += "\n\nCurrent LatLonGO-sdk version is " +
                ConstantsSDK.getSdkVersionName() + "\nCurrent LatLonGO-sdk version code is " + ConstantsSDK.getSdkVersionCode() + "\n";
        // Each stored value is appended only when it is non-null and non-empty, so missing
        // preferences add no line at all.
        if ((hereAppId != null) && !hereAppId.isEmpty()) {
            aboutString += "\nHERE-sdk AppId: " + hereAppId;
        }
        if ((hereAppCode != null) && !hereAppCode.isEmpty()) {
            aboutString += "\nHERE-sdk AppCode: " + hereAppCode;
        }
        // hereAppCode is reused for the HERE SDK version and then for the device details. The
        // stored code was already appended above, so overwriting it loses nothing.
        hereAppCode = Version.getSdkVersion();
        if (!hereAppCode.isEmpty()) {
            aboutString += "\nHERE-sdk Version: " + hereAppCode;
        }
        aboutString += "\n";
        hereAppCode = ThisDevice.deviceDetailsString();
        if (!hereAppCode.isEmpty()) {
            // The certified-data text is appended only together with non-empty device details.
            aboutString += "\n" + hereAppCode + "\n \n" + getResources().getString(R.string.certified_Data);
        }

        // Both branches add the same entries in the same order: features, map interaction, home,
        // layers, optional editing, measurement, geolocate, share, search, optional sync, help,
        // and about last with the text built above.
        if (!ThisDevice.isTablet(requireActivity())) {

            list.add(new HelpItem(ImgRepo.ic_action_feature,
                    getString(R.string.lbl_help_features),
                    getString(R.string.lbl_help_features_description)));
            list.add(new HelpItem(ImgRepo.menu_hand,
                    getString(R.string.lbl_help_map_interaction),
                    getString(R.string.lbl_help_map_interactions_description)));
            list.add(new HelpItem(ImgRepo.menu_home,
                    getString(R.string.lbl_help_home),
                    getString(R.string.lbl_help_home_description)));
            list.add(new HelpItem(ImgRepo.menu_layers,
                    getString(R.string.lbl_help_layerctrl),
                    getString(R.string.lbl_help_here_overlay_layerctrl_description)));
            if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                list.add(new HelpItem(ImgRepo.menu_edit_black,
                        getString(R.string.lbl_editing),
                        getString(R.string.lbl_help_editing_description)));
            }
            list.add(new HelpItem(ImgRepo.menu_measure_dark,
                    getString(R.string.lbl_help_measurement),
                    getString(R.string.lbl_help_measurement_description)));
            list.add(new HelpItem(ImgRepo.menu_geolocation_black,
                    getString(R.string.lbl_help_geolocate),
                    getString(R.string.lbl_help_compass_description)));
            list.add(new HelpItem(ImgRepo.menu_share,
                    getString(R.string.lbl_help_share),
                    getString(R.string.lbl_help_share_description)));
            list.add(new HelpItem(ImgRepo.ic_action_search_black,
                    getString(R.string.lbl_search),
                    getString(R.string.lbl_help_search_description)));
            if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                list.add(new HelpItem(ImgRepo.menu_refresh,
                        getString(R.string.lbl_help_sync),
                        getString(R.string.lbl_help_sync_description)));
            }
            list.add(new HelpItem(ImgRepo.menu_help,
                    getString(R.string.lbl_help_help),
                    getString(R.string.lbl_help_help_description)));
            list.add(new HelpItem(ImgRepo.ic_action_about,
                    getString(R.string.lbl_help_about),
                    aboutString));
        } else {

            list.add(new HelpItem(ImgRepo.ic_action_feature,
                    getString(R.string.lbl_help_features),
                    getString(R.string.lbl_help_features_description)));
            list.add(new HelpItem(ImgRepo.menu_hand,
                    getString(R.string.lbl_help_map_interaction),
                    getString(R.string.lbl_help_map_interactions_description)));
            list.add(new HelpItem(ImgRepo.menu_home,
                    getString(R.string.lbl_help_home),
                    getString(R.string.lbl_help_home_description)));
            list.add(new HelpItem(ImgRepo.menu_layers,
                    getString(R.string.lbl_help_layerctrl),
                    getString(R.string.lbl_help_here_overlay_layerctrl_description)));
            if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                list.add(new HelpItem(ImgRepo.menu_edit_black,
                        getString(R.string.lbl_editing),
                        getString(R.string.lbl_help_editing_description)));
            }
            list.add(new HelpItem(ImgRepo.menu_measure_dark,
                    getString(R.string.lbl_help_measurement),
                    getString(R.string.lbl_help_measurement_description)));
            list.add(new HelpItem(ImgRepo.menu_geolocation_black,
                    getString(R.string.lbl_help_geolocate),
                    getString(R.string.lbl_help_compass_description)));
            list.add(new HelpItem(ImgRepo.menu_share,
                    getString(R.string.lbl_help_share),
                    getString(R.string.lbl_help_share_description)));
            list.add(new HelpItem(ImgRepo.ic_action_search_black,
                    getString(R.string.lbl_search),
                    getString(R.string.lbl_help_search_description)));
            if (SDKRepository.getInstance().isLatLonGOAdvanced()) {
                list.add(new HelpItem(ImgRepo.menu_refresh,
                        getString(R.string.lbl_help_sync),
                        getString(R.string.lbl_help_sync_description)));
            }
            list.add(new HelpItem(ImgRepo.menu_help,
                    getString(R.string.lbl_help_help),
                    getString(R.string.lbl_help_help_description)));
            list.add(new HelpItem(ImgRepo.ic_action_about,
                    getString(R.string.lbl_help_about),
                    aboutString));
        }
        return list;
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static HelpFragment getInstance() {
        return new HelpFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        ListView listView = view.findViewById(R.id.help_lv);
        // The adapter is given the freshly built list. Its positions follow the order of that
        // list.
        HelpAdapter adapter = new HelpAdapter(getActivity(), fetchHelpItemsList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            // Position i indexes the same list built by fetchHelpItemsList.
            HelpItem helpItem = adapter.getItem(i);
            mHelpDialogFragment.launchDetailsFragment(helpItem);
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast expects the parent to be a HelpDialogFragment. A null parent makes
        // requireNonNull throw.
        mHelpDialogFragment = (HelpDialogFragment) getParentFragment();

        Objects.requireNonNull(mHelpDialogFragment)
                .updateHeader(getString(R.string.lbl_help_help));
        // The help label is pushed after the header is set and after requireNonNull has confirmed
        // the parent, so this call cannot hit a null reference.
        mHelpDialogFragment.push(getString(R.string.lbl_help_help));
    }
}
