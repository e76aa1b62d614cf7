/*
 * Shows the blacklining help screen inside a HelpDialogFragment: it reads its HelpItem from the
 * arguments set by newInstance, binds eleven fixed HelpItemViews to icons and strings, and routes
 * taps on them to the parent dialog. On a tap it pushes its own heading onto the dialog's
 * back-label stack and then asks the dialog to open the tapped item's screen, whose header update
 * pops that heading as its back label. onViewCreated must run before any tap, because it caches
 * the parent dialog that onClick uses, and it also refreshes the dialog header each time this view
 * is rebuilt.
 */
package com.zalrobex.llgsdk.help.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.help.model.HelpItem;

import java.util.Objects;

public class HelpBlackLiningFragment extends Fragment implements View.OnClickListener {

    private HelpItemView mNewHelpItemView;
    private HelpItemView mNewCancelHelpItemView;
    private HelpItemView mUndoHelpItemView;
    private HelpItemView mCopyHelpItemView;
    private HelpItemView mMergeHelpItemView;
    private HelpItemView mSplitHelpItemView;
    private HelpItemView mEditHelpItemView;
    private HelpItemView mDeleteHelpItemView;
    private HelpItemView mSaveHelpItemView;
    private HelpItemView mNewAcceptHelpItemView;
    private HelpItemView mCancelHelpItemView;
    /**
     * Cached from getParentFragment in onViewCreated; the cast there fails unless this fragment is
     * hosted as a child of HelpDialogFragment.
     */
    private HelpDialogFragment mHelpDialogFragment;
    /**
     * The argument item: its subheading fills the details text, and its heading is both the header
     * title and the back label pushed for child screens.
     */
    private HelpItem mHelpItem;
    /**
     * Becomes true on the first tap and stays true, marking that a later rebuild of this view is a
     * return from a child screen.
     */
    private boolean mItemClick = false;

    /**
     * The item travels in the arguments under HelpItem.DESCRIPTION so it survives re-creation of
     * the fragment; onCreateView reads it with requireArguments, which throws if the fragment was
     * built without this factory.
     */
    public static HelpBlackLiningFragment newInstance(HelpItem helpItem) {
	HelpBlackLiningFragment fragment = new HelpBlackLiningFragment();

	Bundle args = new Bundle();
	args.putParcelable(HelpItem.DESCRIPTION, helpItem);
	fragment.setArguments(args);

	return fragment;
    }

