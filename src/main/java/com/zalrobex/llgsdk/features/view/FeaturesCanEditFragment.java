/*
 * Shows a dialog that edits one map item (an LlgBlackline set through setEditItem) in one of two
 * modes, chosen by its FEATURE_IS_REDLINE flag. Markup items get a detail view per note type plus
 * a footer for renaming, editing label text, photo markup and deleting. Other items get a list of
 * company-configured attributes to save or discard. The host fragment or activity, cast to
 * IOnEditFragmentCallback in onAttach, receives every outcome. setEditItem and
 * setAttrNameAndValuesHashMap must be called before the dialog is shown: onCreate dismisses it
 * when no item is set, and onCreateView reads both.
 */
package com.zalrobex.llgsdk.features.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.credentials.SDMCredentials;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineAudioDetailsView;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineGeometryDetailsView;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLinePictureDetailsView;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.view.RedLineTextDetailsView;
import com.zalrobex.llgsdk.features.util.FeaturesCanEditAdapter;
import com.zalrobex.llgsdk.util.controller.ThisDevice;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class FeaturesCanEditFragment extends DialogFragment implements View.OnClickListener,
        DialogInterface.OnKeyListener {
    /**
     * Argument keys read from the Bundle given to newInstance. APPROVAL_STATUS holds an int code,
     * TEMP_TITLE_STATUS the header text in attribute mode, and the remaining keys hold booleans.
     */
    public static final String ATTR_CONFIG_NAME_VALUES = "Config Name Values";
    public static final String TEMP_TITLE_STATUS = "Title Status";
    public static final String APPROVAL_STATUS = "approval status";
    public static final String IS_OTHERS_EXISTS = "is others exists";
    public static final String IS_TEAM_LEAD = "is TeamLead";
    public static final String IS_PUBLISH_STATUS_UPLOAD_COMPLETE = "uploadComplete";
    // Extra height added to the measured list height so that all items fit.
    private static final int EXTRA_BUFFER_TO_LIST = 42;
    /**
     * Static, so it is shared by every instance. fetchDataSourceOnSave sets it to true when any
     * attribute changed, and nothing in this class sets it back to false.
     */
    public static boolean isAttributeGotModified;
    private ListView canEditFeaturesLv;
    private FeaturesCanEditAdapter mCanEditAdapter;
    private IOnEditFragmentCallback mCallback;
    /**
     * Current attribute values for the item, passed to companyConfig.setFeatureValues in
     * onCreateView. It must be set before the view is created.
     */
    private HashMap<String, String> attrNameAndValuesHashMap;
    private Button backBtn;
    private Button doneBtn;
    private RedLineAudioDetailsView audioDetailsView;
    private TextView geometryTitle;
    private LinearLayout textDetailsEditFooterLl;
    private LlgBlackline llgBlackline = null;
    private LinearLayout configEditFooterLl;
    private CompanyDataConfigInterface companyConfig = null;
    /**
     * A single RestrictedCharsUtil filter, built in initView and shared by the name field and the
     * label detail view.
     */
    private InputFilter[] mRestrictedCharsUtilInputFilters;
    private View mLayoutView;
    private RelativeLayout defaultGeometryFooterRl;
    private EditText geometryNameEditText;
    private LinearLayout geometryFooterFeaturesLl;
    private ImageButton mEditBodyTextIB;
    private ImageButton mPhotoEditingIB;
    private TextView mPhotoHasEditingIndicator; //indicate presence of redline containing objects
    private View mDividerView;
    private FrameLayout geometryViewFragment;
    private RedLineGeometryDetailsView geometryDetailsView;
    private RedLinePictureDetailsView pictureDetailsView;
    private RedLineTextDetailsView textDetailsView; //Details view shown when the note type is label
    /**
     * Becomes true after a successful rename and is passed to onDone when the dialog closes
     * through Done or a confirmation.
     */
    private boolean mIsRedlineNoteModified = false;
    /**
     * Read from IS_PUBLISH_STATUS_UPLOAD_COMPLETE in onCreateView. When true, the list is
     * read-only and only the Done button is shown.
     */
    private boolean isPublishStatusCompleted = false;

    /**
     * Builds a fragment with no arguments. onCreateView calls getArguments() without a null check,
     * so this fragment needs newInstance(Bundle) before it is shown.
     */
    public static FeaturesCanEditFragment newInstance() {
        return new FeaturesCanEditFragment();
    }

    public static FeaturesCanEditFragment newInstance(Bundle bundle) {
        FeaturesCanEditFragment fragment = new FeaturesCanEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Asks whether to leave with unsaved label or name changes. Yes reports the modified flag
     * through onDone, clears the highlight and closes without saving the pending text. No only
     * closes the alert and keeps this dialog open with its edits.
     */
    private void confirmChangesToRedLineTextDetailsView(String title, String msg) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(title);
        b.setMessage(msg);
        b.setPositiveButton(R.string.lbl_alert_dialog_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                mCallback.onDone(mIsRedlineNoteModified);
                mCallback.unHighlightRedLineNote();
                dismiss();
            } // end onClick for AlertDialog Yes button
        });
        b.setNegativeButton(R.string.lbl_alert_dialog_no, null); /* this does nothing */
        b.create().show();
    }

    /*
     * Confirm Delete for RedLineNote
     * */
    private void conformDeleteDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(R.string.title_dlg_confirm_delete);
        // Notes carry a type such as label or picture. A null type means a drawn shape, and the
        // shape's flags give it a word for the message: polygon first, then scribble, otherwise
        // polyline.
        String theType = llgBlackline.note.type;
        if (theType == null) {
            // it is a geometry object, not a note.
            if (llgBlackline.isPolygon) {
                theType = "polygon";
            } else if (llgBlackline.mIsScribble) {
                theType = "scribble";
            } else {
                theType = "polyline";
            }
        }
        b.setMessage(String.format(getActivity().getString(R.string.are_you_sure_you_want_to_delete_s_s), theType, llgBlackline.getTitle()));
        b.setPositiveButton(R.string.lbl_alert_dialog_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // A null text argument asks the host to delete the item. The save_btn path passes
                // the new label text to the same callback instead.
                mCallback.deleteAndUpdateRedLines(llgBlackline, null);
                mCallback.unHighlightRedLineNote();
                dismiss();
            }
        });
        b.setNegativeButton(R.string.lbl_alert_dialog_no, null); /* this does nothing */
        b.create().show();
    }

    /*
     * Hides the label and photo editing controls for the default footer
     * */
    private void defaultFooterView() {
        // Used by updateFooter for notes that are neither label nor picture, and for items with no
        // note type.
        textDetailsEditFooterLl.setVisibility(View.GONE);
        mPhotoEditingIB.setVisibility(View.GONE);
        mPhotoHasEditingIndicator.setVisibility(View.GONE);
        mEditBodyTextIB.setVisibility(View.GONE);
    }

    /**
     * Reverts each attribute's pending choice to its stored value, but only where a pending value
     * exists. It returns the stored values by name, so the host receives the values as they were
     * before editing. It returns null when the adapter holds no list.
     */
    private HashMap<String, String> fetchDataSourceOnCancel() {
        HashMap<String, String> attributeNameAndValues = new HashMap<String, String>();
        List<AttributeEditConfig> adapterListAttributeEditConfig = mCanEditAdapter.getListAttributeEditConfig();

        if (adapterListAttributeEditConfig == null) {
            return null;
        }

        for (AttributeEditConfig attributeEditConfig : adapterListAttributeEditConfig) {
            if (attributeEditConfig.getTempSelectedAttributesValue() != null)
                attributeEditConfig.setTempSelectedAttributesValue(attributeEditConfig.getAttributesValue());
            attributeNameAndValues.put(attributeEditConfig.name, attributeEditConfig.getAttributesValue());
        }
        return attributeNameAndValues;
    }

    /**
     * Copies each modified attribute's pending choice into its stored value and returns every
     * stored value by name. Audit fields are added only when at least one attribute was modified.
     * It returns null when the adapter holds no list.
     */
    private HashMap<String, String> fetchDataSourceOnSave() {
        boolean isUpdated = false;
        HashMap<String, String> attributeNameAndValues = new HashMap<String, String>();
        List<AttributeEditConfig> adapterListAttributeEditConfig = mCanEditAdapter.getListAttributeEditConfig();

        if (adapterListAttributeEditConfig == null) {
            return null;
        }

        for (AttributeEditConfig attributeEditConfig : adapterListAttributeEditConfig) {
            if (attributeEditConfig.isModified()) {
                isAttributeGotModified = true;
                isUpdated = true;
                // The placeholder "-- Select --" (any case) means nothing was picked, so the
                // stored value stays. The attribute still counts as modified and still triggers
                // the audit fields.
                boolean updated = !attributeEditConfig.getTempSelectedAttributesValue().equalsIgnoreCase("-- Select --");
                if (updated) {
                    attributeEditConfig.setAttributesValue(attributeEditConfig.getTempSelectedAttributesValue());
                }
            }
            attributeNameAndValues.put(attributeEditConfig.name, attributeEditConfig.getAttributesValue());

        }
        // With nothing modified, the map holds only current values and gets no last-edited stamps.
        if (!isUpdated)
            return attributeNameAndValues;

        String isoCurrentDate = DateTimeUtil.getISO8601CurrentDate();
        SDMCredentials sdmCredentials = SpatialData.getInstance().getSDMCredentials();
        String sdmUserName = sdmCredentials.getUsername();
        String sdmUserID = sdmCredentials.getUserId();

        // The created date is filled in only when the key already exists and its value is null or
        // empty. For example, {LLG_CREATED_DATE: ""} becomes the current ISO-8601 time, while a
        // map without that key gets no created date.
        if (attributeNameAndValues.containsKey("LLG_CREATED_DATE")) {
            String isoCurrentDateValue = attributeNameAndValues.get("LLG_CREATED_DATE");
            if (TextUtils.isEmpty(isoCurrentDateValue)) {
                attributeNameAndValues.put("LLG_CREATED_DATE", isoCurrentDate);
            }
        }
        // These three keys are always written on an update, even when the config list has no such
        // attributes.
        attributeNameAndValues.put("LLG_LAST_EDITED_DATE", isoCurrentDate);
        attributeNameAndValues.put("LLG_LAST_EDITED_USER", sdmUserName);
        attributeNameAndValues.put("LLG_LAST_EDITED_USER_ID", sdmUserID);
        return attributeNameAndValues;
    }

    /**
     * Returns the view placed in the geometry container. For notes it first highlights the item in
     * the shared markup list, then picks a detail view by note type. It creates each type's view
     * once and reuses it in later calls.
     */
    private View getGeometryDetailView(LlgBlackline llgBlackline) {
        View convertView;
        if (llgBlackline.isNote()) {
            // Finds the first note with the same type and a case-insensitively equal name. The
            // host highlights it by its index in the shared list. If nothing matches, nothing is
            // highlighted.
            ArrayList<LlgBlackline> redLineObjects = RedLineNoteSingleTon.getInstance().getRedLineObjects();
            for (int i = 0; i < redLineObjects.size(); i++) {
                LlgBlackline mLlgBlackline = redLineObjects.get(i);
                if (mLlgBlackline.isNote() && mLlgBlackline.note.type.equals(llgBlackline.note.type)) {
                    if (mLlgBlackline.name.equalsIgnoreCase(llgBlackline.name)) {
                        mCallback.highlightSelectedRedLine(i);
                        break;
                    }
                }
            }

            // The label view must be created here before updateFooter runs, because
            // textDetailsFooterView and the edit, cancel and save handlers use textDetailsView
            // without a null check.
            if (llgBlackline.note.type.equalsIgnoreCase("label")) {
                if (textDetailsView == null) {
                    textDetailsView = new RedLineTextDetailsView();

                }
                convertView = textDetailsView.onCreateView(getActivity(), mRestrictedCharsUtilInputFilters);
            } else if (llgBlackline.note.type.equalsIgnoreCase("picture")) {
                if (pictureDetailsView == null) {
                    pictureDetailsView = new RedLinePictureDetailsView();
                }
                convertView = pictureDetailsView.onCreateView(getActivity(), llgBlackline);
            } else if (llgBlackline.note.type.equalsIgnoreCase("audio")) {
                if (audioDetailsView == null) {
                    audioDetailsView = new RedLineAudioDetailsView();
                }
                convertView = audioDetailsView.onCreateView(getActivity(), llgBlackline);
                // Audio views are resumed as soon as they are built. Later lifecycle calls are
                // forwarded through onPause, onResume and onStop.
                audioDetailsView.onResume();
            } else {
                if (geometryDetailsView == null) {
                    geometryDetailsView = new RedLineGeometryDetailsView();
                }
                convertView = geometryDetailsView.onCreateView(getActivity(), llgBlackline);
            }
        } else {
            // Items that are not notes get a new local geometry view on each call, and the
            // geometryDetailsView field is not set.
            RedLineGeometryDetailsView geometryDetailsView = new RedLineGeometryDetailsView();
            convertView = geometryDetailsView.onCreateView(getActivity(), llgBlackline);
        }
        return convertView;
    }

    private void initView(View v) {

        mRestrictedCharsUtilInputFilters = new InputFilter[]{new RestrictedCharsUtil(getActivity())};

        // These two lookups use mLayoutView rather than the parameter. onCreateView passes
        // mLayoutView, so both refer to the same tree.
        geometryViewFragment = (FrameLayout) mLayoutView.findViewById(R.id.geometricView_fragment_container);
        geometryTitle = (TextView) mLayoutView.findViewById(R.id.feature_title_view);
        configEditFooterLl = (LinearLayout) v.findViewById(R.id.rl_blacklinedlg);
        canEditFeaturesLv = (ListView) v.findViewById(R.id.features_lv);
        textDetailsEditFooterLl = (LinearLayout) v.findViewById(R.id.footer_linear_layout);
        geometryFooterFeaturesLl = (LinearLayout) v.findViewById(R.id.features_footer);
        defaultGeometryFooterRl = (RelativeLayout) v.findViewById(R.id.footer_relative_layout);
        // Starts hidden. updateUIForMarkups and updateFooter show it again for markup items.
        defaultGeometryFooterRl.setVisibility(View.GONE);

        geometryNameEditText = (EditText) v.findViewById(R.id.rename_notes_et);
        // Keeps the keyboard from switching to a full-screen editor in landscape, so the dialog
        // stays visible while the name is typed.
        geometryNameEditText.setImeOptions(geometryNameEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        geometryNameEditText.setFilters(mRestrictedCharsUtilInputFilters);
        // A click on the field restores focus in touch mode, which the rename handler turns off
        // after each rename.
        geometryNameEditText.setOnClickListener(this);

        Button discardBtn = (Button) v.findViewById(R.id.features_edit_discard_btn);
        discardBtn.setOnClickListener(this);
        Button saveBtn = (Button) v.findViewById(R.id.features_edit_save_btn);
        saveBtn.setOnClickListener(this);
        backBtn = (Button) v.findViewById(R.id.features_edit_others_btn);
        backBtn.setOnClickListener(this);
        doneBtn = (Button) v.findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(this);

        mDividerView = v.findViewById(R.id.footer_view);

        ImageButton deleteBtn = (ImageButton) v.findViewById(R.id.delete_note_btn);
        deleteBtn.setOnClickListener(this);

        mEditBodyTextIB = (ImageButton) v.findViewById(R.id.edit_bodytxt_btn);
        mEditBodyTextIB.setOnClickListener(this);

        mPhotoEditingIB = (ImageButton) v.findViewById(R.id.picture_redline_for_photos);
        mPhotoEditingIB.setOnClickListener(this);
        mPhotoHasEditingIndicator = (TextView) v.findViewById(R.id.picture_redline_indicator);

        ImageButton renameBtn = (ImageButton) v.findViewById(R.id.image_rename_notes_btn);
        renameBtn.setOnClickListener(this);

        ImageButton cancelBtn = (ImageButton) v.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        ImageButton save_okBtn = (ImageButton) v.findViewById(R.id.save_btn);
        save_okBtn.setOnClickListener(this);


    }

    /**
     * Returns true as soon as one attribute reports a change, else false. It assumes the adapter's
     * list is not null.
     */
    private boolean isChangeInAttributes() {
        List<AttributeEditConfig> adapterListAttributeEditConfig = mCanEditAdapter.getListAttributeEditConfig();
        for (AttributeEditConfig attributeEditConfig2 : adapterListAttributeEditConfig) {
            if (attributeEditConfig2.isModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the dialog's frame to the host once, after the first layout pass, when the size is
     * known. The listener removes itself at once, so later layouts don't report again. No report
     * is sent if getDialogRect returns null.
     */
    private void observeLayout() {
        final View layout = mLayoutView;
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Rect dialogRect = FeatureDialogFragment.getDialogRect(getDialog());
                if (dialogRect != null) {
                    mCallback.onDialogFrameMeasured(dialogRect);
                }
            }
        });
    }


    /**
     * Prefers a target fragment as the callback host and falls back to the activity. A host that
     * doesn't implement the interface fails here, before any view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host implements the callback interface
        if (getTargetFragment() != null) {
            try {
                mCallback = (IOnEditFragmentCallback) getTargetFragment();

            } catch (ClassCastException e) {
                // The target fragment doesn't implement the interface, throw exception
                throw new ClassCastException(activity.toString()
                        + " must implement IOnEditFragmentCallback");
            }
        } else {
            try {
                mCallback = (IOnEditFragmentCallback) activity;

            } catch (ClassCastException e) {
                // The activity doesn't implement the interface, throw exception
                throw new ClassCastException(activity.toString()
                        + " must implement IOnEditFragmentCallback");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Discard closes the dialog first, then sends the reverted values. fetchDataSourceOnCancel
        // also resets the pending choices, so the adapter's state matches the host's data.
        if (id == R.id.features_edit_discard_btn) {
            dismiss();
            if (mCallback != null) {
                mCallback.onCancelEdit(fetchDataSourceOnCancel());
            }
        } else if (id == R.id.features_edit_save_btn) {
            onSaveButtonPressed();
        } else if (id == R.id.features_edit_others_btn) {
            // The others button leads away from this item. With unsaved attribute changes it asks
            // first: Yes closes and calls onOthersEdit without saving, and Cancel keeps the dialog
            // open.
            if (isChangeInAttributes()) {
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setCancelable(false);
                b.setTitle(getResources().getString(R.string.lbl_unsaved_attributes));
                b.setMessage(getString(R.string.msg_close_without_saving));
                b.setPositiveButton(getString(R.string.lbl_alert_dialog_yes), (dialog, which) -> {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onOthersEdit();
                    }
                });
                b.setNegativeButton(getString(R.string.lbl_cancel), (dialog, which) -> {
                    /* nothing to do */
                });
                b.create().show();
            } else {
                // Stops audio playback before the dialog closes, so it does not go on playing
                // after the view goes away.
                if (llgBlackline != null && Objects.equals(llgBlackline.note.type, "audio")) {
                    audioDetailsView.onPause();
                    audioDetailsView.onStop();
                }
                dismiss();
                if (mCallback != null) {
                    // Markup items are unhighlighted before the host moves on to other items. For
                    // attribute items the highlight is left as is.
                    boolean isRedLine = Boolean.parseBoolean(llgBlackline.getFEATURE_IS_REDLINE());
                    if (isRedLine) {
                        mCallback.unHighlightRedLineNote();
                    }
                    mCallback.onOthersEdit();
                }
            }
        } else if (id == R.id.done_btn) {
            // For markup items Done checks for pending label or name edits first. Other items just
            // close, and onDismiss still notifies the host.
            if (Boolean.parseBoolean(llgBlackline.getFEATURE_IS_REDLINE())) {
                onSelectDoneButton();
            } else {
                dismiss();
            }
        } else if (id == R.id.delete_note_btn) {
            conformDeleteDialog();
        } else if (id == R.id.edit_bodytxt_btn) {
            // Switches the label detail view into edit mode. It fills the field with the note
            // text, limits it to 500 characters, then swaps the footer for the edit footer with
            // its own cancel and save buttons.
            textDetailsView.getRedLineLabelTV().setVisibility(View.GONE);
            textDetailsView.getRedLineLabelET().setText(llgBlackline.note.text);
            textDetailsView.getRedLineLabelET().setFilters(new InputFilter[]{
                    new RestrictedCharsUtil(getActivity()),
                    new InputFilter.LengthFilter(500)});
            textDetailsView.getRedLineLabelET().setVisibility(View.VISIBLE);
            defaultGeometryFooterRl.setVisibility(View.GONE);
            textDetailsEditFooterLl.setVisibility(View.VISIBLE);
        } else if (id == R.id.cancel_btn) {
            // Leaves edit mode without saving: the label display and the default footer come back,
            // and the text typed in the field is not applied.
            textDetailsView.getRedLineLabelTV().setVisibility(View.VISIBLE);
            textDetailsView.getRedLineLabelET().setVisibility(View.GONE);
            defaultGeometryFooterRl.setVisibility(View.VISIBLE);
            textDetailsEditFooterLl.setVisibility(View.GONE);
        } else if (id == R.id.save_btn) {
            // The text is trimmed before it is checked and sent, so text made only of spaces
            // counts as blank and shows a message instead of saving.
            String edittxt = textDetailsView.getRedLineLabelET().getText().toString().trim();
            if (edittxt.trim().length() == 0) {
                mCallback.messageBox(getString(R.string.msg_entry_is_blank), getString(R.string.msg_enter_some_text_or_press_cancel));
            } else {
                mCallback.deleteAndUpdateRedLines(llgBlackline, edittxt);
                mCallback.unHighlightRedLineNote();
                dismiss();
            }
        } else if (id == R.id.redlinelist_done_btn) {
            onSelectDoneButton();
        } else if (id == R.id.image_rename_notes_btn) {
            // Hides the keyboard, writes the trimmed name back into the field, then renames.
            // Turning off focus afterwards means the next click on the field is needed before
            // typing again.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(geometryNameEditText.getWindowToken(), 0);
            String note = geometryNameEditText.getText().toString().trim();
            geometryNameEditText.setText(note);
            renameButtonResponse(note);
            geometryNameEditText.setFocusable(false);
        } else if (id == R.id.rename_notes_et) {
            geometryNameEditText.setFocusableInTouchMode(true);
            geometryNameEditText.setFilters(mRestrictedCharsUtilInputFilters);
        } else if (id == R.id.picture_redline_for_photos) {
            // The dialog closes after the host is asked to start photo markup for this item's
            // unique id.
            mCallback.unHighlightRedLineNote();
            String llgUniqueId = llgBlackline.getLlgUniqueID();
            mCallback.photoRedLineRequest(llgUniqueId);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Re-created by the framework: the edit item, set only through setEditItem, is not restored.
        if (llgBlackline == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Builds the dialog. The order matters: initView binds the views, getGeometryDetailView
     * creates the detail view (which textDetailsFooterView needs), and the mode-specific UI is set
     * after that. Then the attribute config is set up for the edit permission and the adapter is
     * created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        // Anchors the dialog at the top end of the screen rather than the centre. onStart sets its
        // size.
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.END);
        mLayoutView = inflater.inflate(R.layout.fragment_features_can_edit, container, false);
        observeLayout();
        initView(mLayoutView);
        isPublishStatusCompleted = getArguments().getBoolean(FeaturesCanEditFragment.IS_PUBLISH_STATUS_UPLOAD_COMPLETE);
        View convertView = getGeometryDetailView(llgBlackline);
        geometryViewFragment.addView(convertView);
        if (Boolean.parseBoolean(llgBlackline.getFEATURE_IS_REDLINE())) {
            updateUIForMarkups();
            updateFooter(llgBlackline);
        } else {
            updateUIForConfigEditing();
        }
        companyConfig = Globals.fragmentPointer.getCompanyDataConfigInterface();

        int attributesApprovalOptionState = getArguments().getInt(FeaturesCanEditFragment.APPROVAL_STATUS);
        String approvalOptionDescription = companyConfig.optionDescriptionForBlackLineApprovalCode(attributesApprovalOptionState);
        boolean isUserTeamLead = getArguments().getBoolean(FeaturesCanEditFragment.IS_TEAM_LEAD, false);
        // The approval code is mapped to a description, and that string is looked up as a boolean
        // argument key. If the argument for that description is true, the item counts as approved
        // and is not editable.
        boolean notApproved = !getArguments().getBoolean(approvalOptionDescription, false);
        // The first branch always gives false. For example, with uploadComplete true, isEditable
        // is false whatever the approval flag says. With uploadComplete false, isEditable equals
        // notApproved.
        boolean isEditable = isPublishStatusCompleted ? !isPublishStatusCompleted : notApproved;
        boolean isOtherExists = getArguments().getBoolean(FeaturesCanEditFragment.IS_OTHERS_EXISTS, false);
        companyConfig.initAttributeConfig(isUserTeamLead, isEditable);
        companyConfig.setFeatureValues(attrNameAndValuesHashMap);

        mCanEditAdapter = new FeaturesCanEditAdapter(Globals.fragmentPointer, companyConfig.getAttributeEditConfigMap(), isEditable, isPublishStatusCompleted);
        canEditFeaturesLv.setAdapter(mCanEditAdapter);
        // Must run after setAdapter, because it measures the adapter's item views and returns at
        // once when there is no adapter.
        setListViewHeight(canEditFeaturesLv);
        // The same button is labelled by device type: the features label on tablets and back
        // elsewhere. It is shown only when IS_OTHERS_EXISTS is true.
        if (ThisDevice.isTablet(getActivity())) {
            backBtn.setText(getString(R.string.lbl_features));
        } else {
            backBtn.setText(getString(R.string.lbl_back));
        }

        backBtn.setVisibility(isOtherExists ? View.VISIBLE : View.GONE);

        if (isPublishStatusCompleted) {
            configEditFooterLl.setVisibility(View.GONE);
            geometryFooterFeaturesLl.setVisibility(View.GONE);
            doneBtn.setVisibility(View.VISIBLE);
            // Replaces the listener set in initView, so Done just closes here and skips the markup
            // checks in onClick.
            doneBtn.setOnClickListener(view -> dismiss());
        }

        return mLayoutView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The host is told before the framework finishes dismissing. This runs for every way the
        // dialog closes, including after save, delete and discard.
        mCallback.onDismissEditDialog();
        super.onDismiss(dialog);
    }

    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {


        // Only the release of the back key on a markup item is checked. Returning true consumes
        // the key while the confirm dialog is shown. Returning false lets the dialog close
        // normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && Boolean.parseBoolean(llgBlackline.getFEATURE_IS_REDLINE())) {
            // The label counts as changed only when its edit field is shown and its text differs,
            // ignoring case, from the shown label. A change in case alone therefore does not ask
            // for confirmation.
            if (textDetailsView != null && textDetailsView.getRedLineLabelET().isShown() && !textDetailsView.getRedLineLabelET().getText().toString().equalsIgnoreCase(textDetailsView.getRedLineLabelTV().getText().toString())) {
                confirmChangesToRedLineTextDetailsView(getString(R.string.title_confirm_edit), getString(R.string.msg_sure_you_want_to_leave_without_saving));
                return true;
            } else if (geometryFooterFeaturesLl.isShown() && !geometryTitle.getText().toString().equalsIgnoreCase(geometryNameEditText.getText().toString())) {
                confirmChangesToRedLineTextDetailsView(getString(R.string.title_confirm_rename), getString(R.string.msg_leave_without_renaming));
                return true;
            }
        }
        return false;
    }

    /*
    * Handles the Done button, confirming unsaved label or name changes first.
    * */
    private void onSelectDoneButton() {
        if (textDetailsView != null && textDetailsView.getRedLineLabelET().isShown() && !textDetailsView.getRedLineLabelET().getText().toString().equalsIgnoreCase(textDetailsView.getRedLineLabelTV().getText().toString())) {

            confirmChangesToRedLineTextDetailsView(getString(R.string.title_confirm_edit), getString(R.string.msg_sure_you_want_to_leave_without_saving));

        } else if (geometryFooterFeaturesLl.isShown() && !geometryTitle.getText().toString().equalsIgnoreCase(geometryNameEditText.getText().toString())) {
            confirmChangesToRedLineTextDetailsView(getString(R.string.title_confirm_rename), getString(R.string.msg_leave_without_renaming));
        } else {
            mCallback.onDone(mIsRedlineNoteModified);
            mCallback.unHighlightRedLineNote();
            dismiss();
        }
    }

    /*
     * Shows the photo editing controls in the footer
     * */
    private void photoEditingFooterView() {
        textDetailsEditFooterLl.setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the hidden text button still takes its place in the
        // footer layout.
        mEditBodyTextIB.setVisibility(View.INVISIBLE);
        mPhotoEditingIB.setVisibility(View.VISIBLE);
        JSONObject photoRedLineJson = (JSONObject) RedLineNoteSingleTon.getInstance().getPhotoRedLineMap().get(llgBlackline.getLlgUniqueID());
        if (LlgBlackline.isFeatureCollectionValid(photoRedLineJson)) {
            mPhotoHasEditingIndicator.setVisibility(View.VISIBLE);
        } else {
            mPhotoHasEditingIndicator.setVisibility(View.GONE);
        }
        if (EditingRepository.getInstance().getEditingModel().isSelectedConfigEdit()) {
            mPhotoEditingIB.setVisibility(View.GONE);
            mPhotoHasEditingIndicator.setVisibility(View.GONE);
            mEditBodyTextIB.setVisibility(View.GONE);
        }

    }

    /**
     * Forwards the pause to the audio view. audioDetailsView exists whenever the note type is
     * audio, because getGeometryDetailView created it in onCreateView.
     */
    @Override
    public void onPause() {
        if (llgBlackline != null && Objects.equals(llgBlackline.note.type, "audio")) {
            audioDetailsView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // For audio notes, warns through the host when it reports no valid coordinate, then
        // resumes the audio view. The warning is shown again on every resume while the coordinate
        // stays invalid.
        super.onResume();

        if (llgBlackline != null && Objects.equals(llgBlackline.note.type, "audio")) {
            if (!mCallback.isValidGeoCoordinate()) {
                mCallback.messageBoxForLocationFailCase(getString(R.string.title_dlg_geo_position), getString(R.string.msg_fallback_position));
            }
            audioDetailsView.onResume();
        }

    }

    @Override
    public void onStart() {
        // Without a dialog there is no window to size, so it goes straight to the base class.
        if (getDialog() == null) {
            super.onStart();
            return;
        }
        // set custom dialog frame size
        int width = ThisDevice.isMobile(getActivity()) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean isRedLine = Boolean.parseBoolean(llgBlackline.getFEATURE_IS_REDLINE());

        if (isRedLine) {
            height = (int) getResources().getDimension(R.dimen.dimen_help_dialog_width);
        }

        Window window = getDialog().getWindow();
        Objects.requireNonNull(window).setLayout(width, height);

        super.onStart();
    }

    /**
     * Forwards the stop to the audio view of an audio note, as onPause does.
     */
    @Override
    public void onStop() {
        if (llgBlackline != null && Objects.equals(llgBlackline.note.type, "audio")) {
            audioDetailsView.onStop();
        }
        super.onStop();
    }

    /**
     * Renames the redline; shows a toast when the new name is empty.
     */
    public void renameButtonResponse(String newName) {
        if (newName.trim().length() < 1) {
            Toast.makeText(getActivity(), R.string.msg_name_should_not_be_empty, Toast.LENGTH_LONG).show();
        } else if (llgBlackline.getTitle().equalsIgnoreCase(newName)) {// checks whether the new title and old title are same
            return;
        } else {
            // The mode comes from the arguments. When the key is missing, -1 is used for both the
            // duplicate check and the registry update.
            int currentRedLineMode = getArguments().getInt("CurrentRedLineMode", -1);
            // check if the name is already present in model
            if (RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().isRedLineObjectExists(newName, currentRedLineMode)) {
                mCallback.messageBox(getActivity().getString(R.string.duplicate_name), getActivity().getString(R.string.name_already_exists_enter_another_name));
            } else {
                //first of all, remove old name
                RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().removeRedLineObjectName(llgBlackline.getTitle(), currentRedLineMode);
                llgBlackline.setTitle(newName);
                RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().addRedLineObjectName(llgBlackline.getTitle(), currentRedLineMode);
                updateHeader(newName);
                mIsRedlineNoteModified = true;
            }
        }
    }

    public void setAttrNameAndValuesHashMap(HashMap<String, String> nameAndValuesHashMap) {
        this.attrNameAndValuesHashMap = nameAndValuesHashMap;
    }

    /**
     * Must be called before the fragment is created. onCreate dismisses the dialog when this was
     * not set, and the other callbacks use the item without checking it.
     */
    public void setEditItem(LlgBlackline editItem) {
        llgBlackline = editItem;
    }

    /**** Method for Setting the Height of the ListView dynamically
     **** so that all of its items are shown. ****/

    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        // Measures each item unconstrained and adds up the heights, dividers, padding and the
        // buffer. For example, 3 items of 100 px, a 2 px divider and 10 px padding on each side
        // give 300 + 2 × 2 + 20 + 42 = 366 px. With 0 items, dividers is -divider height, so the
        // result is padding plus buffer minus one divider.
        int totalHeight = 0;
        int l = listAdapter.getCount();
        for (int i = 0; i < l; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        int dividers = listView.getDividerHeight() * (l - 1);
        int padding = listView.getPaddingTop() + listView.getPaddingBottom();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + dividers + padding + EXTRA_BUFFER_TO_LIST;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Shows the markup footer, with rename controls filled from the item's title. The default
     * footer stays hidden when the upload is complete. It then picks label, picture or default
     * controls by note type, and a null type falls through to the default.
     */
    private void updateFooter(LlgBlackline llgBlack) {

        geometryFooterFeaturesLl.setVisibility(View.VISIBLE);
        mDividerView.setVisibility(View.VISIBLE);
        if (!isPublishStatusCompleted) {
            defaultGeometryFooterRl.setVisibility(View.VISIBLE);
        }
        geometryNameEditText.setText(llgBlackline.getTitle());
        if (llgBlack.note.type != null && llgBlack.note.type.equalsIgnoreCase("label")) {
            textDetailsFooterView();
        } else if (llgBlack.note.type != null && llgBlack.note.type.equalsIgnoreCase("picture")) {
            photoEditingFooterView();
        } else {
            defaultFooterView();
        }
    }

    /*
     * Shows the label text editing controls in the footer
     * */
    private void textDetailsFooterView() {
        textDetailsEditFooterLl.setVisibility(View.GONE);
        mPhotoEditingIB.setVisibility(View.GONE);
        mPhotoHasEditingIndicator.setVisibility(View.GONE);
        mEditBodyTextIB.setVisibility(View.VISIBLE);
        textDetailsView.getRedLineLabelTV().setText(llgBlackline.note.text);
    }

    /**
     * Attribute mode shows the list and its save or discard footer, hides all markup parts and
     * takes the header from TEMP_TITLE_STATUS, which is empty if that key is missing.
     */
    private void updateUIForConfigEditing() {
        geometryViewFragment.setVisibility(View.GONE);
        defaultGeometryFooterRl.setVisibility(View.GONE);
        geometryFooterFeaturesLl.setVisibility(View.GONE);
        configEditFooterLl.setVisibility(View.VISIBLE);
        canEditFeaturesLv.setVisibility(View.VISIBLE);
        String geoTitle = this.getArguments().getString(TEMP_TITLE_STATUS, "");
        geometryTitle.setText(geoTitle);
    }

    /**
     * Markup mode shows the detail container and both footers, puts the item's title in the header
     * and the name field, and hides the attribute list with its footer.
     */
    private void updateUIForMarkups() {
        geometryViewFragment.setVisibility(View.VISIBLE);
        geometryNameEditText.setText(llgBlackline.getTitle());
        geometryTitle.setText(llgBlackline.getTitle());
        defaultGeometryFooterRl.setVisibility(View.VISIBLE);
        geometryFooterFeaturesLl.setVisibility(View.VISIBLE);

        configEditFooterLl.setVisibility(View.GONE);
        canEditFeaturesLv.setVisibility(View.GONE);
    }

    /**
     * Sets the header only while the shared markup list exists. hasPrevious is true for two or
     * more items, but the two-argument overload only sets the title.
     */
    public void updateHeader(String title) {
        if (RedLineNoteSingleTon.getInstance().getRedLineObjects() != null) {
            int size = RedLineNoteSingleTon.getInstance().getRedLineObjects().size();
            boolean hasPrevious = (size >= 2);
            updateHeader(title, hasPrevious);
        }
    }

    public void updateHeader(String title, boolean hasPrevious) {
        geometryTitle.setText(title);
    }

    /**
     * Outside editing mode an approval status must be chosen: a null or placeholder choice shows a
     * required-field message and returns with the dialog still open. In editing mode the pending
     * approval choice is set to position 1 instead. After that the values are saved, and the
     * dialog closes even when there is no callback.
     */
    private void onSaveButtonPressed() {
        if (mCallback != null) {
            if (!EditingRepository.getInstance().isEditingMode()) {
                AttributeEditConfig attributeEditConfigs = (AttributeEditConfig) companyConfig.getAttributeEditConfigMap().get("LLG_APPR_STATUS");
                Objects.requireNonNull(attributeEditConfigs);
                String selectedString = attributeEditConfigs.getTempSelectedAttributesValue();
                if (selectedString == null || selectedString.equalsIgnoreCase("-- Select --")) {
                    Globals.fragmentPointer.messageBox(getActivity().getString(R.string.title_dlg_required_field_missing_), getActivity().getString(R.string.format_must_select_a_value, "Approval Status"));
                    return;
                }
            } else {
                AttributeEditConfig attributeEditConfig = (AttributeEditConfig) companyConfig.getAttributeEditConfigMap().get("LLG_APPR_STATUS");
                attributeEditConfig.setTempSelectedAttributesPosition(1);
            }

            HashMap<String, String> attrNameAndValuesHashMap = fetchDataSourceOnSave();
            // A null map means the adapter had no list, so nothing is sent to the host, but the
            // dialog still closes.
            if (attrNameAndValuesHashMap != null) {
                mCallback.onSaveEdit(attrNameAndValuesHashMap);
            }
        }
        dismiss();
    }

    /**
     * Implemented by the host, a target fragment or the activity, to receive save, cancel, delete,
     * rename and navigation results, plus highlight, message and location requests from this
     * dialog.
     */
    public interface IOnEditFragmentCallback {
        void onSaveEdit(HashMap<String, String> attrNameAndValueHashMap);

        void onDone(boolean isRedLineEdited);

        void onCancelEdit(HashMap<String, String> attrNameAndValueHashMap);

        void onOkWhenEditDisabled();

        void onOthersEdit();

        void onDialogFrameMeasured(Rect rect);

        void onDismissEditDialog();

        void messageBox(final String title, String msg);

        void messageBoxForLocationFailCase(String title, String msg);

        void unHighlightRedLineNote();

        void deleteAndUpdateRedLines(LlgBlackline selectionToEdit, String edittxt);

        void highlightSelectedRedLine(int redLineObjKey);

        boolean isValidGeoCoordinate();

        void photoRedLineRequest(String llgUniqueId);
    }
}
