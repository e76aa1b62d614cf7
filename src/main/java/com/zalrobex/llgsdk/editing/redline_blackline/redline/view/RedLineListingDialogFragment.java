/*
 * Hosts a dialog that lets the user browse, rename, delete and open the red line objects held by
 * RedLineNoteSingleTon. On create it puts either a list child fragment or, when fewer than two
 * objects exist, the details of object 0 into its container. A chosen object is kept in
 * mRedLineObject, and a child fragment of the matching type shows it. Each child calls back into
 * update() to refresh the header and footer. Footer buttons act on the current object, and results
 * go out through OnRedLineObjectListDFCallback, which is bound in onAttach.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

import java.util.Objects;

import org.json.JSONObject;

public class RedLineListingDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Intent extra key read in renameButtonResponse to get the red line mode given to the name
     * generator, with -1 when the extra is absent.
     */
    public static final String CURRENT_RED_LINE_MODE = "CurrentRedLineMode";
    private TextView mHeaderTitle;
    private TextView mPhotoHasRedLinesIndicator;
    /**
     * Set only by a successful rename and handed to onDone when the user taps Done.
     */
    public boolean mIsRedlineNoteModified = false;
    /**
     * Object whose details are showing, set by launchDetailsFragment and read by the delete,
     * rename, photo and footer code.
     */
    private LlgBlackline mRedLineObject;
    private EditText mRedLineNameEditText;
    private RelativeLayout mFooterRlyout;
    private LinearLayout mFooterLlyout;
    private FragmentActivity mActivity;
    private View mFooterView;
    private ImageButton mPictureRedLineIB;
    private ImageButton mEditBodyTextIB;
    private InputFilter[] mRestrictedCharsUtilInputFilters;
    private FragmentManager mFragmentManager;
    /**
     * Bundle key for the index into RedLineNoteSingleTon's object list that each details child
     * fragment reads.
     */
    public static final String REDLINE_NOTE_ITEM_POSITION = "Each Red Line Note Position";
    private Button mRedLineListBackTv;
    /**
     * Assigned only when a label note is opened, and the edit, cancel and save buttons call it, so
     * those buttons must only be visible for label notes.
     */
    private RedLineTextDetailsChildFragment mTextDetailsChildFragment;

    private OnRedLineObjectListDFCallback mOnRedLineObjectListDFCallback;

    public RedLineListingDialogFragment() {
    }


    public static RedLineListingDialogFragment newInstance(Bundle bundle) {
        RedLineListingDialogFragment fragment = new RedLineListingDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces whatever is in the container; when withBackStack is true, the back button's
     * popBackStack can return to the list.
     */
    public void addFragment(Fragment newFragment, boolean withBackStack, boolean animate) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.redline_list_fragment_container, newFragment);
