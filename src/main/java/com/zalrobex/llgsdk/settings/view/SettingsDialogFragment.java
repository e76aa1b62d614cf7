/*
 * Dialog screen where the user turns sketching on or off and deletes stored sketches. onCreateView
 * inflates the layout, then initView looks up the views and the preferences object, and onClick
 * wires the listeners. onClick reads the fields that initView sets, so it must run after it. The
 * switch reads and writes the sketch flag straight in shared preferences, and onStart stretches
 * the window to fill the screen.
 */
package com.zalrobex.llgsdk.settings.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.database.LlgSharedPreferences;
import com.zalrobex.llgsdk.util.controller.SketchImageFileUtil;

import java.util.Objects;

public class SettingsDialogFragment extends DialogFragment {

    private Button btn_done_settings, btn_sketch_clear;
    private SwitchCompat sc_enableSketch;
    private LlgSharedPreferences llgSharedConfig;
    private LinearLayout settings_root_ll;

    private void initView(View view) {
        llgSharedConfig = LlgSharedPreferences.getInstance(getContext());
        settings_root_ll = view.findViewById(R.id.settings_root_ll);
        btn_done_settings = view.findViewById(R.id.btn_done_settings);
        TextView settingsTilte = view.findViewById(R.id.tv_title_settings);
        sc_enableSketch = view.findViewById(R.id.sc_enableSketch);
        btn_sketch_clear = view.findViewById(R.id.btn_sketch_clear);
        settingsTilte.setText("Settings");
    }

    private void onClick() {
        // The switch gets its stored state before the change listener is attached, so this first
        // setChecked does not write back to preferences.
        sc_enableSketch.setChecked(llgSharedConfig.isSketchEnabled());
        // requireNonNull throws if the fragment is not showing as a dialog, because getDialog is
        // then null.
        btn_done_settings.setOnClickListener((v) -> Objects.requireNonNull(getDialog()).dismiss());
        sc_enableSketch.setOnCheckedChangeListener((buttonView, isChecked) -> llgSharedConfig.setSketchEnabled(isChecked));
        btn_sketch_clear.setOnClickListener((v) -> clearSketchMemory());
    }

    private void clearSketchMemory() {
        // Stored sketches are deleted first, then a long yellow snackbar anchored on the root
        // layout confirms the action.
        new SketchImageFileUtil(getActivity()).clearAllSketches();
        Snackbar snackbar = Snackbar.make(settings_root_ll, "Clear Sketch Memory", Snackbar.LENGTH_LONG);
        snackbar.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    public static SettingsDialogFragment getInstance() {
        SettingsDialogFragment settingsDialogFragment = new SettingsDialogFragment();
        return settingsDialogFragment;
    }

    @Override
    public void onStart() {
        // With no dialog there is no window to size, so only the base onStart runs.
        if (getDialog() == null) {
            super.onStart();
            return;
        }
        // The window is sized before super.onStart, which is where DialogFragment shows the
        // dialog, so it opens already full-screen.
        Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and drops only the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only touches outside the dialog are ignored; the dialog keeps its default cancelable
        // setting.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_settings, container, false);
        initView(view);
        onClick();
        return view;
    }
}