    @Override
    public void onClick(View v) {
	mItemClick = true;
	// Pushed before launching, because the launched screen's onViewCreated calls updateHeader,
	// which pops this heading and shows it as that screen's back label.
	mHelpDialogFragment.push(mHelpItem.getHeading());
	int id = v.getId();
	// The view ids here are the same ones looked up in onCreateView, so each tapped row passes its
	// own bound item to the dialog.
	if (id == R.id.blackline_help_cancel_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mCancelHelpItemView.getHelpItem());
	} else if (id == R.id.blackline_help_undo_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mUndoHelpItemView.getHelpItem());
	} else if (id == R.id.blackline_help_new_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mNewHelpItemView.getHelpItem());
	} else if (id == R.id.blackline_help_new_cancel_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mNewCancelHelpItemView.getHelpItem());
	} else if (id == R.id.blackline_help_new_accept_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mNewAcceptHelpItemView.getHelpItem());
	} else if (id == R.id.blackline_help_copy_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mCopyHelpItemView.getHelpItem());
	} else if (id == R.id.blackline_help_merge_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mMergeHelpItemView.getHelpItem());
	} else if (id == R.id.blackline_help_split_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mSplitHelpItemView.getHelpItem());
	} else if (id == R.id.blackline_help_edit_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mEditHelpItemView.getHelpItem());
	} else if (id == R.id.blackline_help_delete_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mDeleteHelpItemView.getHelpItem());
	} else if (id == R.id.blackline_help_save_item_v) {
	    mHelpDialogFragment.launchDetailsFragment(mSaveHelpItemView.getHelpItem());
	}

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_help_blacklining, container, false);

	// Read again on every view rebuild, including a return through the back stack, so the text and
	// header heading stay current.
	mHelpItem = requireArguments().getParcelable(HelpItem.DESCRIPTION);

	((TextView) view.findViewById(R.id.blackline_help_details_tv)).setText(mHelpItem.getSubHeading());

	mCancelHelpItemView = view.findViewById(R.id.blackline_help_cancel_item_v);
	mUndoHelpItemView = view.findViewById(R.id.blackline_help_undo_item_v);
	mNewHelpItemView = view.findViewById(R.id.blackline_help_new_item_v);
	mNewCancelHelpItemView = view.findViewById(R.id.blackline_help_new_cancel_item_v);
	mNewAcceptHelpItemView = view.findViewById(R.id.blackline_help_new_accept_item_v);
	mCopyHelpItemView = view.findViewById(R.id.blackline_help_copy_item_v);
	mMergeHelpItemView = view.findViewById(R.id.blackline_help_merge_item_v);
	mSplitHelpItemView = view.findViewById(R.id.blackline_help_split_item_v);
	mEditHelpItemView = view.findViewById(R.id.blackline_help_edit_item_v);
	mDeleteHelpItemView = view.findViewById(R.id.blackline_help_delete_item_v);
	mSaveHelpItemView = view.findViewById(R.id.blackline_help_save_item_v);

	// The headings bound here decide which screen launchDetailsFragment opens; for example a
	// heading matching lbl_help_new opens HelpEditNewFragment, while headings with no match there
	// fall through to HelpDetailsFragment.
	mCancelHelpItemView.bind(new HelpItem(ImgRepo.menu_cancel, getString(R.string.lbl_help_cancel), getString(R.string.lbl_help_cancel_description)));
	mUndoHelpItemView.bind(new HelpItem(ImgRepo.menu_undo, getString(R.string.lbl_help_undo), getString(R.string.lbl_help_undo_description)));
	mNewHelpItemView.bind(new HelpItem(ImgRepo.menu_action_new_black, getString(R.string.lbl_help_new), getString(R.string.lbl_help_new_description)));
	mNewCancelHelpItemView.bind(new HelpItem(ImgRepo.menu_cancel_red, getString(R.string.lbl_help_new_cancel), getString(R.string.lbl_help_new_cancel_description)));
	mNewAcceptHelpItemView.bind(new HelpItem(ImgRepo.menu_check_mark_green, getString(R.string.lbl_help_new_accept), getString(R.string.lbl_help_new_accept_description)));
	mCopyHelpItemView.bind(new HelpItem(ImgRepo.menu_copy_black, getString(R.string.lbl_help_copy), getString(R.string.lbl_help_copy_description)));
	mMergeHelpItemView.bind(new HelpItem(ImgRepo.menu_action_merge_black, getString(R.string.lbl_help_merge), getString(R.string.lbl_help_merge_description)));
	mSplitHelpItemView.bind(new HelpItem(ImgRepo.menu_action_split_black, getString(R.string.lbl_help_split), getString(R.string.lbl_help_split_description)));
	mEditHelpItemView.bind(new HelpItem(ImgRepo.ic_action_pencil_black, getString(R.string.lbl_help_edit), getString(R.string.lbl_help_edit_description)));
	mDeleteHelpItemView.bind(new HelpItem(ImgRepo.ic_action_delete_black, getString(R.string.lbl_help_delete), getString(R.string.lbl_help_delete_description)));
	mSaveHelpItemView.bind(new HelpItem(ImgRepo.menu_save_black, getString(R.string.lbl_help_save), getString(R.string.lbl_help_save_description)));

	// All eleven rows share this fragment as listener, and onClick tells them apart by view id.
	mCancelHelpItemView.setOnClickListener(this);
	mUndoHelpItemView.setOnClickListener(this);
	mNewHelpItemView.setOnClickListener(this);
	mNewCancelHelpItemView.setOnClickListener(this);
	mNewAcceptHelpItemView.setOnClickListener(this);
	mCopyHelpItemView.setOnClickListener(this);
	mMergeHelpItemView.setOnClickListener(this);
	mSplitHelpItemView.setOnClickListener(this);
	mEditHelpItemView.setOnClickListener(this);
	mDeleteHelpItemView.setOnClickListener(this);
	mSaveHelpItemView.setOnClickListener(this);

	return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);

	mHelpDialogFragment = (HelpDialogFragment) getParentFragment();
	// On a return from a child screen the entry that first gave this screen its back label was
	// already popped, so the Help label is pushed again for the updateHeader call below to pop; on
	// the first display the opener's pushed heading is used instead.
	if (mItemClick) {
	    Objects.requireNonNull(mHelpDialogFragment).push(getString(R.string.lbl_help_help));
	}
	// updateHeader pops one label whenever the stack is not empty, so each rebuild of this view
	// uses up exactly one pushed entry.
	Objects.requireNonNull(mHelpDialogFragment).updateHeader(mHelpItem.getHeading());

    }
}
