/*
 * Shows one approval-status page of the editing dialog as a list of edits. newInstance stores the
 * 1-based section number and request source in the arguments, and onCreate passes them to a
 * PageViewModel scoped to this fragment. The text observer maps the section to the in-progress,
 * ready-to-publish or published list, records the selected tab in EditingMainScreenRepository, and
 * fills the list or shows the empty message. The swipe observer adds swipe-to-delete with a
 * Snackbar undo to the same stored list. The published page turns swiping off.
 */
package com.zalrobex.llgsdk.editing.editingmainscreen.editingmainview.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.EditingApprovalStatusDisplayModel;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainmodel.EditingMainScreenRepository;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingmainview.adapter.EditsApprovalStatusRecycleView;
import com.zalrobex.llgsdk.editing.editingmainscreen.editingviewmodel.PageViewModel;
import com.zalrobex.llgsdk.editing.editingmainscreen.util.SwipeToDeleteCallback;

import java.util.List;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment {
    /**
     * The dialog passed to newInstance, whose child this fragment is. Not restored when the
     * framework re-creates the fragment; the re-created dialog then dismisses itself, and this
     * child with it.
     */
    private EditingDialogFragment mEditingDialogFragment;
    /**
     * View references are set in initView. The observers registered in onCreateView read them only
     * after that method returns.
     */
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private EditsApprovalStatusRecycleView mEditsApprovalStatusRecycleView;
    /**
     * Adapter index of the last swiped item; undo reinserts the item at this index.
     */
    private int position;
    /**
     * The item removed by the last swipe. Only one is kept, so a second swipe before undo replaces
     * it.
     */
    private EditingApprovalStatusDisplayModel mRestoreItem;
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String REQUEST_SOURCE = "request_source";
    private PageViewModel pageViewModel;
    private TextView mNoItemsToDisplay;
    /**
     * List shown on this page, assigned by the text observer; stays null until a known section
     * arrives.
     */
    private List<EditingApprovalStatusDisplayModel> mEditingApprovalStatusModelsList = null;

    /**
     * @param modelList List of EditingApprovalStatusDisplayModel
     *                  It enables the user to swipe the cards in the recyclerview to delete them, with undo
     */
    private void enableSwipeToDeleteAndUndo(final List<EditingApprovalStatusDisplayModel> modelList) {

        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(getContext()) {
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                // Position and item are saved before removal so the undo action can restore them.
                // The list and position go to PageViewModel.removeEditItemFromSDM, and undo later
                // reinserts the item into that same list.
                position = viewHolder.getAdapterPosition();
                mRestoreItem = modelList.get(position);
                pageViewModel.removeEditItemFromSDM(modelList, position);
                updateNoItemsToDisplayView(modelList);
                // The whole list is rebound and the empty message is re-checked after each
                // removal.
                mEditsApprovalStatusRecycleView.notifyDataSetChanged();
                // Undo is offered only while this long-duration Snackbar, shown in the coordinator
                // layout, is on screen.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.msg_item_removed_from_list), Snackbar.LENGTH_LONG);
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The restored item goes back to its old index, and the scroll targets it.
                        modelList.add(position, mRestoreItem);
                        mEditsApprovalStatusRecycleView.notifyItemInserted(position);
                        mRestoreItem.getOriginalName();
                        pageViewModel.undoRemoveEditItemFromSDM(mRestoreItem);
                        recyclerView.scrollToPosition(position);
                        updateNoItemsToDisplayView(modelList);
                    }
                });
                // change the color of the text
                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.show();
            }
        };
        // ItemTouchHelper forwards swipe gestures on the list to the callback above.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchhelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Method to initialize the view
     */
    private void initView(@NonNull View root) {

        recyclerView = root.findViewById(R.id.rv_edit_in_progress_list);
        coordinatorLayout = root.findViewById(R.id.coordinatorLayout);
        mNoItemsToDisplay = root.findViewById(R.id.noItemsToDisplay);

    }
    /**
     * The dialog reference is stored in a field, not in the Bundle, so only the index and request
     * source survive re-creation. The index is 1-based: 1, 2 and 3 select the in-progress,
     * complete and published pages.
     */
    public static PlaceholderFragment newInstance(int index, EditingDialogFragment editingDialogFragment, String requestSource) {

        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        fragment.mEditingDialogFragment = editingDialogFragment;
        bundle.putInt(ARG_SECTION_NUMBER, index);
        bundle.putString(REQUEST_SOURCE, requestSource);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Each load creates a new adapter holding the view model, the list and the parent dialog.
     */
    private void recycleView(PageViewModel pageViewModel, List<EditingApprovalStatusDisplayModel> models_List) {
        mEditsApprovalStatusRecycleView = new EditsApprovalStatusRecycleView(pageViewModel, models_List,mEditingDialogFragment);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mEditsApprovalStatusRecycleView);
        mEditsApprovalStatusRecycleView.notifyDataSetChanged();
    }

    /**
     * The empty message is visible only when the list has no items; for example, deleting the last
     * item shows it.
     */
    private void updateNoItemsToDisplayView(List<EditingApprovalStatusDisplayModel> editingApprovalStatusModelsList) {
        if(editingApprovalStatusModelsList.size() > 0){
            mNoItemsToDisplay.setVisibility(View.GONE);
        } else {
            mNoItemsToDisplay.setVisibility(View.VISIBLE);
        }
    }

    private void updateRecycleView(PageViewModel pageViewModel, List<EditingApprovalStatusDisplayModel> models_List) {
        recycleView(pageViewModel, models_List);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each tab page gets its own PageViewModel.
        pageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        // Defaults to section 1 (in progress) and no request source when no arguments are present.
        int index = 1;
        String requestSource = null;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
            requestSource = getArguments().getString(REQUEST_SOURCE);
        }
        pageViewModel.setIndex(index);
        // Swiping is enabled by default; only the published case turns it off.
        pageViewModel.setEnableSwipeToDeleteAndUndo(true);
        pageViewModel.setRequestSource(requestSource);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.layout_editing_approvalstatus_screen, container, false);

        pageViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The cases match the section numbers 1 to 3 that EditingDialogFragment passes.
                // Each loads its list using the dialog's request source.
                switch (s) {
                    case "1":
                        EditingMainScreenRepository.setSelectedTab(EditingMainScreenRepository.getInProgress());
                        mEditingApprovalStatusModelsList = pageViewModel.inProgress(mEditingDialogFragment.getRequestSource());
                        break;

                    case "2":
                        EditingMainScreenRepository.setSelectedTab(EditingMainScreenRepository.getComplete());
                        mEditingApprovalStatusModelsList = pageViewModel.readyToPublish(mEditingDialogFragment.getRequestSource());
                        break;

                    case "3":
                        EditingMainScreenRepository.setSelectedTab(EditingMainScreenRepository.getPublished());
                        pageViewModel.setEnableSwipeToDeleteAndUndo(false);
                        // Swiping is disabled before the published list loads, so the swipe
                        // observer receives false for this page.
                        mEditingApprovalStatusModelsList = pageViewModel.Published(mEditingDialogFragment.getRequestSource());

                }
                // The list stays null if no case has matched yet, and the views are then left as
                // inflated.
                if (mEditingApprovalStatusModelsList != null) {
                    updateNoItemsToDisplayView(mEditingApprovalStatusModelsList);
                    updateRecycleView(pageViewModel, mEditingApprovalStatusModelsList);
                }
            }

        });

        pageViewModel.isEnableSwipeToDeleteAndUndo().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Attaches swipe handling only when enabled, using the list last stored by the
                // text observer.
                if(aBoolean) {
                    enableSwipeToDeleteAndUndo(mEditingApprovalStatusModelsList);
                }

            }
        });

        // Views are bound before returning. Observers tied to the view lifecycle deliver values
        // only after onCreateView completes.
        initView(root);
        return root;
    }



}