// Commit the transaction with or without backstack based on param
        if (withBackStack) {
            transaction.addToBackStack(null);

        }
        transaction.commit();
    }

    public void launchDetailsFragment(int notePosition) {

        // Set before the type check, so delete and rename act on this object even when no details
        // fragment is shown for it.
        mRedLineObject = RedLineNoteSingleTon.getInstance().getRedLineObjects().get(notePosition);
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putInt(REDLINE_NOTE_ITEM_POSITION, notePosition);

        // Type names match case-insensitively, and any note type other than label, audio or
        // picture opens the relocate details.
        if (mRedLineObject.isNote()) {
            if (mRedLineObject.note.type.equalsIgnoreCase("label")) {
                fragment = RedLineTextDetailsChildFragment.newInstance(bundle);
                mTextDetailsChildFragment = (RedLineTextDetailsChildFragment) fragment;
            } else if (mRedLineObject.note.type.equalsIgnoreCase("audio")) {
                fragment = RedLineAudioDetailsChildFragment.newInstance(bundle);
            } else {
                if (mRedLineObject.note.type.equalsIgnoreCase("picture")) {
                    fragment = RedLinePictureDetailsChildFragment.newInstance(bundle);
                } else {
                    fragment = RedLineRelocateDetailsChildFragment.newInstance(bundle);

                }
            }
        } else {  //red line
            // forms have no details fragment
            if (!mRedLineObject.isHtmlForm() && !mRedLineObject.isFulcrum()) {
                fragment = RedLineGeometryDetailsChildFragment.newInstance(bundle);
            }
        }
        // HTML forms and Fulcrum objects leave fragment null, so the container keeps its current
        // content.
        if (fragment != null) {
            addFragment(fragment, true, true);
        }
    }

    private void photoRedLineFooterView() {

        // For pictures the edit-body button is made INVISIBLE rather than GONE, so it still takes
        // up its space in the footer row.
        mFooterLlyout.setVisibility(View.GONE);
        mEditBodyTextIB.setVisibility(View.INVISIBLE);
        mPictureRedLineIB.setVisibility(View.VISIBLE);
        // The indicator shows only when the photo red line map holds a valid feature collection
        // under this photo's unique ID.
        JSONObject photoRedLineFeatureObjectWithThisID = RedLineNoteSingleTon.getInstance().getPhotoRedLineMap().get(mRedLineObject.getLlgUniqueID());
        if (LlgBlackline.isFeatureCollectionValid(photoRedLineFeatureObjectWithThisID)) {
            mPhotoHasRedLinesIndicator.setVisibility(View.VISIBLE);
        } else {
            mPhotoHasRedLinesIndicator.setVisibility(View.GONE);
        }
    }

    private void textDetailsFooterView() {
        mFooterLlyout.setVisibility(View.GONE);
        mPictureRedLineIB.setVisibility(View.GONE);
        mPhotoHasRedLinesIndicator.setVisibility(View.GONE);
        mEditBodyTextIB.setVisibility(View.VISIBLE);
    }

    private void defaultFooterView() {
        mFooterLlyout.setVisibility(View.GONE);
        mPictureRedLineIB.setVisibility(View.GONE);
        mPhotoHasRedLinesIndicator.setVisibility(View.GONE);
        mEditBodyTextIB.setVisibility(View.GONE);
    }


    /**
     * Shows a non-cancelable alert whose title is wrapped in an HTML font tag for color; OK only
     * closes it.
     */
    public void messageBox(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(false)
                .setTitle(Html.fromHtml("<font color=#3FBEF5>" + title + "</font>"))
                .setMessage(message)
                .setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // A target fragment, when set, takes precedence over the activity as the receiver of
        // callbacks; either one must implement the interface or attaching fails with
        // ClassCastException.
        if (getTargetFragment() != null) {
            try {
                mOnRedLineObjectListDFCallback = (OnRedLineObjectListDFCallback) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnRedLineObjectListDFCallback");
            }
        } else {
            try {
                mOnRedLineObjectListDFCallback = (OnRedLineObjectListDFCallback) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnRedLineObjectListDFCallback");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // One listener serves every clickable view and branches on the view ID.
        if (i == R.id.delete_note_btn) {
            conformDeleteDialog();

        } else if (i == R.id.edit_bodytxt_btn) {
            // Swaps the footer from the normal row to the save/cancel row while the label body is
            // edited.
            mTextDetailsChildFragment.editButtonResponse();
            mFooterRlyout.setVisibility(View.GONE);
            mFooterLlyout.setVisibility(View.VISIBLE);
        } else if (i == R.id.cancel_btn) {
            mTextDetailsChildFragment.cancelButtonResponse();
            mFooterRlyout.setVisibility(View.VISIBLE);
            mFooterLlyout.setVisibility(View.GONE);
        } else if (i == R.id.save_btn) {
            // The child saves through the same callback, and the dialog closes right after.
            mTextDetailsChildFragment.saveButtonResponse(mOnRedLineObjectListDFCallback);
            dismiss();
        } else if (i == R.id.redlinelist_back_iv) {
            // Returns to the list and hides every footer row; the header reverts to the list title
            // with the back arrow hidden.
            mFragmentManager.popBackStack();
            mFooterView.setVisibility(View.GONE);
            mFooterLlyout.setVisibility(View.GONE);
            mFooterRlyout.setVisibility(View.GONE);
            updateHeader(getString(R.string.lbl_redline_list), false);
        } else if (i == R.id.redlinelist_done_btn) {
            mOnRedLineObjectListDFCallback.onDone(mIsRedlineNoteModified);
            dismiss();
        } else if (i == R.id.image_rename_notes_btn) {
            // Hides the keyboard before applying the name, and then drops focus so the field stops
            // taking input until it is tapped again.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            ((InputMethodManager) Objects.requireNonNull(imm)).hideSoftInputFromWindow(mRedLineNameEditText.getWindowToken(), 0);
            renameButtonResponse(mRedLineNameEditText.getText().toString());
            mRedLineNameEditText.setFocusable(false);
        } else if (i == R.id.rename_notes_et) {
            // Tapping the name field makes it editable and applies the restricted-character
            // filter.
            mRedLineNameEditText.setFocusableInTouchMode(true);
            mRedLineNameEditText.setFilters(mRestrictedCharsUtilInputFilters);
        } else if (i == R.id.picture_redline_for_photos) {
            String photoId = mRedLineObject.getLlgUniqueID();
            mOnRedLineObjectListDFCallback.photoRedLineRequest(photoId);
            dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the system title bar, because the layout supplies its own header.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_redline_object_list_dialog, container, false);
        mRedLineListBackTv = view.findViewById(R.id.redlinelist_back_iv);
        mRedLineListBackTv.setOnClickListener(this);
        mHeaderTitle = view.findViewById(R.id.redlinelist_header_tv);
        Button doneButton = view.findViewById(R.id.redlinelist_done_btn);
        doneButton.setOnClickListener(this);
        mFooterView = view.findViewById(R.id.footer_view);
        ImageButton deleteNoteIB = view.findViewById(R.id.delete_note_btn);
        mEditBodyTextIB = view.findViewById(R.id.edit_bodytxt_btn);
        mPictureRedLineIB = view.findViewById(R.id.picture_redline_for_photos);
        mPhotoHasRedLinesIndicator = view.findViewById(R.id.picture_redline_indicator);
        mRedLineNameEditText = view.findViewById(R.id.rename_notes_et);
        mRedLineNameEditText.setOnClickListener(this);
        Button renameNotesButton = view.findViewById(R.id.image_rename_notes_btn);
        ImageButton cancelIB = view.findViewById(R.id.cancel_btn);
        ImageButton saveIB = view.findViewById(R.id.save_btn);
        deleteNoteIB.setOnClickListener(this);
        mEditBodyTextIB.setOnClickListener(this);
        mPictureRedLineIB.setOnClickListener(this);
        cancelIB.setOnClickListener(this);
        saveIB.setOnClickListener(this);
        renameNotesButton.setOnClickListener(this);
        mFooterLlyout = view.findViewById(R.id.footer_linear_layout);
        mFooterRlyout = view.findViewById(R.id.footer_relative_layout);
        mFragmentManager = getChildFragmentManager();

        // With zero or one object the list step is skipped and object 0 opens directly; that
        // details fragment still goes on the back stack.
        if (RedLineNoteSingleTon.getInstance().getRedLineObjects().size() < 2) {
            launchDetailsFragment(0);
        } else {
            Fragment redLineListChildFragment = RedLineListChildFragment.newInstance(new Bundle());
            addFragment(redLineListChildFragment, false, false);
        }
        // Built once here and applied to the name field only when the user taps it.
        mRestrictedCharsUtilInputFilters = new InputFilter[]{new RestrictedCharsUtil(getActivity())};
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        // The dialog and its window exist by onStart, so the window is sized here from the same
        // dimensions the picture child uses for scaling.
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        WindowManager.LayoutParams params = window.getAttributes();
        // Resize dialog width
        params.width = (int) getResources().getDimension(R.dimen.dimen_help_dialog_width);
        // Resize dialog height
        params.height = (int) getResources().getDimension(R.dimen.dimen_help_dialog_height);
        window.setAttributes(params);
    }

    private void conformDeleteDialog() {
        //android.app.AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_dlg_confirm_delete);
        // When the note type is null, a label is derived from the object's flags in order:
        // polygon, then scribble, then form, else polyline.
        String noteType = mRedLineObject.note.type;
        if (noteType == null) {
            if (mRedLineObject.isPolygon)
                noteType = "polygon";
            else if (mRedLineObject.mIsScribble)
                noteType = "scribble";
            else if (mRedLineObject.isHtmlForm() || mRedLineObject.isFulcrum())
                noteType = "form";
            else
                noteType = "polyline";
        }
        // The message is filled with the type label and the object's name, for example "polygon"
        // and its name.
        builder.setMessage(String.format(requireActivity().getString(R.string.are_you_sure_you_want_to_delete_s_s), noteType, mRedLineObject.name));
        builder.setPositiveButton(R.string.lbl_alert_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes deletes through the callback with a null note type and closes this dialog as
                // well; No only closes the alert.
                mOnRedLineObjectListDFCallback.deleteAndUpdateRedLines(mRedLineObject, null);
                dismiss();
            }
        });
        builder.setNegativeButton(R.string.lbl_alert_dialog_no, null);
        AlertDialog deleteDialog = builder.create();
        deleteDialog.show();
    }

    public void renameButtonResponse(String renameTitle) {
        // A blank or whitespace-only name is rejected with a toast, and a name equal to the
        // current one returns without marking anything modified.
        if (renameTitle.trim().length() < 1) {
            Toast.makeText(mActivity, R.string.msg_name_should_not_be_empty, Toast.LENGTH_LONG).show();

            return;
        }
        if (mRedLineObject.name.equals(renameTitle)) return;

        int redLineMode = mActivity.getIntent().getIntExtra(CURRENT_RED_LINE_MODE, -1);


        // The old title is removed from the name generator before the name changes and the new
        // title added after, so the generator sees the title from before and after the rename.
        RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().removeRedLineObjectName(mRedLineObject.getTitle(), redLineMode);
        mRedLineObject.name = renameTitle;

        RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().addRedLineObjectName(mRedLineObject.getTitle(), redLineMode);
        updateHeader(renameTitle);
        mIsRedlineNoteModified = true;
    }

    /**
     * Refreshes both header and footer for mRedLineObject; details children call it from onResume.
     */
    public void update() {
        /**
         * called from the details fragment
         */
        updateHeader(mRedLineObject.name);
        updateFooter(mRedLineObject.note.type);
    }

    public void updateHeader(String title, boolean isShowBackArrow) {
        mHeaderTitle.setText(title);
        // INVISIBLE rather than GONE keeps the header layout from shifting when the arrow hides.
        if (isShowBackArrow)
            mRedLineListBackTv.setVisibility(View.VISIBLE);
        else
            mRedLineListBackTv.setVisibility(View.INVISIBLE);

    }

    private void updateHeader(String title) {
        int size = RedLineNoteSingleTon.getInstance().getRedLineObjects().size();
        // The back arrow shows only with two or more objects, that is, when a list exists to go
        // back to.
        updateHeader(title, size >= 2);
    }


    public void updateFooter(String viewType) {
        mFooterView.setVisibility(View.VISIBLE);
        mFooterRlyout.setVisibility(View.VISIBLE);
        // The footer is always shown with the current name loaded, and a null or unknown type
        // falls through to the default footer with every optional control hidden.
        mRedLineNameEditText.setText(mRedLineObject.name);
        if (viewType != null && viewType.equalsIgnoreCase("label")) {
            textDetailsFooterView();
        } else if (viewType != null && viewType.equalsIgnoreCase("picture"))
        {
            photoRedLineFooterView();
        } else
        {
            defaultFooterView();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnRedLineObjectListDFCallback {
        /**
         * The second argument is passed as null by this dialog.
         */
        void deleteAndUpdateRedLines(LlgBlackline llgBlackline, String NoteType);

        void photoRedLineRequest(String llgUniqueID);

        void onDone(boolean isModified);
    }

}
