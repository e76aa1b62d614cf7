/*
 * Shows a dialog with one read-only progress bar per item name and a cancel button. The caller
 * shows it and then calls updateProgressBars with a map from item name to percentage. That call
 * stores the map and tells the adapter to redraw, and getView looks up each row's percentage by
 * its name. The adapter is built in the constructor and again in onCreateView if none exists.
 * Cancel notifies the listener before dismissing.
 */
package com.zalrobex.llgsdk.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;

import java.util.HashMap;

public class MultiProgressAlertDlg extends DialogFragment {

    /**
     * Shared by the constructor, onCreateView and updateProgressBars, so updates must arrive after
     * it exists.
     */
    private ListAdapter mTheListAdapter;
    /**
     * getView inflates rows through this, and onCreateView refreshes it before the list is shown.
     */
    private Activity mActivity;
    private String mTitle;
    private String mCancelButtonTitle;
    private String[] mItemNames;
    /**
     * Null until the first update; rows then show 0.
     */
    private HashMap<String, Double> m_percentForNames;
    private boolean mIsModal;
    private MultiProgressAlertDlgDlgListener mListener = null;

    public void setListener(MultiProgressAlertDlgDlgListener listener){
        mListener = listener;
    }

    public interface MultiProgressAlertDlgDlgListener {
        void onCancelAt_MultiProgress_AlertDlg(String tag);
    }

    /**
     * Used when the system re-creates the fragment; the empty name array gives an adapter with no
     * rows.
     */
    public MultiProgressAlertDlg() {
        super();
        this.mItemNames = new String[0];
        setHasOptionsMenu(true);
    }

    public MultiProgressAlertDlg(String the_title, String[] item_names, boolean is_modal, String cancel_button_title, int grav) {
        super();
        this.mIsModal = is_modal;
        this.mTitle = the_title;
        this.mCancelButtonTitle = cancel_button_title;
        this.mItemNames = item_names;
        // The fragment is not yet attached here, so getActivity() returns null and the adapter
        // falls back to the global context.
        this.mActivity = this.getActivity();

        this.mTheListAdapter = createListAdapter();

        setHasOptionsMenu(true);
    }

    private ListAdapter createListAdapter() {

        ListAdapter theListAdapter =
                new ArrayAdapter<String>(mActivity != null ? mActivity : Globals.llgActivitycontext, R.layout.list_row_icon_text_and_progressind, mItemNames) {

                    class ViewHolder {
                        TextView title;
                        ProgressBar progressBar;
                        ColorStateList ProgressTintColor;
                        TextView tv_percentage;
                    }

                    ViewHolder holder;

                    @NonNull
                    @Override
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

                        LayoutInflater vi;
                        vi = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        if (convertView == null) {
                            // Rows use this layout; the layout id passed to ArrayAdapter serves
                            // only its default getView, which this class overrides.
                            convertView = vi.inflate(R.layout.layers_download_details, null);
                            holder = new ViewHolder();
                            holder.title = convertView.findViewById(R.id.tv_layername);
                            holder.progressBar = convertView.findViewById(R.id.progressBar);
                            holder.tv_percentage = convertView.findViewById(R.id.tv_percentage);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                        holder.title.setText(mItemNames[position]);

                        // Example: 42.7 is truncated to 42 by the int cast, and the label is read
                        // back from the bar, so it shows "(42%)" and matches the bar.
                        double progress = 0;

                        if (m_percentForNames != null) {
                            progress = m_percentForNames.get(mItemNames[position]);
                        }
                        holder.progressBar.setProgress((int) progress);
                        holder.ProgressTintColor = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
                        holder.progressBar.setProgressTintList(holder.ProgressTintColor);

                        holder.tv_percentage.setText("(" + holder.progressBar.getProgress() + "%)");
                        return convertView;
                    }

                    // Every row is disabled, so the list only shows progress and never reacts to
                    // taps.
                    public boolean isEnabled(int position) {
                        return false;
                    }
                };
                return theListAdapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layer_download_dlg, container, false);
        // Set before the adapter is built or drawn, so getView has an attached activity.
        mActivity = getActivity();
        // A copy re-created by the system has no adapter yet; it is built here from its activity.
        if (mTheListAdapter == null) {
            mTheListAdapter = createListAdapter();
        }
        setCancelable(!mIsModal);
        // Must be requested before content is added; the layout's own header TextView shows the
        // title instead.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_header_tv);
        tvTitle.setText(mTitle);
        ListView listView = view.findViewById(R.id.layer_list_view);

        listView.setAdapter(mTheListAdapter);
        Button cancelBtn = (Button) view.findViewById(R.id.dialogButtonCancel);
        cancelBtn.setText(mCancelButtonTitle);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null)
                {
                    mListener.onCancelAt_MultiProgress_AlertDlg(getTag());
                }
                // The listener runs first, while the fragment still has its tag.
                dismiss();
            }
        });
        return view;
    }


    /* Setting the Layout and Size of the Dialog box */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width, and only as tall as the list and button need.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    //Stores the percentage per item name and refreshes the progress bars.
    public void updateProgressBars(HashMap<String, Double> percentForNames) {
        // The map is kept by reference, so later changes by the caller show up at the next redraw.
        this.m_percentForNames = percentForNames;
        ((BaseAdapter) this.mTheListAdapter).notifyDataSetChanged();
    }

}
