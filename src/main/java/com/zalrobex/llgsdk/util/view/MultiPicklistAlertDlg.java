/*
 * Shows a list of item names, each with an optional icon and a checkbox, inside an AlertDialog,
 * and lets the user toggle them. The constructor keeps references to the caller's arrays, not
 * copies. onCreateDialog wires a ListView to the adapter from createListAdapter and adds an item
 * click handler that changes itemSelectionStatus in place. The same array objects go to the
 * listener on every pick and on OK, so they always carry the current state. Items flagged
 * single-select act as one radio group, while the other items toggle on their own.
 */
package com.zalrobex.llgsdk.util.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrobex.llgsdk.R;

public class MultiPicklistAlertDlg extends DialogFragment

{
    /**
     * Stays null until setOnPickListener is called, so every callback checks it first.
     */
    private MultiPicklistAlertDlgListener listener = null;
    private String title;
    private String oKButtonTitle;
    private String cancelButtonTitle;
    private String[] itemNames;
    private int[] itemIconResourceRefs;
    /**
     * Like the next two arrays, indexed by the same list position as itemNames, with no length
     * check, so each must be at least as long as itemNames.
     */
    private boolean[] itemSelectionStatus;
    private boolean[] itemSingleSelectFlag;
    private boolean[] itemStatusModifyDisabled;
    /**
     * When true, the adapter reports every row as disabled, so the ListView delivers no item
     * clicks.
     */
    private boolean listItemsDisabled = false;
    /**
     * Bounds the loop that clears the other single-select items.
     */
    private int numListItems;
    private boolean isModal;
    /**
     * Applied to the dialog window in onCreateView, once onCreateDialog has created it.
     */
    private int Gravity;

    private ListAdapter theListAdapter;

    public interface MultiPicklistAlertDlgListener {
        void onPickAtMultiPicklistAlertDlg(String tag, int position, String[] itemNames, int[] itemIconResourceRefs, boolean[] itemSelectionStatus, boolean[] itemSingleSelectFlag);

        void onTapOKAtMultiPicklistAlertDlg(String tag, String[] itemNames, int[] itemIconResourceRefs, boolean[] itemSelectionStatus, boolean[] itemSingleSelectFlag);

        void onTapCancelAtMultiPickListAlertDlg(String tag);
    }

    public MultiPicklistAlertDlg() {
        // Used by the framework when it re-creates the fragment; the dependencies are not restored.
    }

    public MultiPicklistAlertDlg(String the_title, String[] item_names, int[] item_icon_res_refs, boolean[] item_selections, boolean[] item_single_select_flag, boolean[] item_status_modify_disabled, boolean is_modal, String ok_button_title, String cancel_button_title, int gravity) {
        super();

        this.isModal = is_modal;
        this.Gravity = gravity;
        this.title = the_title;
        this.oKButtonTitle = ok_button_title;
        this.cancelButtonTitle = cancel_button_title;
        this.itemNames = item_names;
        // item_names must be non-null, since its length is read at once.
        this.numListItems = item_names.length;
        this.itemIconResourceRefs = item_icon_res_refs;
        this.itemSelectionStatus = item_selections;
        this.itemSingleSelectFlag = item_single_select_flag;
        this.itemStatusModifyDisabled = item_status_modify_disabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance re-created through the no-arg constructor has no items, so it is dismissed
        // instead of showing an empty list.
        if (itemNames == null) {
            dismissAllowingStateLoss();
        }
    }

