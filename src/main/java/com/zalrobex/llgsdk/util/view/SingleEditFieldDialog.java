package com.zalrobex.llgsdk.util.view;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

/** 
 * Dialog fragment that shows an edit field,
 * and then accepts the entry.
 * 
 */
public class SingleEditFieldDialog extends DialogFragment {

    /**
     * Required: the OK and Cancel paths call it without a null check.
     */
    private SingleEditFieldDialogListener mListener;
    private String mTitle;
	private EditText mInputNote;
	private TextView mErrorTextView;
	private String mInitialContents;

	// -------------------------------------------------------------------
    public SingleEditFieldDialog() {
        // Used by the framework when it re-creates the fragment; the dependencies are not restored.
    }
	// -------------------------------------------------------------------
    public SingleEditFieldDialog( String the_title, String init_contents,
								  SingleEditFieldDialogListener listener) {
        super(); 

		mTitle = the_title;
    	mListener = listener;
    	mInitialContents = init_contents;
   } 
	// -------------------------------------------------------------------
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		if( mListener == null ) {
			dismissAllowingStateLoss();
		}
	}
	// -------------------------------------------------------------------
    private void onPositiveButtonClick() {

    	// Check the entry for blank.
		String title = mInputNote.getText().toString().trim();
		// The entry is trimmed first, so whitespace-only input counts as blank. The dialog stays
		// open showing the message.
		if( title.length() == 0 ) { // If it is blank...
			mErrorTextView.setText( getActivity().getString( R.string.msg_entry_is_blank) + "\n"
					+ getActivity().getString( R.string.msg_enter_some_text_or_press_cancel ));
			mErrorTextView.setVisibility( View.VISIBLE );
			return;
		}

		// OK, the entry exists,  
		// so call our listener.
	 	mListener.onDoneSEFDialog(getTag(), true, title);

        dismiss();
    }
    // -------------------------------------------------------------------
	 /** The system calls this only when creating the layout in the dialog. */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

	    View v = inflater.inflate(R.layout.fragment_single_edit_dlg, container);
		// Back and outside touches cannot close it; only OK (with non-blank text) or Cancel do.
		setCancelable( false );

		// Set the title
		TextView textView = v.findViewById( R.id.dialog_title);
		textView.setText( mTitle );

		// Set up the input field
		mInputNote = v.findViewById( R.id.edit_field );
		mInputNote.setText(mInitialContents);

		// Filters
		InputFilter[] theFilters = new InputFilter[2];
		// Setting filters replaces any declared in the layout, so both the character restriction
		// and the 500-character limit are applied here.
		RestrictedCharsUtil restrictedCharsUtil = new RestrictedCharsUtil( getActivity() );
		theFilters[0] = restrictedCharsUtil;
		// Max length
		theFilters[1] = new InputFilter.LengthFilter(500);
		mInputNote.setFilters(theFilters);
		// Place to put any error message in a notice
		mErrorTextView = v.findViewById( R.id.error_message);
		// On API levels below 28 the field is not focused and the keyboard is not opened by this
		// dialog.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
			setUpInputNoteFocus(); // just when necessary
		}

        // OK button
        Button button = v.findViewById( R.id.button_ok );
        button.setOnClickListener( new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
				onPositiveButtonClick();
			}
		});

	    // Set up the buttons to do OK and CANCEL
        Button cancel_button = v.findViewById( R.id.button_cancel );
        cancel_button.setOnClickListener( new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
				//noinspection ConstantConditions
				mListener.onDoneSEFDialog(getTag(), false, "");
        		dismiss(); // don't do anything
		    }
		});
        
        return v;
    }
    // -------------------------------------------------------------------
    /**
     * From api 28 on, focus the edit field and show the keyboard.
	 */
	private void setUpInputNoteFocus() {

		// Run this in a message queue for this dialog, since this moves on so fast otherwise.
		new Handler().postDelayed(
				() -> {
					// set the focus to the edit field
					mInputNote.requestFocus();
					// force keyboard
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
					// The 100 ms delay lets the view settle before focus is requested and the
					// keyboard is shown. getActivity() must still be non-null when this runs.
					imm.showSoftInput(mInputNote, InputMethodManager.SHOW_IMPLICIT);
				}, 100);
	}
	// -------------------------------------------------------------------
    /* The activity that creates an instance of this dialog fragment must implement
     * this interface in order to receive event callbacks.
     * Each method passes the dialog's tag in case the host needs to identify it.
     */
    public interface SingleEditFieldDialogListener  {
    	
        void onDoneSEFDialog( String tag, boolean is_ok_pressed, String value );

	}
    // -------------------------------------------------------------------
}// =============================================================================
