/*
 * Shows a list of image paths as thumbnail rows, each with a title and a selection checkbox, and
 * reports the chosen image back to the gallery dialog fragment. Tapping a thumbnail opens a
 * full-screen preview dialog. Tapping a checkbox records that row in selectedPosition and rebinds
 * every row, so onBindViewHolder alone decides which box is checked and tells the fragment about
 * it. The constructor reverses the caller's list in place before any row is bound.
 */
package com.zalrobex.llgsdk.features.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.features.view.SketchImageGalleryDialogFragment;
import com.zalrobex.llgsdk.util.util.ImageUtil;

import java.util.ArrayList;
import java.util.Collections;

public class ImageGalleryRecycleView extends RecyclerView.Adapter<ImageGalleryRecycleView.CustomViewHolder> {
    /**
     * Preview dialog opened by the most recent thumbnail tap, also published to
     * Globals.imageGalleryRecycleViewDialog; each tap replaces it with a new dialog.
     */
    public Dialog dialog;
    private ArrayList<String> listOfImagesToDisplay;
    private SketchImageGalleryDialogFragment sketchImageGalleryDialogFragment;
    /**
     * Row whose checkbox was tapped last; -1 matches no position, so no row is checked until the
     * first tap.
     */
    private int selectedPosition = -1;
    private ImageUtil imageUtil = new ImageUtil();

    public ImageGalleryRecycleView(SketchImageGalleryDialogFragment sketchImageGalleryDialogFragment, ArrayList<String> listOfImagesToDisplay) {
        this.listOfImagesToDisplay = listOfImagesToDisplay;
        // Reverses the passed list object itself, not a copy, so the caller's list changes too;
        // for example paths [a, b, c] are shown as c, b, a.
        Collections.reverse(listOfImagesToDisplay);
        this.sketchImageGalleryDialogFragment = sketchImageGalleryDialogFragment;
    }

    /**
     * Caches the row's views from rv_imageview plus the row's context, which the preview dialog is
     * built from.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView sketchIv;
        TextView sketchTitle;
        MaterialCheckBox sketch_cb_img_selection;
        Context context;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            sketchIv = (ImageView) itemView.findViewById(R.id.sketchIv);
            sketchTitle = (TextView) itemView.findViewById(R.id.sketchTitle);
            sketch_cb_img_selection = (MaterialCheckBox) itemView.findViewById(R.id.sketch_cb_img_selection);
            context = itemView.getContext();
        }
    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return (listOfImagesToDisplay != null) ? listOfImagesToDisplay.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        imageUtil.fromMemory(listOfImagesToDisplay.get(position), holder.sketchIv);
        holder.sketchIv.setOnClickListener(v -> {
            dialog = new Dialog(holder.context, R.style.HelpDialog);
            Globals.imageGalleryRecycleViewDialog = dialog;
            dialog.setContentView(R.layout.imageview);
            ImageView iv = dialog.findViewById(R.id.iv);
            imageUtil.fromMemory(listOfImagesToDisplay.get(position), iv);
            iv.setOnClickListener(v1 -> dialog.dismiss());
            dialog.show();
            // The window is adjusted after show(); the transparent background and MATCH_PARENT
            // size make the preview fill the screen.
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        });

        String sketchName = imageUtil.getSketchNameFromPath(listOfImagesToDisplay.get(position));
        holder.sketchTitle.setText(sketchName);

        // Uses the holder's current layout position, shows that sketch's name in the fragment's
        // message area in black, then rebinds all rows so the check state below is recomputed.
        holder.sketch_cb_img_selection.setOnClickListener(v -> {
            selectedPosition = holder.getLayoutPosition();
            String selectedName = imageUtil.getSketchNameFromPath(listOfImagesToDisplay.get(selectedPosition));
            sketchImageGalleryDialogFragment.displayErrorMessage(selectedName, R.color.black);

            notifyDataSetChanged();
        });

        if (selectedPosition == position) {
            // With a single image the checkbox toggles; otherwise the selected row stays checked.
            boolean isChecked = true;
            // With one image the checkbox's current state is kept, so a second tap that unchecks
            // it leads to the "none selected" message in red.
            if (listOfImagesToDisplay.size() == 1) {
                isChecked = holder.sketch_cb_img_selection.isChecked();
            }
            holder.sketch_cb_img_selection.setChecked(isChecked);
            if (isChecked) {
                // The checked row's path is handed to the fragment on every rebind of that row.
                sketchImageGalleryDialogFragment.setSelectedImage(listOfImagesToDisplay.get(position));
            } else {
                sketchImageGalleryDialogFragment.displayErrorMessage("No edit (sketch) selected. Tap 'Done' if none required.", R.color.primaryColorRed);
            }
        } else {
            // All other rows are cleared, so at most one checkbox shows as checked.
            holder.sketch_cb_img_selection.setChecked(false);
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_imageview, parent, false);
        return new CustomViewHolder(v);
    }
}
