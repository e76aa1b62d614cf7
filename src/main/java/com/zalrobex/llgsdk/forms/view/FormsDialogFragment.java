/*
 * Hosts a dialog whose body switches between a list of forms and a form web view, under a header
 * with Previous, title and Cancel controls. Tapping a list entry loads the form view into the body
 * and pushes the list view and its heading onto two parallel stacks; Previous pops them to bring
 * the list back. Cancel does one of three things, depending on the inhibitFormListing and
 * isFormDetailViewLaunched flags: it asks the open form to check for changes, asks for
 * confirmation, or closes at once. The fragment never dismisses itself; closing and cancelling are
 * reported to the IFormsDialogFragmentListener resolved in onAttach.
 */
package com.zalrobex.llgsdk.forms.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.forms.controller.FormsWebViewAsView;

import java.util.Stack;

public class FormsDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG_FORMS_DIALOG_FRAGMENT = "Forms_Dialog_Fragment";


    //TextViews
    private TextView mPreviousTv;
    private TextView mCurrentScreenNameTv;

    //Container of the dialog body
    private FrameLayout viewContainer;
    //stack of views for each heading
    private Stack<View> stackViews = new Stack<>();
    //stack of headings of all screen launched
    private Stack<String> stackForViewHeadings = new Stack<>();

    /**
     * Receives the dialog's outcome; within this class, dismissFormDialog is the only way the
     * dialog is asked to close.
     */
    public interface IFormsDialogFragmentListener {
        void dismissFormDialog();

        void onFormSubmit(Intent i, int operationType);

        void onFormCancel();

        void onImmediateFormDisplayRequest(FormsDialogFragment helpDialogFragInstance);
    }

    //callback set by the caller before showing, else the target fragment or activity that calls the fragment
    public IFormsDialogFragmentListener fragmentCallback;

    public static final String EDIT_FORM_TITLE = "form_title";
    private boolean isFormDetailViewLaunched;
    private FormsWebViewAsView formsWebView;
    /**
     * Public so the caller can set it before the view is created; when true, onCreateView skips
     * adding the form list and asks the listener to display a form directly, and Cancel goes
     * through the open form's change check.
     */
    public boolean inhibitFormListing = false;


    /**
     * Reports the cancel before clearing both flags and requesting dismissal, so the listener sees
     * onFormCancel first; with a null listener this only resets the flags.
     */
    private void cancelForm() {
        if (fragmentCallback != null) {
            fragmentCallback.onFormCancel();
        }
        inhibitFormListing = false;
        isFormDetailViewLaunched = false;
        if (fragmentCallback != null) {
            fragmentCallback.dismissFormDialog();
        }
    }

    /**
     * Same as cancelForm but without onFormCancel, so leaving the list with no form open is a
     * plain close, not a cancelled form.
     */
    private void cancelFormListing() {
        inhibitFormListing = false;
        isFormDetailViewLaunched = false;
        if (fragmentCallback != null) {
            fragmentCallback.dismissFormDialog();
        }
    }


    private void launchDetailsViewOnCreation() {
        fragmentCallback.onImmediateFormDisplayRequest(this);
    }

    /**
     * The arguments are read in onCreateView for EDIT_FORM_TITLE; a missing title falls back to
     * the default forms heading.
     */
    public static FormsDialogFragment newInstance(Bundle params) {
        FormsDialogFragment helpDialogFragment = new FormsDialogFragment();
        helpDialogFragment.setArguments(params);
        return helpDialogFragment;
    }

    /**
     * The confirmation can't be dismissed by back or outside touch; Yes runs cancelForm, and No
     * closes only the alert and leaves the form open.
     */
    private void showCancelAlertDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.title_dlg_confirmation));
        alert.setMessage(getString(R.string.msg_cancel_form_without_saving));
        alert.setPositiveButton(getString(R.string.lbl_alert_dialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cancelForm();
                    }
                });
        alert.setNegativeButton(getString(R.string.lbl_alert_dialog_no), null);
        AlertDialog alrt = alert.create();
        alrt.show();
    }


    /**
     * Takes the result of a change check: true asks before discarding, false cancels straight
     * away.
     */
    public void dataHasChanged(boolean shouldShowDialog) {
        if (shouldShowDialog) {
            showCancelAlertDialog();
        } else {
            inhibitFormListing = false;
            cancelForm();
        }
    }


    //on selection of an item from the forms list
    public void launchDetailsView(int position) {

        // The same operation type, 701, goes to both onSelectForm and the web view, so the
        // commands belong to the form at this list position.
        String[] javaScriptCommands = Globals.fragmentPointer.featureProcess
                .onSelectForm(position, 701);

        launchFormsWebView(getActivity(), position, 701, javaScriptCommands);
    }

    /**
     * Shows the form web view in the dialog body
     *
     * @param mParentActivity
     * @param positionPassed
     */
    public void launchFormsWebView(Activity mParentActivity, int positionPassed,
                                   int operationType, String[] javaScriptCommands) {

        // Needs viewContainer, so this must run after onCreateView; whatever the body holds is
        // removed and replaced by the new web view, and the flag makes Cancel ask for
        // confirmation.
        formsWebView = new FormsWebViewAsView();
        View webView = formsWebView.onCreateView(mParentActivity, this, positionPassed, operationType, javaScriptCommands);
        viewContainer.removeAllViews();
        viewContainer.addView(webView);

        isFormDetailViewLaunched = true;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A listener assigned before attachment takes precedence; otherwise the target fragment is
        // used, then the host activity, and either must implement the interface or attachment
        // fails with a ClassCastException.
        if (fragmentCallback != null) {
            return;
        }
        if (getTargetFragment() != null) {
            try {
                fragmentCallback = (IFormsDialogFragmentListener) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement IFormsDialogFragmentListener");
            }
        } else {
            try {
                fragmentCallback = (IFormsDialogFragmentListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement IFormsDialogFragmentListener");
            }
        }


    }

    //click events
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.help_previous_tv) {
            // Example: after one list tap, each stack holds one entry; popping the heading leaves
            // the heading stack empty, so updateHeader hides Previous again, and the saved list
            // view returns to the body.
            if (!stackViews.isEmpty() && !stackForViewHeadings.isEmpty()) {
                updateHeader(View.VISIBLE, stackForViewHeadings.pop());
                viewContainer.removeAllViewsInLayout();
                viewContainer.addView(popViewFromStack());
                isFormDetailViewLaunched = false;
            }
        } else if (id == R.id.help_done_tv) {

            // With listing inhibited, Cancel hands the current editing object to the open form for
            // a change check instead of closing directly.
            if (inhibitFormListing) {
                //Fill Current Variable for dynamic form
                LlgBlackline currentBlackLineObject =
                        Globals.fragmentPointer.featureProcess.getCurrentFormObjectForEditing();

                if (formsWebView != null) {
                    formsWebView.checkForChange(currentBlackLineObject);
                } else {
                    //If End Form is Hit before a form is launched
                    cancelForm();
                }
            } else {
                // If no form is open, the list closes without a cancel notice or a confirmation.
                if (isFormDetailViewLaunched) {
                    showCancelAlertDialog();
                } else {
                    cancelFormListing();
                }
            }
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The header comes from the inflated layout; outside touches don't close the dialog, so
        // exits go through the Cancel button.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.activity_help, container, false);
        //Header Initialise
        mPreviousTv = (TextView) rootLayout.findViewById(R.id.help_previous_tv);
        mCurrentScreenNameTv = (TextView) rootLayout.findViewById(R.id.help_current_tv);
        TextView mDoneTv = (TextView) rootLayout.findViewById(R.id.help_done_tv);
        mDoneTv.setText(R.string.lbl_cancel);
        //Button Click Listener
        mPreviousTv.setOnClickListener(this);
        mDoneTv.setOnClickListener(this);

        //Body
        viewContainer = (FrameLayout) rootLayout.findViewById(R.id.help_fragment_container);

        // The list view is built even when listing is inhibited, but it is only added to the body
        // when listing is allowed.
        FormsListView formsView = new FormsListView();
        View formsListView = formsView.onCreateView(getActivity().getApplicationContext(), inflater, this);

        if (!inhibitFormListing) {
            viewContainer.addView(formsListView);

        }
        // Previous starts hidden; getArguments must be non-null here, as newInstance ensures.
        updateHeader(View.INVISIBLE, getArguments().getString(EDIT_FORM_TITLE));

        // Runs after the header is set up, so the listener can fill the body by calling
        // launchFormsWebView on this instance.
        if (inhibitFormListing) {
            launchDetailsViewOnCreation();

        }

        return rootLayout;

    }

    @Override
    public void onDestroyView() {
        // Releases the web view before the fragment's views go, and drops the reference so a later
        // Cancel with listing inhibited falls back to cancelForm.
        if (formsWebView != null) {
            formsWebView.destroyWebView();
            formsWebView = null;
        }
        super.onDestroyView();
    }

    //pop views from stack
    public View popViewFromStack() {
        // Throws EmptyStackException when the stack is empty; onClick checks both stacks first.
        return this.stackViews.pop();
    }

    //push heading and views
    public void pushViewAndHeadingToStack(View view, String screenHeader) {
        // Both stacks are pushed together so each view stays paired with its heading.
        this.stackViews.push(view);
        this.stackForViewHeadings.push(screenHeader);
    }

    //update Header
    public void updateHeader(int value, String mHeading) {
        // A null heading shows the default forms label; Previous is forced hidden whenever the
        // heading stack is empty, whatever visibility was requested.
        mPreviousTv.setVisibility(value);

        if (mHeading != null)
            mCurrentScreenNameTv.setText(mHeading);
        else
            mCurrentScreenNameTv.setText(getString(R.string.lbl_forms));

        if (stackForViewHeadings.size() == 0) {
            mPreviousTv.setVisibility(View.INVISIBLE);
        } else {
            mPreviousTv.setText(getString(R.string.lbl_forms));
        }
    }
}
