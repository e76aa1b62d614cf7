/*
 * Shows the markup tools (titles and icons from the EditingMenuItemsList singleton) as rows in the
 * additional editing dialog and starts the chosen markup editing mode. A tap stores the row title
 * in the shared editing model, sets the markup-edit flag, dismisses the dialog, and only then maps
 * the row's icon resource to an EditingManager call. The title list and the icon list are read at
 * the same position, so both must hold the same tools in the same order.
 */
package com.zalrobex.llgsdk.editing.editingmvvm.editingview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingmvvm.editingview.ui.EditingAdditionalDialogFragment;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.editingutil.editingutil.EditingMenuItemsList;
import com.zalrobex.llgsdk.util.util.Trace;

public class EditMarkupsAdditionalMenuItemRecycleView extends RecyclerView.Adapter<EditMarkupsAdditionalMenuItemRecycleView.EditingConfigViewHolder> {

    /**
     * Host SDK object; its activity supplies the context used to load the localized titles when a
     * row is bound.
     */
    private LatLonGO mLatLonGO;
    /**
     * Dialog that shows this list; every row tap dismisses it before the editing mode starts.
     */
    private EditingAdditionalDialogFragment mEditingAdditionalDialogFragment;

    public EditMarkupsAdditionalMenuItemRecycleView(LatLonGO latLonGO, EditingAdditionalDialogFragment editingAdditionalDialogFragment) {
        Trace.d("EditMarkupsAdditionalMenuItemRv.class", "EditMarkupsAdditionalMenuItemRv");

        mLatLonGO = latLonGO;
        mEditingAdditionalDialogFragment = editingAdditionalDialogFragment;
    }

    // Dispatches the markup editing mode matching the clicked menu icon
    private void clickedOnEditMarkupsMenuItem(int drawable) {
        // The match is on the drawable resource ID, so an icon outside these four starts no mode,
        // although the model flags have already been set and the dialog dismissed.
        if (drawable == R.drawable.ic_polyline_white) {
            selectedPolyLineEditingMenuItem();

        } else if (drawable == R.drawable.ic_scribble_white) {
            selectedScribbleEditingMenuItem();

        } else if (drawable == R.drawable.ic_polygon_white) {
            selectedPolygonEditingMenuItem();

        } else if (drawable == R.drawable.ic_action_text_white) {
            selectedTextEditingMenuItem();
        }
    }

    private void editingAdditionalDialogFragmentDismiss() {
        mEditingAdditionalDialogFragment.dismiss();
    }

    private void selectedPolyLineEditingMenuItem() {
        EditingManager.getInstance().editingPolyline();
    }

    private void selectedPolygonEditingMenuItem() {
        EditingManager.getInstance().editingPolygon();
    }

    private void selectedScribbleEditingMenuItem() {
        EditingManager.getInstance().editingScribble();
    }

    private void selectedTextEditingMenuItem() {
        EditingManager.getInstance().editingText();
    }

    @Override
    public int getItemCount() {
        // The row count comes from the icon list alone, and a null list gives 0 rows; the title
        // list must have at least this many entries or binding fails.
        return EditingMenuItemsList.getInstance().getEditingMarkupsMenuIconList() != null ? EditingMenuItemsList.getInstance().getEditingMarkupsMenuIconList().size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final EditingConfigViewHolder editingConfigViewHolder, final int position) {

        // The base context of the host activity is used to resolve the localized title strings.
        Context mContext = mLatLonGO.getActivity().getBaseContext();
        // Both lists are indexed by the adapter position, so row 2 gets the third title and the
        // third icon.
        String editingAdditionalMenuTitle = EditingMenuItemsList.getInstance().getEditingMarkupsMenuTitleList(mContext).get(position);
        editingConfigViewHolder.mEditingAdditionalMenuTitleTv.setText(editingAdditionalMenuTitle);
        editingConfigViewHolder.mEditingAdditionalMenuIconIv.setImageResource(EditingMenuItemsList.getInstance().getEditingMarkupsMenuIconList().get(position));

        editingConfigViewHolder.mEditingAdditionalMenuItemViewRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read back from the bound TextView, so the stored selection is
                // exactly the text the user saw.
                EditingRepository.getInstance().getEditingModel().setEditingSelectedMenuItem((String) editingConfigViewHolder.mEditingAdditionalMenuTitleTv.getText());
                // The markup flag is set to true here, while the configuration menu adapter sets
                // it to false for feature editing.
                EditingRepository.getInstance().getEditingModel().setIsMarkupEdit(true);
                editingAdditionalDialogFragmentDismiss();

                // The icon is looked up again at click time, using the position captured when the
                // row was bound.
                int drawable = EditingMenuItemsList.getInstance().getEditingMarkupsMenuIconList().get(position);
                clickedOnEditMarkupsMenuItem(drawable);
            }
        });
    }

    @NonNull
    @Override
    public EditingConfigViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching it here as
        // well would add it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_editing_markup_additional_items, parent, false);
        return new EditingConfigViewHolder(view);
    }

    /**
     * Looks up the icon, title and row container once per inflated row, so rebinding needs no
     * further view searches.
     */
    class EditingConfigViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        private ImageView mEditingAdditionalMenuIconIv;
        private TextView mEditingAdditionalMenuTitleTv;
        private RelativeLayout mEditingAdditionalMenuItemViewRv;

        EditingConfigViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            initView(itemView);
        }

        private void initView(@NonNull View itemView) {
            mEditingAdditionalMenuIconIv = itemView.findViewById(R.id.iv_editing_additional_menuIcon);
            mEditingAdditionalMenuTitleTv = itemView.findViewById(R.id.tv_editing_additional_menuTitle);
            // The click listener is set on this container, so the whole row reacts to taps rather
            // than only the icon or the title.
            mEditingAdditionalMenuItemViewRv = itemView.findViewById(R.id.rv_editing_additionalMenuItemView);

        }
    }
}
