/*
 * Shows a dialog where the user picks a notification type from a resource array and enters a title
 * and a description, then reports the choice to a listener. OK checks that both texts are
 * non-blank, copies the entries into the builders and calls the listener with true; Cancel calls
 * it with false and empty strings; both then dismiss. setListener must be called before the
 * fragment is created, because onCreate closes any instance without a listener, including one
 * re-created by the framework through the no-argument constructor.
 */
package com.zalrobex.llgsdk.SAP.model;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;

import java.util.Objects;

@SuppressLint("ValidFragment")
public class SAPNotifyDialog extends DialogFragment implements TextView.OnEditorActionListener {
	public interface SAPNotifyDialogListener {
		void onDoneSAPNotifyDialog(boolean isOk, String type, String title, String description);
	}

	private SAPNotifyDialogListener	listener;
	/**
	 * Type sent to the listener: initialiseInputs resets it to the maintenance-request string and
	 * OKButtonTap then replaces it with the spinner selection.
	 */
	private StringBuilder requestTypeStrBfr = new StringBuilder();
	private Spinner spinnerNotificationType;
	private StringBuilder notiType = new StringBuilder();
	private StringBuilder title = new StringBuilder();	
	private StringBuilder description = new StringBuilder();
	private EditText edtitle;
	private EditText eddescription;	
	private View view;	
	private Button buttonOk;	
	/**
	 * When true, setCancelable(false) keeps back presses and outside touches from closing the
	 * dialog, so only OK or Cancel end it.
	 */
	private boolean isModal = false;
	
	public SAPNotifyDialog() {
		// Used by the framework when it re-creates the fragment; the dependencies are not restored.
	}

	@SuppressLint("ValidFragment")
	public SAPNotifyDialog(boolean is_modal) {
		super();
		isModal = is_modal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dismissAllowingStateLoss avoids the exception dismiss throws when the state has already
		// been saved, as can happen during re-creation.
		if (listener == null) {
			dismissAllowingStateLoss();
		}
	}
		
	private void initialiseInputs() {
		notiType.setLength(0);
		title.setLength(0);
		description.setLength(0);
		requestTypeStrBfr.setLength(0);
		requestTypeStrBfr.append(getString(R.string.info_maintenance_request));
	}
	
	void OKButtonTap() {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		Objects.requireNonNull(inputManager).hideSoftInputFromWindow(edtitle.getWindowToken(), 0);
		inputManager.hideSoftInputFromWindow(eddescription.getWindowToken(), 0);

		// Left disabled when the entries are accepted, since the dialog is then dismissed;
		// re-enabled below when validation fails.
		buttonOk.setEnabled(false);

		String titleStr = edtitle.getText().toString();
		String descriptionStr = eddescription.getText().toString();
		
		// Trimming makes whitespace-only input blank, so a title of three spaces shows the message
		// box and returns without calling the listener.
		if ((0 == titleStr.trim().length()) || (0 == descriptionStr.trim().length())) {
			Globals.fragmentPointer.messageBox(getActivity().getString(R.string.msg_entry_is_blank), getActivity().getString(R.string.msg_enter_some_text_or_press_cancel));
			buttonOk.setEnabled(true);
			return ;
		}
		
		// Clearing here, after validation, leaves the builders untouched when the entries are
		// rejected.
		initialiseInputs();

		title.append(titleStr);
		description.append(descriptionStr);
		
		String requestTypeStr = spinnerNotificationType.getSelectedItem().toString();
		
		if (requestTypeStr != null) {
			requestTypeStrBfr.setLength(0);
			requestTypeStrBfr.append(requestTypeStr);
		}
		
		if (listener != null) {
			listener.onDoneSAPNotifyDialog(true, requestTypeStrBfr.toString(), title.toString(), description.toString());
		}
		
		dismiss();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		view = inflater.inflate(R.layout.fragment_sap_notify_setup_dlg, container);
		
		buttonOk = (Button) view.findViewById(R.id.dialogButtonOk);
		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OKButtonTap();
			}
		});

		Button button = (Button) view.findViewById(R.id.dialogButtonCancel);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDoneSAPNotifyDialog(false, "", "", "");
				}

				dismiss();
			}
		});

		getDialog().setTitle(R.string.title_dlg_sap_notif);
		setCancelable(!isModal);
	
		spinnerNotificationType = (Spinner) view.findViewById(R.id.SP_NotiType);
		// The spinner items are the strings of the sap_noti_type_array resource, and the selected
		// one is sent as the type.
		ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.sap_noti_type_array, android.R.layout.simple_spinner_item);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerNotificationType.setAdapter(dataAdapter);

		edtitle = (EditText) view.findViewById(R.id.txt_title);
		edtitle.setOnEditorActionListener(this);
		// The builders start empty, so a new dialog opens with blank fields.
		edtitle.setText(title);

		eddescription = (EditText) view.findViewById(R.id.txt_description);
		eddescription.setOnEditorActionListener(this);
		eddescription.setText(description);
		
		return view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done only hides the keyboard and consumes the action; other actions return false so the
		// default handling runs.
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			Objects.requireNonNull(inputManager).hideSoftInputFromWindow(v.getWindowToken(), 0);

			return true;
		} else {
			return false;
		}
	}

	public void setListener(SAPNotifyDialogListener theListener) {
		listener = theListener;
	}		
		
}
