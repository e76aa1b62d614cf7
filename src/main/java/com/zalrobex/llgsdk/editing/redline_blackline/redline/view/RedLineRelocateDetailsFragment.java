/*
 * Platform-fragment detail page for a relocate red line, hosted by RedLineListingActivity. It
 * loads the note by position from RedLineNoteSingleTon and shows its name in a rename field.
 * Rename and delete clicks are forwarded to the activity. The activity reference is taken in
 * onResume, so onClick relies on the fragment having resumed first. The rename field becomes
 * editable only after it is tapped.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

public class RedLineRelocateDetailsFragment extends Fragment implements View.OnClickListener {
    //Editable UI
    private EditText mRenameNotes;
    /**
     * Index into the singleton's note list; it is passed back to the activity when deleting.
     */
    private int mSelectedPosition;
    private LlgBlackline mRedLineObject;

    /**
     * Assigned in onResume and used by every onClick branch.
     */
    private RedLineListingActivity mRedLineListingActivity; //Instance of Activity

    public static Fragment newInstance(Bundle redlineDetailsBundle) {
        Fragment fragment = new RedLineRelocateDetailsFragment();
        fragment.setArguments(redlineDetailsBundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate Layout
        View root = inflater.inflate(
                R.layout.fragment_redline_relocate_detials,
                container,
                false);

        // Defaults to 0 when the argument is missing.
        mSelectedPosition = getArguments().getInt("Each Red Line Note Position");
        // The cast throws ClassCastException if the list entry at this index is not an
        // LlgBlackline.
        mRedLineObject = (LlgBlackline) RedLineNoteSingleTon.getInstance().getRedLineObjects().get(mSelectedPosition);

        //Initialize and Set actions for the Buttons
        mRenameNotes = root.findViewById(R.id.relocate_rename_et);
        mRenameNotes.setText(mRedLineObject.name);
        mRenameNotes.setOnClickListener(this);

        Button rename = root.findViewById(R.id.relocate_rename_btn);
        rename.setOnClickListener(this);

        ImageButton delete = root.findViewById(R.id.relocate_delete_imgbtn);
        delete.setOnClickListener(this);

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
        // Sends the typed name to the activity, then makes the field non-focusable again until the
        // next tap.
        if (id == R.id.relocate_rename_btn) {
            String typedValue = mRenameNotes.getText().toString();
            mRedLineListingActivity.renameButtonResponse(typedValue);
            mRenameNotes.setFocusable(false);
        } else if (id == R.id.relocate_delete_imgbtn) {
            // Passes null as the text; the text-details save path uses this same call with the new
            // body text.
            mRedLineListingActivity.deleteAndUpdateRedLineNote(mSelectedPosition, null);
        } else if (id == R.id.relocate_rename_et) {
            //Allows to enter values
            mRenameNotes.setFocusableInTouchMode(true);
            // The filter applies only to input from this tap on; the name placed by setText in
            // onCreateView went in before it.
            mRenameNotes.setFilters(new InputFilter[]{new RestrictedCharsUtil(getActivity())});
        }
    }
}
