/*
 * Shows a dialog listing the saved server entries from SetUpDialog.sLoginCredentials, ordered by
 * their Long values from highest to lowest, and lets the user pick one or delete entries. Picking
 * an entry goes through serverUserName, which forwards it to the callback stored by newInstance
 * and closes the dialog. The Delete and Delete all buttons ask for confirmation in a second dialog
 * built by showDialog, then edit the shared credentials map directly and tell the callback to
 * refresh its history button. The callback is static, so newInstance must run before the dialog is
 * shown, and the latest call applies to every instance.
 */
package com.zalrobex.llgsdk.config.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.model.HistoryCredentialItem;
import com.zalrobex.llgsdk.config.util.LoginHistoryAdapter;
import com.zalrobex.llgsdk.config.view.SetUpDialog;
import com.zalrobex.llgsdk.util.util.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerHistory extends DialogFragment {
	public interface ServerHistoryCallBack {
		void serverUserName(String serverName, String userName);

		void setHistoryButtonVisibility();
	}

	/**
	 * Static, so it outlives the fragment and is replaced by each newInstance call.
	 */
	private static ServerHistoryCallBack sServerHistoryDialogCallBack;
	/**
	 * Rebuilt in each onCreateDialog; the adapter sets the checked state that the delete buttons
	 * read.
	 */
	private ArrayList<HistoryCredentialItem> mHistoryCredentialItems;

	private static final int DELETE_BUTTON_CLICK = 0;
	private static final int DELETE_ALL_BUTTON_CLICK = 1;

	private void messageBox(String mgsHeader, String mgsDescription) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setCancelable(false).setTitle(mgsHeader)
				.setMessage(mgsDescription).setPositiveButton(R.string.lbl_ok, null);
		dialog.create().show();
	}

	public static ServerHistory newInstance(Bundle args, ServerHistoryCallBack callBack) {
		ServerHistory dialog = new ServerHistory();
		dialog.setArguments(args);
		sServerHistoryDialogCallBack = callBack;
		return dialog;
	}

	/**
	 * Printing HashMap one by one
	 */
	private static void printMap(Map<String, Long> map) {
		for (Map.Entry<String, Long> entry : map.entrySet()) {
			Trace.e("printMap", "[Key] : " + entry.getKey()
					+ " [Value] : " + entry.getValue());
		}
	}

	/**
	 * Sorts the map entries by value, descending.
	 */
	private Map<String, Long> sortByComparator(Map<String, Long> unsortMap) {

		// Convert Map to List
		List<Map.Entry<String, Long>> list = new ArrayList<>(unsortMap.entrySet());

		// Sort list with comparator, to compare the Map values
		Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {
			@Override
			public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
				// Comparing o2 to o1 gives descending order, so {a=5, b=9} yields b then a;
				// Collections.sort is stable, so equal values keep the input map's order.
				return (o2.getValue()).compareTo(o1.getValue());
			}
		});

		// Convert sorted map back to a Map
		Map<String, Long> sortedMap = new LinkedHashMap<>();
		for (Map.Entry<String, Long> entry : list) {
			sortedMap.put(entry.getKey(), entry.getValue());
		}
		return sortedMap;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.server_credentials);

		mHistoryCredentialItems = new ArrayList<>();

		// Only the keys are shown; each becomes an item name, which is also the key removed on
		// delete.
		Set<String> ketList = sortByComparator(SetUpDialog.sLoginCredentials).keySet();
		for (String serverEntry : ketList)  {
			HistoryCredentialItem historyItem = new HistoryCredentialItem();
			historyItem.setName(serverEntry);
			mHistoryCredentialItems.add(historyItem);
		}

		builder.setAdapter(new LoginHistoryAdapter(mHistoryCredentialItems, getActivity(), this), null);

		builder.setNegativeButton(R.string.lbl_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dismiss();
			}
		});
		// These null listeners are replaced in onStart so that a click can keep the dialog open.
		builder.setPositiveButton(R.string.lbl_delete, null);
		builder.setNeutralButton(R.string.lbl_delete_all, null);

		return builder.create();
	}

	@Override
	public void onStart(){
		super.onStart();

		// Buttons set through the builder dismiss the dialog on click. Setting listeners on the
		// Buttons after the dialog is shown keeps it open when nothing is selected or the
		// confirmation is cancelled. getDialog returns null when the fragment is not shown as a
		// dialog.
		AlertDialog d = (AlertDialog)getDialog();
		if(d != null) {
            d.setCanceledOnTouchOutside(false);

			Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean historyTobeDeleted = false;
					for (HistoryCredentialItem item : mHistoryCredentialItems)  {
						if (item.isChecked()) {
							historyTobeDeleted = true;
							break;
						}
					}

					// With no checked item, an info box appears and the history dialog stays open.
					if (!historyTobeDeleted) {
						messageBox(getActivity().getString(R.string.no_item_selected),
								getActivity().getString(R.string.select_at_least_one_item_to_delete_));
					} else {
						showDialog(DELETE_BUTTON_CLICK).show();
					}
				}
			});

			Button neutralButton = d.getButton(Dialog.BUTTON_NEUTRAL);
			neutralButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(DELETE_ALL_BUTTON_CLICK).show();

				}
			});
		}
	}

	public void serverUserName(String serverURL, String userName) {
		sServerHistoryDialogCallBack.serverUserName(serverURL, userName);
		dismiss();
	}

	/**
	 * Any other requestType leaves title and message null, and its OK button does nothing.
	 */
	public AlertDialog showDialog(final int requestType) {
		String title = null;
		String message = null;
		switch (requestType) {
			case DELETE_BUTTON_CLICK:
				title = getActivity().getString(R.string.title_dlg_confirm_delete);
				message = getActivity().getString(R.string.delete_selected_item);
				break;
			case DELETE_ALL_BUTTON_CLICK:
				title = getActivity().getString(R.string.title_dlg_confirm_delete);
				message = getActivity().getString(R.string.delete_all_history);
				break;
			default:
				break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.lbl_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int whichButton) {
						switch (requestType) {
							case DELETE_BUTTON_CLICK:
								for (HistoryCredentialItem item : mHistoryCredentialItems)  {
									if (item.isChecked()) {
										// Removes by item name, which is the map key; calling
										// remove with a name that is already absent changes
										// nothing.
										SetUpDialog.sLoginCredentials.remove(item.getName());
									}
								}

								// The callback runs after the map changes, so the caller updates
								// its history button to match the new contents.
								sServerHistoryDialogCallBack.setHistoryButtonVisibility();
								dismiss();
								break;
							case DELETE_ALL_BUTTON_CLICK:
								SetUpDialog.sLoginCredentials.clear();
								sServerHistoryDialogCallBack.setHistoryButtonVisibility();
								dismiss();
								break;
							default:
								break;
						}
					}
				});
		builder.setNegativeButton(R.string.lbl_cancel,
				null);
		return builder.create();
	}
}
