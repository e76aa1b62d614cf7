/*
 * Child fragment that shows a text red line's note body in a TextView, with a hidden EditText for
 * edit mode. The parent RedLineListingDialogFragment drives it through editButtonResponse,
 * saveButtonResponse and cancelButtonResponse, which swap the visibility of the two widgets. A
 * non-blank save is reported through the callback passed in. onResume stores the parent, which
 * saveButtonResponse needs for its blank-entry message, so save must come after the fragment has
 * resumed.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

import java.util.Objects;

public class RedLineTextDetailsChildFragment extends Fragment {
    //Editable UI
    private TextView mDetailsTextView;
    private EditText mDetailsEditText;
    private int mSelectedPosition;
    private LlgBlackline mRedLineObject;

    /**
     * Built once in onCreateView and installed on the edit field each time editing starts.
     */
    private InputFilter[] mRestrictedCharsUtilInputFilters;
    /**
     * Null until onResume runs.
     */
    private RedLineListingDialogFragment mRedLineListingDialogFragment;

    public static Fragment newInstance(Bundle redlineDetailsBundle) {
        Fragment fragment = new RedLineTextDetailsChildFragment();
        fragment.setArguments(redlineDetailsBundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_redline_label_detials, container, false);

        Bundle args = requireArguments();
        // Defaults to 0 when the argument is missing.
        mSelectedPosition = args.getInt("Each Red Line Note Position");
        mRedLineObject = (LlgBlackline) RedLineNoteSingleTon.getInstance().getRedLineObjects().get(mSelectedPosition);

        mDetailsTextView = root.findViewById(R.id.redline_label_details_tv);
        mDetailsEditText = root.findViewById(R.id.redline_label_edit_et);
        // The edit field is preloaded but hidden, so the fragment opens in view mode.
        mDetailsEditText.setText(mRedLineObject.note.text);
        mDetailsEditText.setVisibility(View.GONE);
        mDetailsTextView.setText(mRedLineObject.note.text);
        mRestrictedCharsUtilInputFilters = new InputFilter[]{new RestrictedCharsUtil(getActivity())};

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mRedLineListingDialogFragment = (RedLineListingDialogFragment) getParentFragment();
        // Throws NullPointerException when there is no parent, because the cast alone lets null
        // through.
        Objects.requireNonNull(mRedLineListingDialogFragment);
        mRedLineListingDialogFragment.update();
    }

    /**
     * Whitespace-only input such as "   " trims to length 0, so the parent shows the blank-entry
     * message and edit mode stays open. Otherwise the typed text is shown, view mode is restored,
     * and the callback gets the note and the untrimmed text. The note object itself is not changed
     * here.
     */
    public void saveButtonResponse(RedLineListingDialogFragment.OnRedLineObjectListDFCallback mRedLineListingDialogFragmentCallback) {
        String textOfDynamicEditText = mDetailsEditText.getText().toString();
        if (textOfDynamicEditText.trim().length() == 0) {
            mRedLineListingDialogFragment.messageBox(getString(R.string.msg_entry_is_blank),
                    getString(R.string.msg_enter_some_text_or_press_cancel));
        } else {
            mDetailsTextView.setText(textOfDynamicEditText);
            mDetailsTextView.setVisibility(View.VISIBLE);
            mDetailsEditText.setVisibility(View.GONE);
            mRedLineListingDialogFragmentCallback.deleteAndUpdateRedLines(mRedLineObject, textOfDynamicEditText);
        }
    }

    /**
     * Reloads the stored note text each time, so unsaved typing from an earlier edit is discarded.
     */
    public void editButtonResponse() {
        mDetailsTextView.setVisibility(View.GONE);
        mDetailsEditText.setVisibility(View.VISIBLE);
        mDetailsEditText.setText(mRedLineObject.note.text);
        mDetailsEditText.setFilters(mRestrictedCharsUtilInputFilters);
    }

    /**
     * Shows the stored text again and drops typed changes from view; the hidden field keeps them
     * until the next edit reloads it.
     */
    public void cancelButtonResponse() {
        mDetailsEditText.setVisibility(View.GONE);
        mDetailsTextView.setVisibility(View.VISIBLE);
        mDetailsTextView.setText(mRedLineObject.note.text);
    }
}
