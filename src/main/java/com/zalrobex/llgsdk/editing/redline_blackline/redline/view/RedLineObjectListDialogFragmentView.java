/*
 * Runs a map dialog in two modes that share one container. In list mode mRedLineObject is null and
 * the footer is hidden; in details mode one object is shown, chosen by its index in the singleton
 * list. onAttach must supply the callback before onCreateView picks the starting mode, and
 * showListView and launchDetailsView are the only ways to switch between the modes. All header and
 * footer buttons go to onClick, which either edits the current object in place (a rename) or hands
 * the change to the callback and dismisses. While an audio details view is shown, its player
 * follows the dialog's own lifecycle.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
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

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Map dialog for the redline objects held by RedLineNoteSingleTon. It shows either their list
 * (RedLineListView) or one object's details view, swapped in redline_list_fragment_container, and
 * reports every change through OnRedLineObjectListDFCallback. Arguments: "uploadComplete" makes
 * it read-only, "CurrentRedLineMode" is the menu mode the names belong to.
 */
public class RedLineObjectListDialogFragmentView extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle key for a boolean read once in onCreateView, false by default. It only decides
     * whether updateFooter shows footer_relative_layout.
     */
    public static final String IS_PUBLISH_STATUS_UPLOAD_COMPLETE = "uploadComplete";
    /**
     * Bundle key for an int read at rename time, -1 by default. It is passed to the name generator
     * with both the old title and the new one.
     */
    public static final String CURRENT_RED_LINE_MODE = "CurrentRedLineMode";

    /**
     * Set in onAttach, which runs before onCreateView, so the call to launchDetailsView or
     * showListView made there can already use it.
     */
    private OnRedLineObjectListDFCallback mCallback;
    /**
     * Captured in onCreateView; it is the context for the child views, the dialogs, the toast and
     * the keyboard service.
     */
    private Activity mActivity;
    /**
     * Holds one child at a time, the list or one details view; removeAllViews runs before each
     * addView.
     */
    private ViewGroup mContainer;
    private TextView mHeaderTitle;
    private Button mRedLineListBackBtn;
    private View mFooterView;
    /**
     * Shown only while a label's text is being edited; onClick swaps it with mFooterRlyout on edit
     * and on cancel.
     */
    private LinearLayout mFooterLlyout;
    private RelativeLayout mFooterRlyout;
    private ImageButton mEditBodyTextIB;
    private ImageButton mPictureRedLineIB;
    private TextView mPhotoHasRedLinesIndicator;
    private EditText mRedLineNameEditText;
    /**
     * Built once per view creation and shared by the label editor and the rename field.
     */
    private InputFilter[] mRestrictedCharsUtilInputFilters;

    /**
     * The object whose details are shown; null while the list is shown.
     */
    private LlgBlackline mRedLineObject;
    /**
     * Set only when a label note's details are built; the edit, cancel and save branches of
     * onClick read it.
     */
    private RedLineTextDetailsView mTextDetailsView;
    /**
     * Set only while an audio note's details are shown, so its player can be stopped on leaving.
     */
    private RedLineAudioDetailsView mAudioDetailsView;
    /**
     * Set only by a rename that changes the name, and reported through onDone.
     */
    private boolean mIsRedlineNoteModified = false;
    /**
     * Copy of the uploadComplete argument, used by updateFooter.
     */
    private boolean isPublishStatusCompleted = false;

    /**
     * getArguments is read without a null check in onCreateView and at rename time, so create the
     * dialog through this method with a non-null bundle.
     */
    public static RedLineObjectListDialogFragmentView newInstance(Bundle bundle) {
        RedLineObjectListDialogFragmentView fragment = new RedLineObjectListDialogFragmentView();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The callback comes from the target fragment when one is set, otherwise from the host
     * activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The target fragment wins over the activity. Whichever one is chosen must implement the
        // interface, or attaching fails with a ClassCastException.
        if (getTargetFragment() != null) {
            try {
                mCallback = (OnRedLineObjectListDFCallback) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnRedLineObjectListDFCallback");
            }
        } else {
            try {
                mCallback = (OnRedLineObjectListDFCallback) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnRedLineObjectListDFCallback");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No system title bar; the layout supplies its own header with a title and a back arrow.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_redline_object_list_dialog, container, false);
        isPublishStatusCompleted = getArguments().getBoolean(IS_PUBLISH_STATUS_UPLOAD_COMPLETE, false);
        mRestrictedCharsUtilInputFilters = new InputFilter[]{new RestrictedCharsUtil(mActivity)};

        mContainer = view.findViewById(R.id.redline_list_fragment_container);
        mHeaderTitle = view.findViewById(R.id.redlinelist_header_tv);
        mRedLineListBackBtn = view.findViewById(R.id.redlinelist_back_iv);
        // Every clickable view shares this listener, and onClick tells them apart by view id.
        mRedLineListBackBtn.setOnClickListener(this);
        Button doneButton = view.findViewById(R.id.redlinelist_done_btn);
        doneButton.setOnClickListener(this);
        mFooterView = view.findViewById(R.id.footer_view);
        mFooterLlyout = view.findViewById(R.id.footer_linear_layout);
        mFooterRlyout = view.findViewById(R.id.footer_relative_layout);
        ImageButton deleteNoteIB = view.findViewById(R.id.delete_note_btn);
        deleteNoteIB.setOnClickListener(this);
        mEditBodyTextIB = view.findViewById(R.id.edit_bodytxt_btn);
        mEditBodyTextIB.setOnClickListener(this);
        mPictureRedLineIB = view.findViewById(R.id.picture_redline_for_photos);
        mPictureRedLineIB.setOnClickListener(this);
        mPhotoHasRedLinesIndicator = view.findViewById(R.id.picture_redline_indicator);
        mRedLineNameEditText = view.findViewById(R.id.rename_notes_et);
        mRedLineNameEditText.setOnClickListener(this);
        Button renameNotesButton = view.findViewById(R.id.image_rename_notes_btn);
        renameNotesButton.setOnClickListener(this);
        ImageButton cancelIB = view.findViewById(R.id.cancel_btn);
        cancelIB.setOnClickListener(this);
        ImageButton saveIB = view.findViewById(R.id.save_btn);
        saveIB.setOnClickListener(this);

        // With fewer than two objects the list is skipped and the only object's details open.
        if (RedLineNoteSingleTon.getInstance().getRedLineObjects().size() < 2) {
            launchDetailsView(0);
        } else {
            showListView();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same size as the other redline dialogs, whose details views are scaled to it.
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        // getDimension returns pixels as a float; the cast drops the fraction.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.dimen_help_dialog_width);
        params.height = (int) getResources().getDimension(R.dimen.dimen_help_dialog_height);
        window.setAttributes(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is non-null only while an audio note is shown, so these forwards do nothing in
        // list mode or for other objects.
        if (mAudioDetailsView != null) {
            mAudioDetailsView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The player is paused before the fragment's own onPause, and likewise stopped before
        // onStop.
        if (mAudioDetailsView != null) {
            mAudioDetailsView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mAudioDetailsView != null) {
            mAudioDetailsView.onStop();
        }
        super.onStop();
    }

    /**
     * Shows the list of all objects; a tap on a row calls launchDetailsView with its position.
     */
    private void showListView() {
        // stopAudio releases a shown audio player and clears its field. The null object marks list
        // mode.
        stopAudio();
        mRedLineObject = null;
        // Removes the map highlight that the last details view set.
        mCallback.unHighlightRedLineNote();
        mContainer.removeAllViews();
        // A new list view is built each time from the current singleton list, so a rename made in
        // details shows in the list.
        mContainer.addView(new RedLineListView().onCreateView(mActivity, this));
        // All three footer parts are hidden, since the list has no actions for a single object.
        mFooterView.setVisibility(View.GONE);
        mFooterLlyout.setVisibility(View.GONE);
        mFooterRlyout.setVisibility(View.GONE);
        updateHeader(getString(R.string.lbl_redline_list), false);
    }

    /**
     * notePosition indexes the singleton list, which is in the same order as the map objects the
     * callback highlights. Label, audio and picture notes get their own views, other notes the
     * relocate view, forms their field list and other redlines their drawn shape.
     */
    public void launchDetailsView(int notePosition) {
        // get throws IndexOutOfBoundsException for a position outside the list.
        mRedLineObject = RedLineNoteSingleTon.getInstance().getRedLineObjects().get(notePosition);
        // The same index picks the map object to highlight, before the view is built.
        mCallback.highlightSelectedRedLine(notePosition);

        View detailsView;
        if (mRedLineObject.isNote()) {
            // Type comparisons ignore case, so "Label" and "LABEL" both choose the text view.
            if (mRedLineObject.note.type.equalsIgnoreCase("label")) {
                mTextDetailsView = new RedLineTextDetailsView();
                detailsView = mTextDetailsView.onCreateView(mActivity, mRestrictedCharsUtilInputFilters);
                mTextDetailsView.getRedLineLabelTV().setText(mRedLineObject.note.text);
                // The label starts read-only; the edit field stays hidden until the edit button is
                // pressed.
                mTextDetailsView.getRedLineLabelET().setVisibility(View.GONE);
            } else if (mRedLineObject.note.type.equalsIgnoreCase("audio")) {
                // Kept in the field so the lifecycle forwards and stopAudio can reach it. onResume
                // is called here because the dialog's own onResume may already have run.
                mAudioDetailsView = new RedLineAudioDetailsView();
                detailsView = mAudioDetailsView.onCreateView(mActivity, mRedLineObject);
                mAudioDetailsView.onResume();
            } else if (mRedLineObject.note.type.equalsIgnoreCase("picture")) {
                detailsView = new RedLinePictureDetailsView().onCreateView(mActivity, mRedLineObject);
            } else {
                // Any other note type falls through to the relocate view, which is not given the
                // object.
                detailsView = new RedLineRelocateDetailsView().onCreateView(mActivity);
            }
        } else if (mRedLineObject.isHtmlForm() || mRedLineObject.isFulcrum()) {
            // Both form kinds share the field list view.
            detailsView = new RedLineFormListView().onCreateView(mActivity, mRedLineObject);
        } else {
            // Everything else, such as a polygon, polyline or scribble, shows its drawn shape.
            detailsView = new RedLineGeometryDetailsView().onCreateView(mActivity, mRedLineObject);
        }
        mContainer.removeAllViews();
        mContainer.addView(detailsView);
        // The back arrow depends on the list size, through the one-argument overload.
        updateHeader(mRedLineObject.name);
        updateFooter();
    }

    /**
     * Pauses, stops, then drops the reference so that later lifecycle callbacks skip audio. It
     * does nothing when no audio view is held.
     */
    private void stopAudio() {
        if (mAudioDetailsView != null) {
            mAudioDetailsView.onPause();
            mAudioDetailsView.onStop();
            mAudioDetailsView = null;
        }
    }

    private void updateHeader(String title) {
        // The back arrow leads to the list, which is only shown with two or more objects.
        updateHeader(title, RedLineNoteSingleTon.getInstance().getRedLineObjects().size() >= 2);
    }

    private void updateHeader(String title, boolean isShowBackArrow) {
        mHeaderTitle.setText(title);
        mRedLineListBackBtn.setVisibility(isShowBackArrow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Labels and HTML forms get the edit button, pictures the photo redline button. Once the
     * upload is complete the editing footer stays hidden.
     */
    private void updateFooter() {
        // Every optional control is reset to hidden first, and then only what this object's kind
        // allows is shown, so nothing from the previous object stays visible.
        mFooterView.setVisibility(View.VISIBLE);
        // The edit row is hidden: a new details view always starts out of edit mode.
        mFooterLlyout.setVisibility(View.GONE);
        mFooterRlyout.setVisibility(isPublishStatusCompleted ? View.GONE : View.VISIBLE);
        mRedLineNameEditText.setText(mRedLineObject.name);
        mEditBodyTextIB.setVisibility(View.GONE);
        mPictureRedLineIB.setVisibility(View.GONE);
        mPhotoHasRedLinesIndicator.setVisibility(View.GONE);
        // noteType is null for objects that are not notes. The constant-first equalsIgnoreCase
        // calls return false on null, so those objects only pass the isHtmlForm test.
        String noteType = mRedLineObject.isNote() ? mRedLineObject.note.type : null;
        if (mRedLineObject.isHtmlForm() || "label".equalsIgnoreCase(noteType)) {
            mEditBodyTextIB.setVisibility(View.VISIBLE);
        } else if ("picture".equalsIgnoreCase(noteType)) {
            mPictureRedLineIB.setVisibility(View.VISIBLE);
            // The indicator shows only when the photo already carries redlines.
            JSONObject photoRedLine = RedLineNoteSingleTon.getInstance().getPhotoRedLineMap().get(mRedLineObject.getLlgUniqueID());
            // The photo redline map is looked up by the note's unique id.
            if (LlgBlackline.isFeatureCollectionValid(photoRedLine)) {
                mPhotoHasRedLinesIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reached only when the arrow is visible, which means two or more objects.
        if (id == R.id.redlinelist_back_iv) {
            showListView();
        } else if (id == R.id.redlinelist_done_btn) {
            // onDone reports whether a rename happened; then the highlight is removed and the
            // dialog closes.
            mCallback.onDone(mIsRedlineNoteModified);
            mCallback.unHighlightRedLineNote();
            dismiss();
        } else if (id == R.id.delete_note_btn) {
            confirmDeleteDialog();
        } else if (id == R.id.edit_bodytxt_btn) {
            // The edit button is shown only for HTML forms and label notes, so the else branch
            // always has a label and a set mTextDetailsView.
            if (mRedLineObject.isHtmlForm()) {
                // Forms are edited in the forms dialog the callback opens.
                mCallback.unHighlightRedLineNote();
                mCallback.formEditRedLineRequest(mRedLineObject);
                dismiss();
            } else {
                // Enters edit mode: the text view goes, the edit field comes in holding the
                // current text, and the edit row replaces the normal footer.
                mTextDetailsView.getRedLineLabelTV().setVisibility(View.GONE);
                mTextDetailsView.getRedLineLabelET().setText(mRedLineObject.note.text);
                mTextDetailsView.getRedLineLabelET().setVisibility(View.VISIBLE);
                mFooterRlyout.setVisibility(View.GONE);
                mFooterLlyout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.cancel_btn) {
            // Cancel discards the typed text: the label keeps note.text and the normal footer
            // comes back.
            mTextDetailsView.getRedLineLabelET().setVisibility(View.GONE);
            mTextDetailsView.getRedLineLabelTV().setVisibility(View.VISIBLE);
            mFooterLlyout.setVisibility(View.GONE);
            mFooterRlyout.setVisibility(View.VISIBLE);
        } else if (id == R.id.save_btn) {
            String changedText = mTextDetailsView.getRedLineLabelET().getText().toString();
            // Whitespace alone counts as blank: "   " trims to length 0, so a message is shown and
            // nothing is saved.
            if (changedText.trim().length() == 0) {
                messageBox(getString(R.string.msg_entry_is_blank), getString(R.string.msg_enter_some_text_or_press_cancel));
            } else {
                // A non-null text means an update, which the callback applies before the dialog
                // closes.
                mCallback.deleteAndUpdateRedLines(mRedLineObject, changedText);
                mCallback.unHighlightRedLineNote();
                dismiss();
            }
        } else if (id == R.id.image_rename_notes_btn) {
            // The keyboard is hidden before renaming. Afterwards focus is dropped, so the field
            // takes no input until it is tapped again.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(mRedLineNameEditText.getWindowToken(), 0);
            renameButtonResponse(mRedLineNameEditText.getText().toString());
            mRedLineNameEditText.setFocusable(false);
        } else if (id == R.id.rename_notes_et) {
            // The name becomes editable, with the restricted-character filter, only when tapped.
            mRedLineNameEditText.setFocusableInTouchMode(true);
            mRedLineNameEditText.setFilters(mRestrictedCharsUtilInputFilters);
        } else if (id == R.id.picture_redline_for_photos) {
            // Photo redlining happens outside this dialog, with the note identified by its unique
            // id.
            mCallback.unHighlightRedLineNote();
            mCallback.photoRedLineRequest(mRedLineObject.getLlgUniqueID());
            dismiss();
        }
    }

    private void confirmDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.title_dlg_confirm_delete);
        String noteType = mRedLineObject.note.type;
        // Objects that are not notes are named after their kind, the first match winning.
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
        // The format string gets the kind first and the name second.
        builder.setMessage(String.format(mActivity.getString(R.string.are_you_sure_you_want_to_delete_s_s), noteType, mRedLineObject.name));
        builder.setPositiveButton(R.string.lbl_alert_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Audio is stopped before deleting, so a playing note does not outlive its object.
                // The null text tells the callback to delete.
                stopAudio();
                mCallback.deleteAndUpdateRedLines(mRedLineObject, null);
                mCallback.unHighlightRedLineNote();
                dismiss();
            }
        });
        // "No" only closes the confirmation, and nothing changes.
        builder.setNegativeButton(R.string.lbl_alert_dialog_no, null);
        builder.create().show();
    }

    /**
     * Blank names are rejected with a toast; an unchanged name changes nothing.
     */
    private void renameButtonResponse(String renameTitle) {
        // "   " trims to empty, so a toast is shown and the object keeps its old name.
        if (renameTitle.trim().length() < 1) {
            Toast.makeText(mActivity, R.string.msg_name_should_not_be_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // The comparison is exact, so a change of case alone still counts as a rename.
        if (mRedLineObject.name.equals(renameTitle)) return;

        // -1 when the argument is missing.
        int redLineMode = getArguments().getInt(CURRENT_RED_LINE_MODE, -1);
        // The old title leaves the name generator before the name changes, the new one joins
        // after.
        RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().removeRedLineObjectName(mRedLineObject.getTitle(), redLineMode);
        mRedLineObject.name = renameTitle;
        RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().addRedLineObjectName(mRedLineObject.getTitle(), redLineMode);
        updateHeader(renameTitle);
        // The flag stays true for the rest of the dialog and is reported when Done is pressed.
        mIsRedlineNoteModified = true;
    }

    private void messageBox(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The title is coloured through HTML markup, and the box can only be closed with its OK
        // button.
        builder.setCancelable(false)
                .setTitle(Html.fromHtml("<font color=#3FBEF5>" + title + "</font>"))
                .setMessage(message)
                .setPositiveButton(R.string.lbl_ok, null);
        builder.create().show();
    }

    /**
     * Implemented by the LatLonGO fragment that shows this dialog (its target fragment).
     */
    public interface OnRedLineObjectListDFCallback {
        /**
         * A null text deletes the object; otherwise the label note's text is replaced.
         */
        void deleteAndUpdateRedLines(LlgBlackline llgBlackline, String changedText);

        /**
         * Asks the host to open the form editor for this object; the dialog closes right after.
         */
        void formEditRedLineRequest(LlgBlackline blackline);

        /**
         * index is the object's position in the singleton list, the same number launchDetailsView
         * received.
         */
        void highlightSelectedRedLine(int index);

        void unHighlightRedLineNote();

        /**
         * Receives getLlgUniqueID of a picture note.
         */
        void photoRedLineRequest(String llgUniqueID);

        /**
         * isModified is true only after a rename that changed the name.
         */
        void onDone(boolean isModified);
    }
}
