/*
 * Fills a list with one row per feature attribute. Depending on the attribute's config, a row
 * holds a label and either a pick-list spinner, a text or date field, or read-only text. Rows come
 * from the company config's edit list with its first entry skipped, and each recycled row's
 * ViewHolder rebinds itself to a list index on every getView call. Edits are written back into the
 * shared AttributeEditConfig objects as pending values or positions, and
 * getListAttributeEditConfig returns that same list. Choosing a building type swaps the building
 * sub-type pick list and refreshes every row; long text goes through popup dialogs and dates
 * through a date picker.
 */
package com.zalrobex.llgsdk.features.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.companyconfig.model.AttributeEditConfig;
import com.zalrobex.llgsdk.companyconfig.util.CompanyDataConfigInterface;
import com.zalrobex.llgsdk.features.controller.Relation;
import com.zalrobex.llgsdk.util.util.DateTimeUtil;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class FeaturesCanEditAdapter extends BaseAdapter {

    protected static final String TAG = "FeaturesCanEditAdapter";

    /**
     * Only indices 1 to size-1 are shown as rows; index 0 is never displayed. Edits change these
     * objects in place.
     */
    private List<AttributeEditConfig> mFeatureItemList;
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;

    /**
     * Fixed for the adapter's lifetime, so every row is enabled or disabled alike.
     */
    private boolean mIsFieldsAreEditable;
    private boolean mIsPublishStatusCompleted;
    /**
     * Value of the first attribute whose display name is "Id", case ignored; stays empty if there
     * is none. Read-only rows use it in place of relation ids of "-1".
     */
    private String mCurrentFeatureId = "";

    /**
     * Sub-type attribute whose pick list is swapped when a building type is chosen; null when no
     * map is passed or it has no "BLDGSUBTYPE" key.
     */
    private AttributeEditConfig mBuildingSubTypeAttributeEditConfig = null;
    private CompanyDataConfigInterface companyConfig;


    /**
     * Takes the activity and company config from the given LatLonGO and keeps the list returned by
     * getEditInfoForAttributes as the row source.
     */
    public FeaturesCanEditAdapter(LatLonGO llgFragment, LinkedHashMap<String, AttributeEditConfig> buildingTypeAndSubTypeMapConfig, boolean isFieldsAreEditable, boolean isPublishStatusCompleted) {
        mActivity = llgFragment.getMainActivity();
        mLayoutInflater = LayoutInflater.from(mActivity);
        companyConfig = llgFragment.getCompanyDataConfigInterface();
        mFeatureItemList = companyConfig.getEditInfoForAttributes();
        mIsFieldsAreEditable = isFieldsAreEditable;
        mIsPublishStatusCompleted = isPublishStatusCompleted;


        // get current feature id
        for (AttributeEditConfig feature : mFeatureItemList) {
            // The first match ends the search; every entry checked before it must have a non-null
            // displayName.
            if (feature.displayName.equalsIgnoreCase("Id")) {
                mCurrentFeatureId = feature.getAttributesValue();
                break;
            }
        }

        if (buildingTypeAndSubTypeMapConfig != null) {
            mBuildingSubTypeAttributeEditConfig = buildingTypeAndSubTypeMapConfig.get("BLDGSUBTYPE");
        }
    }


    @Override
    public int getCount() {
        // One less than the list size because entry 0 is skipped. Example: a list of 5 entries
        // gives 4 rows.
        int listCount = mFeatureItemList != null ? mFeatureItemList.size() - 1 : 0;
        return listCount;
    }

    public List<AttributeEditConfig> getListAttributeEditConfig() {
        return mFeatureItemList;
    }


    @Override
    public AttributeEditConfig getItem(int position) {
        // Row 0 maps to list index 1, the same offset getView stores in mDataPosition.
        return mFeatureItemList.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when the row is first inflated; recycled rows reuse the holder
        // kept in the tag.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.v_can_edit_features_item, parent, false);
            viewHolder.mFeaturesIteAttrNameTv = (TextView) convertView.findViewById(R.id.features_attribute_name_tv);
            viewHolder.mFeaturesItemsAttrValueTv = (TextView) convertView.findViewById(R.id.features_attribute_value_tv);
            viewHolder.mFeaturesItemsAttrValueEditText = (EditText) convertView.findViewById(R.id.features_attribute_value_edtv);
            viewHolder.mDisclosureHelpItemIconIv = (ImageView) convertView.findViewById(R.id.icon_detaildisclosure);
            viewHolder.mFeaturesItemsAttrValueSpinner = (Spinner) convertView.findViewById(R.id.features_attribute_value_spinner);
            // Each holder owns its own spinner adapter, which bind clears and refills on every
            // pass.
            viewHolder.mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item);
            viewHolder.mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            viewHolder.mFeaturesItemsAttrValueSpinner.setAdapter(viewHolder.mAdapter);
            viewHolder.mFeaturesIteAttrNameMaxLenTv = (TextView) convertView.findViewById(R.id.features_attribute_max_len);
            viewHolder.mFeaturesIteAttrNameMaxLenTv.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Same +1 offset as getItem, so the holder reads the item shown in this row.
        viewHolder.mDataPosition = position + 1;
        // Drops focus carried over from the previous row, so the focus-gated toast in the text
        // watcher stays silent while bind loads the stored value.
        viewHolder.mFeaturesItemsAttrValueEditText.clearFocus();

        // Nothing in getView re-enables these views; bind re-enables only the Approval Status
        // spinner, and only while publishing is not completed.
        if (!mIsFieldsAreEditable) {
            viewHolder.mFeaturesItemsAttrValueEditText.setEnabled(false);
            viewHolder.mFeaturesItemsAttrValueSpinner.setEnabled(false);
        }

        viewHolder.bind();

        return convertView;
    }


    /**
     * Shared by all holders: non-zero while a date picker is open, so a second tap anywhere in the
     * list does not open another one.
     */
    private int mDialogCount = 0;

    /**
     * Holds one row's views and the list index it is bound to. Listeners that look up
     * mDataPosition when they fire act on whichever row the holder shows at that moment.
     */
    public class ViewHolder {
        private int mDataPosition;
        private TextView mFeaturesIteAttrNameTv;
        private TextView mFeaturesItemsAttrValueTv;
        private EditText mFeaturesItemsAttrValueEditText;
        private ImageView mDisclosureHelpItemIconIv;
        private Spinner mFeaturesItemsAttrValueSpinner;
        private TextView mFeaturesIteAttrNameMaxLenTv;
        private ArrayAdapter<String> mAdapter;
        /**
         * Date seeded into the picker or returned by it; the month is zero-based, as in Calendar.
         */
        private int mYear;
        private int mMonth;
        private int mDay;
        private LayoutInflater mLayoutInflater;
        /**
         * Content view of the last popup opened from this holder; hideSoftKeyboard takes its
         * window token from here.
         */
        private View mContentView;
        /**
         * Watcher added by the last bind, kept so the next bind can remove it before it loads
         * another row's value.
         */
        private TextWatcher mTextWatcher;

        public void bind() {
            final AttributeEditConfig featureItem = mFeatureItemList.get(mDataPosition);
            boolean isAttributeFieldEditable = featureItem.isEditable;

            // allow the status field to be edited if publish status is not yet done
            if (featureItem.displayName.equalsIgnoreCase("Approval Status") && !mIsPublishStatusCompleted) {
                featureItem.isEditable = true;
                mFeaturesItemsAttrValueSpinner.setEnabled(true);
            } else {
                featureItem.isEditable = isAttributeFieldEditable;
            }

            mFeaturesIteAttrNameTv.setText(internationalizeDisplayName(featureItem.displayName));
            // Line count is only known after layout, hence the posted Runnable. Labels over 3
            // lines are cut to 3 with an ellipsis and the help icon is hidden.
            mFeaturesIteAttrNameTv.post(new Runnable() {
                @Override
                public void run() {
                    if (mFeaturesIteAttrNameTv.getLineCount() > 3) {
                        mDisclosureHelpItemIconIv.setVisibility(View.GONE);
                        mFeaturesIteAttrNameTv.setMaxLines(3);
                        mFeaturesIteAttrNameTv.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });

            if (featureItem.isEditable) {
                mFeaturesItemsAttrValueTv.setVisibility(View.GONE);

                if (featureItem.hasPickList()) {
                    mFeaturesItemsAttrValueSpinner.setVisibility(View.VISIBLE);
                    mDisclosureHelpItemIconIv.setVisibility(View.GONE);

                    // Touching the spinner hides the soft keyboard on API 19 and up; returning
                    // false lets the spinner still handle the touch and open.
                    mFeaturesItemsAttrValueSpinner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (Build.VERSION.SDK_INT >= 19) {

                                Objects.requireNonNull(imm).hideSoftInputFromWindow(mFeaturesItemsAttrValueSpinner.getWindowToken(), 0);

                            }

                            return false;
                        }
                    });

                    mFeaturesItemsAttrValueEditText.setVisibility(View.GONE);
                    mFeaturesIteAttrNameMaxLenTv.setVisibility(View.GONE);
                    // Cleared first because a recycled holder may still hold another row's
                    // options.
                    mAdapter.clear();

                    // Only Approval Status options are translated. Translation keeps the index of
                    // every entry, so the stored position still points at the same option.
                    if (featureItem.displayName.equalsIgnoreCase("Approval Status")) {
                        mAdapter.addAll(internationalizePickList(featureItem.getPickList()));
                    } else {
                        mAdapter.addAll(featureItem.getPickList());
                    }

                    mAdapter.notifyDataSetChanged();

                    mFeaturesItemsAttrValueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Looked up by mDataPosition when the callback fires, while
                            // featureItem is the item captured at bind time.
                            AttributeEditConfig featuresItem = mFeatureItemList.get(mDataPosition);

                            // Position 0 always passes this check; any other position is stored
                            // only when it differs from the stored one.
                            if (featuresItem.getTempSelectedAttributesPosition() == 0 || featuresItem.getTempSelectedAttributesPosition() != position) {
                                featuresItem.setTempSelectedAttributesPosition(position);
                                // update the building sub type pick list for the selected building type
                                if (mBuildingSubTypeAttributeEditConfig != null && featureItem.name.equalsIgnoreCase("BLDGTYPE") && companyConfig.getBuildingTypeAndSubTypeConfigMap() != null) {
                                    // The new sub-type options are the map entry keyed by the
                                    // selected building-type value. The sub-type selection is
                                    // reset to the first entry, and the whole list rebinds so the
                                    // sub-type spinner shows the new options.
                                    mBuildingSubTypeAttributeEditConfig.setPickList(companyConfig.getBuildingTypeAndSubTypeConfigMap().get(featuresItem.getTempSelectedAttributesValue()));
                                    mBuildingSubTypeAttributeEditConfig.setTempSelectedAttributesPosition(0);

                                    // notify data changed
                                    notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // The listener is attached before this call, so any selection callback it
                    // causes goes through the check above.
                    mFeaturesItemsAttrValueSpinner.setSelection(featureItem.getTempSelectedAttributesPosition());

                } else {
                    mFeaturesItemsAttrValueSpinner.setVisibility(View.GONE);
                    mFeaturesItemsAttrValueEditText.setVisibility(View.VISIBLE);
                    mFeaturesItemsAttrValueEditText.setInputType(featureItem.editTextInputType);
                    mFeaturesItemsAttrValueEditText.setFilters(featureItem.filterArray);

                    // The hint is the tap-to-enter message followed by the translated label set
                    // above.
                    mFeaturesItemsAttrValueEditText.setHint(mActivity.getString(R.string.msg_tap_to_enter) + " " + mFeaturesIteAttrNameTv.getText().toString());
                    mFeaturesItemsAttrValueEditText.setEllipsize(TextUtils.TruncateAt.END);
                    // Removes the watcher this holder added for its previous row, so watchers do
                    // not pile up on the recycled field. A date row adds none afterwards and is
                    // left without a watcher.
                    mFeaturesItemsAttrValueEditText.removeTextChangedListener(mTextWatcher);

                    // Date fields cannot take focus, so a tap opens the picker instead of the
                    // keyboard.
                    if (featureItem.editTextInputType == InputType.TYPE_DATETIME_VARIATION_DATE) {
                        mDisclosureHelpItemIconIv.setVisibility(View.GONE);
                        mFeaturesItemsAttrValueEditText.setFocusable(false);
                        mFeaturesItemsAttrValueEditText.setFocusableInTouchMode(false);
                        mFeaturesItemsAttrValueEditText.setLongClickable(false);

                        mFeaturesItemsAttrValueEditText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Returns at once while any date picker in the list is open.
                                if (mDialogCount != 0) return;

                                Calendar calendar = Calendar.getInstance();
                                // A blank field opens the picker at today; otherwise the text is
                                // parsed with the company date format.
                                if (!mFeaturesItemsAttrValueEditText.getText().toString().trim().isEmpty()) {
                                    calendar.setTime(DateTimeUtil.parse(mFeaturesItemsAttrValueEditText.getText().toString(), companyConfig.getDateFormat()));
                                }
                                mYear = calendar.get(Calendar.YEAR);
                                mMonth = calendar.get(Calendar.MONTH);
                                mDay = calendar.get(Calendar.DAY_OF_MONTH);

                                showDatePickerDialog();
                            }
                        });
                    } else {
                        mTextWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // show the popup editor icon once the text reaches 25 characters
                                if (editable.toString().length() >= 25) {
                                    // Tapping the icon opens the popup editor, limited to this
                                    // field's max length.
                                    mDisclosureHelpItemIconIv.setVisibility(View.VISIBLE);
                                    mDisclosureHelpItemIconIv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onAttemptLongStringEdit(featureItem.getFieldMaxLength());
                                        }
                                    });
                                } else {
                                    mDisclosureHelpItemIconIv.setVisibility(View.GONE);
                                }

                                // warn about the character limit only while the field has focus
                                if (mFeaturesItemsAttrValueEditText.hasFocus()) {
                                    // Fires only on exact equality; the length filter added below
                                    // keeps text from going past the limit. Example: with a max of
                                    // 10, typing the tenth character shows the toast.
                                    if (editable.toString().length() == featureItem.getFieldMaxLength()) {
                                        Toast.makeText(mActivity, "You have already reached to maximum allowed number of characters", Toast.LENGTH_LONG).show();
                                    }
                                }

                                // Stores the text as the pending value of the row currently bound
                                // to this holder.
                                AttributeEditConfig featureItem = mFeatureItemList.get(mDataPosition);
                                featureItem.setTempSelectedAttributesValue(editable.toString());
                            }
                        };
                        // Added before the setText below, so loading the stored value also runs
                        // the watcher and shows the icon for text that is already 25 or more
                        // characters long.
                        mFeaturesItemsAttrValueEditText.addTextChangedListener(mTextWatcher);

                        // fields with a max length of 25 or more are edited in a popup dialog
                        if (featureItem.getFieldMaxLength() >= 25) {
                            mFeaturesItemsAttrValueEditText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onAttemptLongStringEdit(featureItem.getFieldMaxLength());
                                }
                            });
                            // Not focusable, so a tap goes to the popup editor rather than the
                            // inline keyboard.
                            mFeaturesItemsAttrValueEditText.setFocusable(false);
                            mFeaturesItemsAttrValueEditText.setFocusableInTouchMode(false);
                            mFeaturesItemsAttrValueEditText.setLongClickable(false);
                        } else {
                            // Restores inline editing, undoing what a date row or long-field row
                            // left on this recycled view.
                            mFeaturesItemsAttrValueEditText.setOnClickListener(null);
                            mFeaturesItemsAttrValueEditText.setFocusable(true);
                            mFeaturesItemsAttrValueEditText.setFocusableInTouchMode(true);
                            mFeaturesItemsAttrValueEditText.setLongClickable(true);
                        }
                    }

                    // Loads the pending value; the config filters set above are the ones active
                    // during this call.
                    mFeaturesItemsAttrValueEditText.setText(featureItem.getTempSelectedAttributesValue());
                    // Example: a max length of 50 gives "(50)".
                    mFeaturesIteAttrNameMaxLenTv.setText("(" + String.valueOf(featureItem.getFieldMaxLength()) + ")");
                    // Copies the config filters and adds two slots. Example: one config filter
                    // gives [config filter, RestrictedCharsUtil, LengthFilter(max)]. filterArray
                    // must not be null.
                    InputFilter[] filters = Arrays.copyOf(featureItem.filterArray, featureItem.filterArray.length + 2, InputFilter[].class);
                    filters[featureItem.filterArray.length] = new RestrictedCharsUtil(mActivity);
                    filters[featureItem.filterArray.length + 1] = new InputFilter.LengthFilter(featureItem.getFieldMaxLength());
                    // Replaces the filters set earlier; these govern every later edit.
                    mFeaturesItemsAttrValueEditText.setFilters(filters);

                }
            } else {
                mFeaturesItemsAttrValueSpinner.setVisibility(View.GONE);
                mFeaturesItemsAttrValueEditText.setVisibility(View.GONE);
                mFeaturesItemsAttrValueTv.setVisibility(View.VISIBLE);

                // Parses the stored value into relations. Each relation id is listed, separated by
                // commas.
                ArrayList<Relation> relations = Relation.relationsForFeatureAttribute(featureItem.getAttributesValue(), false, null);
                int relationCount = relations.size();
                StringBuilder buffer = new StringBuilder();

                for (int i = 0; i < relationCount; i++) {
                    // Example: ids "12" and "-1" with a current feature id of "7" give "12,7".
                    if (relations.get(i).iD.equalsIgnoreCase("-1")) {
                        buffer.append(mCurrentFeatureId);
                    } else {
                        buffer.append(relations.get(i).iD);
                    }
                    if (i != (relationCount - 1)) {
                        buffer.append(",");
                    }
                }
                if (relationCount > 0) {
                    mFeaturesItemsAttrValueTv.setText(buffer.toString());
                } else {
                    String attributeValue = featureItem.getAttributesValue();

                    // Only these two dates are converted, using the device's default time zone;
                    // other values are shown as stored.
                    if (featureItem.name.equals("LLG_CREATED_DATE") || featureItem.name.equals("LLG_LAST_EDITED_DATE")) {
                        attributeValue = DateTimeUtil.getISO8601Date(attributeValue, TimeZone.getDefault());
                    }

                    mFeaturesItemsAttrValueTv.setText(attributeValue);
                }

                // After layout, values over 3 lines are clamped with an ellipsis. The help icon
                // then shows, and tapping the value opens a read-only popup with the full text.
                mFeaturesItemsAttrValueTv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFeaturesItemsAttrValueTv.getLineCount() > 3) {
                            mDisclosureHelpItemIconIv.setVisibility(View.VISIBLE);
                            mFeaturesItemsAttrValueTv.setMaxLines(3);
                            mFeaturesItemsAttrValueTv.setEllipsize(TextUtils.TruncateAt.END);
                            mFeaturesItemsAttrValueTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mLayoutInflater = LayoutInflater.from(mActivity);
                                    mContentView = mLayoutInflater.inflate(R.layout.edit_field_popup_dialog, null);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    builder.setView(mContentView);

                                    TextView title = (TextView) mContentView.findViewById(R.id.dialog_title);
                                    title.setText(mFeaturesIteAttrNameTv.getText().toString());
                                    EditText inputNote = (EditText) mContentView.findViewById(R.id.edit_field);
                                    // getText still returns the full value; the 3-line clamp only
                                    // limits what is drawn.
                                    inputNote.setText(mFeaturesItemsAttrValueTv.getText().toString());
                                    // Disabled and not focusable, so the popup can only show the
                                    // text.
                                    inputNote.setEnabled(false);
                                    inputNote.setFocusable(false);
                                    inputNote.setTextColor(Color.parseColor("#000000"));

                                    // Not closed by back or an outside touch; OK is the only way
                                    // out.
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(mActivity.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            });
                        } else {
                            mDisclosureHelpItemIconIv.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        /**
         * Needs mContentView to have been set by a popup opened from this holder; that popup's
         * buttons are where it is called.
         */
        private void hideSoftKeyboard() {
            // Hides the keyboard using the window token of the popup's content view.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method is active.
            if (Objects.requireNonNull(imm).isActive()) {
                imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
            }
        }

        /**
         * Matches known English labels exactly, case-sensitive. Two of them map to fixed English
         * text and the rest to string resources; any other name is returned unchanged.
         */
        private String internationalizeDisplayName(String attributeName) {
            String internationalizedDisplayName = attributeName;

            switch (attributeName) {

                case "Approval Status":
                    internationalizedDisplayName = mActivity.getString(R.string.lbl_approval_status);

                    break;

                case "Last Edit Date":
                    internationalizedDisplayName = mActivity.getString(R.string.lbl_last_edit_date);
                    break;

                case "Creation Date":
                    internationalizedDisplayName = mActivity.getString(R.string.lbl_creation_date);
                    break;

                case "User - Last Edit":
                    internationalizedDisplayName = mActivity.getString(R.string.lbl_last_edited_user);
                    break;

                case "User Id - Last Edit":
                    internationalizedDisplayName = "Last Edited User Id";
                    break;

                case "User Id - Created":
                    internationalizedDisplayName = "Created User Id";
                    break;

                case "User - Created":
                    internationalizedDisplayName = mActivity.getString(R.string.lbl_created_user);
                    break;

                case "GPS Accuracy (av.)":
                    internationalizedDisplayName = mActivity.getString(R.string.lbl_gps_accuracy);
                    break;
            }
            return internationalizedDisplayName;
        }

        /**
         * Returns a new list the same size as the input and leaves the input unchanged. Matching
         * is exact and case-sensitive.
         */
        private ArrayList<String> internationalizePickList(ArrayList<String> atttibuteValuesList) {
            ArrayList<String> internationalizedDisplayList = new ArrayList<>();

            for (int i = 0; i < atttibuteValuesList.size(); i++) {
                String attributeValue = atttibuteValuesList.get(i);

                switch (attributeValue) {
                    case "-- Select --":
                        // Each entry is inserted at its source index; a value with no case is
                        // kept untranslated, so positions match the stored pick list.
                        internationalizedDisplayList.add(i, "-- " + mActivity.getString(R.string.lbl_select) + " --");
                        break;
                    case "Yet to Start/New Assigned":
                        internationalizedDisplayList.add(i, mActivity.getString(R.string.lbl_yet_to_start_new_assigned));
                        break;
                    case "Awaiting QC From Lead":
                        internationalizedDisplayList.add(i, mActivity.getString(R.string.lbl_awaiting_qc_from_lead));
                        break;
                    case "Survey In Progress":
                        internationalizedDisplayList.add(i, mActivity.getString(R.string.lbl_survey_in_progress));
                        break;
                    case "Survey Completed":
                        internationalizedDisplayList.add(i, mActivity.getString(R.string.lbl_survey_completed));
                        break;
                    case "On hold":
                        internationalizedDisplayList.add(i, mActivity.getString(R.string.lbl_on_hold));
                        break;
                    default:
                        internationalizedDisplayList.add(i, attributeValue);
                        break;
                }
            }

            return internationalizedDisplayList;
        }


        /**
         * The counter is raised before the picker shows. Both the date-set callback and the
         * dismiss listener reset it to 0, so the next tap can open a new picker.
         */
        private void showDatePickerDialog() {
            DatePickerDialog datePickerDialog;
            mDialogCount++;
            datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    // monthOfYear is zero-based as the picker gives it, and is passed to
                    // DateTimeUtil.format unchanged.
                    CharSequence formattedText = DateTimeUtil.format(companyConfig.getDateFormat(), mYear, mMonth, mDay);

                    mFeaturesItemsAttrValueEditText.setText(formattedText);
                    AttributeEditConfig featureItem = mFeatureItemList.get(mDataPosition);
                    // Date rows have no text watcher, so the picked value is stored in the item
                    // here directly.
                    featureItem.setTempSelectedAttributesValue(mFeaturesItemsAttrValueEditText.getText().toString());

                    mDialogCount = 0;
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialogCount = 0;
                }
            });
            datePickerDialog.show();
        }


        /**
         * to handle editing of description type (i.e field max length of 25 or more) of textfield, open a popup dialog to edit
         */
        private void onAttemptLongStringEdit(final int maxAllowedLength) {
            mLayoutInflater = LayoutInflater.from(mActivity);
            View contentView = mLayoutInflater.inflate(R.layout.edit_field_popup_dialog, null);
            // Saved so hideSoftKeyboard can use this popup's window token.
            mContentView = contentView;
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setView(contentView);

            TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
            title.setText(mFeaturesIteAttrNameTv.getText().toString());

            final EditText inputNote = (EditText) contentView.findViewById(R.id.edit_field);
            // Starts from the row's current text, with the cursor placed at the end.
            inputNote.setText(mFeaturesItemsAttrValueEditText.getText().toString());
            inputNote.setSelection(mFeaturesItemsAttrValueEditText.getText().toString().length());
            // Only a length limit applies here. The row's own filters run when OK copies the text
            // back, because setText applies them.
            inputNote.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxAllowedLength)});

            inputNote.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The length filter stops input at maxAllowedLength, so this toast fires
                    // exactly when the limit is reached.
                    if (editable.toString().length() == maxAllowedLength) {
                        Toast.makeText(mActivity, "You have already reached to maximum allowed number of characters", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Not closed by back or an outside touch; only OK or Cancel end it.
            builder.setCancelable(false);
            builder.setPositiveButton(mActivity.getText(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Setting the row's text runs its text watcher, which stores the value in the
                    // item. Cancel leaves both the row and the item unchanged.
                    mFeaturesItemsAttrValueEditText.setText(inputNote.getText().toString());
                    hideSoftKeyboard();
                }
            });

            builder.setNegativeButton(mActivity.getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    hideSoftKeyboard();
                    dialog.cancel();
                }
            });

            builder.create().show();
        }

    }

}
