/*
 * Platform-fragment detail page for a text red line inside RedLineListingActivity. It shows the
 * note name in a rename field and the body in a TextView. A hidden EditText and two footers are
 * swapped in for edit mode. Every button goes through onClick, which forwards rename, delete and
 * save to the activity. Save and delete both call deleteAndUpdateRedLineNote: save passes the new
 * text, delete passes null. The activity reference is set in onResume.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

public class RedLineTextDetailsFragment extends Fragment implements View.OnClickListener {
    //Editable UI
    private EditText mRenameNotes;
    private TextView mDetailsTextView;
    private EditText mDetailsEditText;
    /**
     * Made visible on entering edit mode and hidden with GONE on cancel.
     */
    private LinearLayout mFooter_llyout;
    /**
     * Made INVISIBLE on entering edit mode and shown again on cancel.
     */
    private RelativeLayout mFooter_rltvlyout;
    private int mSelectedPosition;
    private LlgBlackline mRedLineObject;

    private RedLineListingActivity mRedLineListingActivity; //Instance of Activity
    /**
     * One filter array is shared by the rename field and the body editor.
     */
    private InputFilter[] mRestrictedCharsUtilInputFilters;

    public static Fragment newInstance(Bundle redlineDetailsBundle) {
        Fragment fragment = new RedLineTextDetailsFragment();
        fragment.setArguments(redlineDetailsBundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate Layout
        View root = inflater.inflate(
                R.layout.fragment_redline_label_detials,
                container,
                false);

        // Defaults to 0 when the argument is missing.
        mSelectedPosition = getArguments().getInt("Each Red Line Note Position");
        // The cast throws if the list entry at this index is not an LlgBlackline.
        mRedLineObject = (LlgBlackline) RedLineNoteSingleTon.getInstance().getRedLineObjects().get(mSelectedPosition);

        mFooter_llyout = root.findViewById(R.id.footer_linear_layout);
        mFooter_rltvlyout = root.findViewById(R.id.footer_relative_layout);
        mDetailsTextView = root.findViewById(R.id.redline_label_details_tv);
        mDetailsEditText = root.findViewById(R.id.redline_label_edit_et);

        //Initialize and Set actions for the Buttons
        mRenameNotes = root.findViewById(R.id.rename_notes_et);
        mRenameNotes.setText(mRedLineObject.name);
        mRenameNotes.setOnClickListener(this);

        ImageButton renameNotes = root.findViewById(R.id.image_rename_notes_btn);
        renameNotes.setOnClickListener(this);

        ImageButton editText = root.findViewById(R.id.edit_bodytxt_btn);
        editText.setOnClickListener(this);

        ImageButton deleteNote = root.findViewById(R.id.delete_note_btn);
        deleteNote.setOnClickListener(this);

        ImageButton cancelNote = root.findViewById(R.id.cancel_btn);
        cancelNote.setOnClickListener(this);

        ImageButton accept = root.findViewById(R.id.save_btn);
        accept.setOnClickListener(this);

        // Starts in view mode: the editor is prefilled but hidden.
        mDetailsEditText.setText(mRedLineObject.note.text);
        mDetailsEditText.setVisibility(View.GONE);
        mDetailsTextView.setText(mRedLineObject.note.text);
        mRestrictedCharsUtilInputFilters = new InputFilter[]{new RestrictedCharsUtil(getActivity())};

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be a RedLineListingActivity, or this cast throws.
        mRedLineListingActivity = (RedLineListingActivity) getActivity();
        mRedLineListingActivity.updateHeader(mRedLineObject.name);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_rename_notes_btn) {
            String value = mRenameNotes.getText().toString();
            mRedLineListingActivity.renameButtonResponse(value);
            // Locks the rename field until it is tapped again.
            mRenameNotes.setFocusable(false);
        } else if (id == R.id.delete_note_btn) {
            mRedLineListingActivity.deleteAndUpdateRedLineNote(mSelectedPosition, null);
        } else if (id == R.id.edit_bodytxt_btn) {
            // INVISIBLE keeps the view-mode footer's space in the layout, unlike the GONE used on
            // cancel.
            mFooter_rltvlyout.setVisibility(View.INVISIBLE);
            mFooter_llyout.setVisibility(View.VISIBLE);

            //Allow the text they already written to be edited
            mDetailsEditText.setVisibility(View.VISIBLE);
            // Each edit starts from the stored note text, not from earlier unsaved typing.
            mDetailsEditText.setText(mRedLineObject.note.text);
            mDetailsEditText.setFilters(mRestrictedCharsUtilInputFilters);
            mDetailsTextView.setVisibility(View.GONE);
        } else if (id == R.id.rename_notes_et) {
            //Allows to enter values
            mRenameNotes.setFocusableInTouchMode(true);
            // The filter is installed only once the rename field has been tapped.
            mRenameNotes.setFilters(mRestrictedCharsUtilInputFilters);
        } else if (id == R.id.cancel_btn) {
            mFooter_rltvlyout.setVisibility(View.VISIBLE);
            mDetailsEditText.setVisibility(View.GONE);
            mFooter_llyout.setVisibility(View.GONE);
            mDetailsTextView.setVisibility(View.VISIBLE);
            // Restores the stored text; the editor keeps its typed content while hidden.
            mDetailsTextView.setText(mRedLineObject.note.text);
        } else if (id == R.id.save_btn) {
            String textOfDynamicEditText = mDetailsEditText.getText().toString();
            // Whitespace-only input counts as blank and leaves edit mode open.
            if (textOfDynamicEditText.trim().length() == 0) {
                mRedLineListingActivity.messageBox(getString(R.string.msg_entry_is_blank),
                        getString(R.string.msg_enter_some_text_or_press_cancel));
            } else {
                // The text is sent untrimmed, so " abc " stays " abc ".
                mRedLineListingActivity.deleteAndUpdateRedLineNote(mSelectedPosition,
                        mDetailsEditText.getText().toString());
            }
        }
    }
}