    private ListAdapter createListAdapter() {
        ListAdapter theListAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.list_row_icon_text_and_chkbox, this.itemNames) {

            class ViewHolder {
                ImageView icon;
                TextView title;
                CheckBox chkBox;
            }

            // A single holder field shared by all rows; each getView call sets it before using it.
            ViewHolder holder;

            public boolean areAllItemsEnabled() {
                return !listItemsDisabled;
            }

            public boolean isEnabled(int position) {
                return !listItemsDisabled;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                Drawable myDrawable;
                LayoutInflater vi;
                vi = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (convertView == null) {
                    convertView = vi.inflate(R.layout.list_row_icon_text_and_chkbox, null);
                    holder = new ViewHolder();
                    // The icon view is looked up only when icons were supplied, and the same test
                    // guards its use below, so holder.icon is never read when it was not set.
                    if (itemIconResourceRefs != null && itemIconResourceRefs.length > 0) {
                        holder.icon = convertView.findViewById(R.id.icon_list_row);
                    }
                    holder.title = convertView.findViewById(R.id.title_list_row);
                    holder.chkBox = convertView.findViewById(R.id.checkbox_listrow);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (itemIconResourceRefs != null && itemIconResourceRefs.length > 0) {
                    myDrawable = getResources().getDrawable(itemIconResourceRefs[position]);
                    holder.icon.setImageDrawable(myDrawable);
                }

                holder.title.setText(itemNames[position]);

                // With no selection array, checkboxes keep the state of their inflated or recycled
                // view.
                if (itemSelectionStatus != null) {
                    holder.chkBox.setChecked(itemSelectionStatus[position]);
                }
                // Keeps the checkbox from taking focus, so a tap on the row reaches the list's
                // item click listener.
                holder.chkBox.setFocusable(false);
                holder.chkBox.setFocusableInTouchMode(false);

                return convertView;
            }
        };
        return theListAdapter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        theListAdapter = this.createListAdapter();
        // A modal dialog cannot be closed by the back key or a tap outside it.
        setCancelable(!isModal);
        ListView listView = new ListView(getActivity().getApplicationContext());
        listView.setAdapter(theListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Locked items are ignored completely: no state change, no callback and no redraw.
                if (itemStatusModifyDisabled != null && itemStatusModifyDisabled[position]) {
                } else {
                    // Selection changes only when both arrays exist; otherwise the tap is still
                    // reported and the list redrawn.
                    if (itemSelectionStatus != null && itemSingleSelectFlag != null) {
                        // Example: flags [true, true, false], status [true, false, true], tap
                        // position 1 gives [false, true, true]. Tapping a single-select item that
                        // is already selected leaves it selected.
                        if (itemSingleSelectFlag[position]) {
                            if (!itemSelectionStatus[position]) {
                                itemSelectionStatus[position] = true;
                                for (int cntr = 0; cntr < numListItems; ++cntr) {
                                    if (itemSingleSelectFlag[cntr]) {
                                        if (cntr != position) {
                                            itemSelectionStatus[cntr] = false;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Items that are not single-select simply flip state.
                            itemSelectionStatus[position] = !itemSelectionStatus[position];
                        }
                    }

                    // The listener receives the arrays already updated by this tap, and the list
                    // is then redrawn from them.
                    if (listener != null)
                        listener.onPickAtMultiPicklistAlertDlg(getTag(), position, itemNames, itemIconResourceRefs, itemSelectionStatus, itemSingleSelectFlag);

                    ((ArrayAdapter) MultiPicklistAlertDlg.this.theListAdapter).notifyDataSetChanged();
                }
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setView(listView);
        // The positive button hands back the final arrays; AlertDialog closes itself after either
        // button's handler runs.
        builder.setPositiveButton(oKButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onTapOKAtMultiPicklistAlertDlg(getTag(), itemNames, itemIconResourceRefs, itemSelectionStatus, itemSingleSelectFlag);
            }
        })
                .setNegativeButton(cancelButtonTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null)
                            listener.onTapCancelAtMultiPickListAlertDlg(getTag());
                    }
                });
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The window exists here because onCreateDialog runs before onCreateView.
        getDialog().getWindow().setGravity(Gravity);
        return container;
    }

    public void setOnPickListener(MultiPicklistAlertDlgListener listener) {
        this.listener = listener;
    }
}
