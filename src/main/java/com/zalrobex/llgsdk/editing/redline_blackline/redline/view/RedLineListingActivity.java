/*
 * Hosts the redline list and detail pages as platform fragments in one container and reports the
 * user's choice to the caller through setResult. It starts on the list fragment, and
 * launchDetailsFragment swaps in a detail fragment chosen by the entry's kind. It also records
 * that entry, which renameButtonResponse later edits. Each exit finishes with an Intent whose
 * REQUEST_TAG is 601 for a photo request with a unique id, 602 for a delete or update at a
 * position, or 603 for done; only 602 and 603 also carry the modified flag.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;

public class RedLineListingActivity extends Activity {

    private TextView markupListHeaderTv = null;
    private Button markupListBackTv = null;
    /**
     * Set by launchDetailsFragment; renameButtonResponse dereferences it, so renaming only works
     * after a detail page has been opened.
     */
    private LlgBlackline mRedLineObject;
    public static final String REQUEST_TAG = "Request Tag";
    public static final String POSITION = "position";
    public static final String UID = "uid";
    public static final String TEXT = "text";
    public static final String REDLINE_NOTE_ITEM_POSITION = "Each Red Line Note Position";
    public static final String CURRENT_RED_LINE_MODE = "CurrentRedLineMode";
    public static final String IS_REDLINE_NAME_MODIFIED = "Is_RedlineNote_Modified";

    private FragmentManager mFragmentManager;
    /**
     * Once set, it stays true for the activity's life and is reported by the 602 and 603 exits.
     */
    private boolean isMarkupNoteModified = false;

    /**
     * replace drops whatever the container holds. With the back stack on, popping brings back the
     * previous fragment using the last two animations, which are the pop enter and pop exit ones.
     */
    public void addFragment(Fragment fragmentName, boolean isAddToBackStack, boolean isAnimationRequired) {

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (isAnimationRequired) {
            transaction.setCustomAnimations(R.anim.enter_from_right,
                    R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        }

        transaction.replace(R.id.redline_list_fragment_container, fragmentName);
        if (isAddToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Null changedText always counts as a modification; otherwise it counts only if it differs
     * from the entry's note text. The activity then finishes at once, leaving the caller to act on
     * the tag, position and text.
     */
    public void deleteAndUpdateRedLineNote(int position, String changedText) {

        Intent intent = new Intent();
        intent.putExtra(REQUEST_TAG, 602);
        intent.putExtra(POSITION, position);
        intent.putExtra(TEXT, changedText);
        if (changedText != null) {
            LlgBlackline markupObject = RedLineNoteSingleTon.getInstance().getRedLineObjects().get(position);
            if (!markupObject.note.text.equals(changedText)) {
                isMarkupNoteModified = true;
            }
        } else {
            isMarkupNoteModified = true;
        }
        intent.putExtra(IS_REDLINE_NAME_MODIFIED, isMarkupNoteModified);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void launchDetailsFragment(int redLineNotePosition) {

        Bundle data = new Bundle();
        data.putInt(REDLINE_NOTE_ITEM_POSITION, redLineNotePosition);
        mRedLineObject = RedLineNoteSingleTon.getInstance().
                getRedLineObjects().
                get(redLineNotePosition);
        Fragment fragment;
        // Notes choose their page by type, ignoring case: label, audio and picture each have their
        // own fragment, and any other type opens the relocate page. Entries that are not notes
        // show their geometry.
        if(mRedLineObject.isNote()){
            if (mRedLineObject.note.type.equalsIgnoreCase("label")) {
                fragment = RedLineTextDetailsFragment.newInstance(data);
            } else if (mRedLineObject.note.type.equalsIgnoreCase("audio")) {
                fragment = RedLineAudioDetailsFragment.newInstance(data);
            } else if (mRedLineObject.note.type.equalsIgnoreCase("picture")) {
                fragment = RedLinePictureDetailsFragment.newInstance(data);
            } else {
                fragment = RedLineRelocateDetailsFragment.newInstance(data);
            }
        }else{
            fragment = RedLineGeometryDetailsFragment.newInstance(data);
        }
        // Detail pages go on the back stack with animation so the back button can pop them.
        addFragment(fragment, true, true);
    }

    public void messageBox(String header, String text) {
        // The dialog cannot be cancelled, so only the OK button closes it, and its listener adds
        // nothing to the default dismissal.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.
                setCancelable(false).
                setTitle(Html.fromHtml("<font color=#3FBEF5>" + header + "</font>")).
                setMessage(text).
                setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alertDialog1 = alertDialog.create();
        // showing the alert dialog
        alertDialog1.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_redline_list);
        markupListBackTv = findViewById(R.id.redlinelist_back_iv);
        markupListHeaderTv = findViewById(R.id.redlinelist_header_tv);
        Button doneBtn = findViewById(R.id.redlinelist_done_btn);

        //Header, button text updation depends upon the mode, which currently on
        if (EditingRepository.getInstance().isEditingMode()) {
            markupListBackTv.setText(getString(R.string.lbl_back));
            markupListHeaderTv.setText(getString(R.string.lbl_edits_list));
        } else {
            markupListBackTv.setText(getString(R.string.lbl_redlines));
            markupListHeaderTv.setText(getString(R.string.lbl_redline_list));
        }

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(REQUEST_TAG, 603);
                intent.putExtra(IS_REDLINE_NAME_MODIFIED, isMarkupNoteModified);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        markupListBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Popping returns to the list, which is the first page, so the header is reset
                // with the back button hidden.
                mFragmentManager.popBackStack();
                updateHeader(getString(EditingRepository.getInstance().isEditingMode()
                        ? R.string.lbl_edits_list : R.string.lbl_redline_list), false);
            }
        });
        // The back listener above reads this field only when clicked, after this assignment has
        // run.
        mFragmentManager = getFragmentManager();

        //The initial logic of this activity - to view list first
        Bundle fragmentBundle = new Bundle();
        Fragment fragment = RedLineListFragment.newInstance(fragmentBundle);
        // The list is not put on the back stack, so popping never removes it.
        addFragment(fragment, false, false);
    }

    public void photoRedLineRequest(String uniqueId) {
        Intent intent = new Intent();
        intent.putExtra(REQUEST_TAG, 601);
        intent.putExtra(UID, uniqueId);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void renameButtonResponse(String changedText) {

        // A name that is blank after trimming is rejected with a toast; an unchanged name returns
        // without touching the name generator or the modified flag.
        if (changedText.trim().length() >= 1) {
            if (mRedLineObject.name.equals(changedText)) {
                return;
            }
            // The mode comes from the launching intent and is -1 when absent. Removal runs before
            // the rename and addition after it, so each call sees the title as it stands at that
            // moment.
            int currentMarkupMode = this.getIntent().getIntExtra(CURRENT_RED_LINE_MODE, -1);
            RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().removeRedLineObjectName(mRedLineObject.getTitle(), currentMarkupMode);

            mRedLineObject.name = changedText;
            RedLineNoteSingleTon.getInstance().getRedLineNameGenerator().
                    addRedLineObjectName(mRedLineObject.getTitle(), currentMarkupMode);
            updateHeader(changedText);
            isMarkupNoteModified = true;
        } else {
            Toast.makeText(getApplicationContext(), R.string.msg_name_should_not_be_empty, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * To change the back button visibility and text in the header
     */
    public void updateHeader(String text, boolean backViewVisibility) {
        // INVISIBLE rather than GONE keeps the button's space in the header, so the title does not
        // shift when it hides.
        markupListHeaderTv.setText(text);
        markupListBackTv.setVisibility(backViewVisibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateHeader(String text) {
        boolean isBackBtnNeeded = (RedLineNoteSingleTon.getInstance().
                getRedLineObjects().
                size() >= 2); //You can't go back if you have only the current redline in the list
        updateHeader(text, isBackBtnNeeded);
    }
}
