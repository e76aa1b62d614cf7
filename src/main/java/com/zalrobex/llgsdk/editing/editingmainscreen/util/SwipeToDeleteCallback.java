package com.zalrobex.llgsdk.editing.editingmainscreen.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;

/**
 * Swipe-left handler for the edits lists. Rows cannot be dragged; while a row is swiped a red
 * background with the delete icon shows behind it. Subclasses say what a completed swipe does in
 * onSwiped.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final ColorDrawable mBackground = new ColorDrawable(Color.RED);
    private final Drawable mDeleteIcon;

    public SwipeToDeleteCallback(Context context) {
        super(0, ItemTouchHelper.LEFT);
        mDeleteIcon = ContextCompat.getDrawable(context, ImgRepo.ic_action_delete_white);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        // dX is negative while the row moves left; the uncovered strip on the right is painted.
        if (dX < 0) {
            mBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            mBackground.draw(c);
            int iconHeight = mDeleteIcon.getIntrinsicHeight();
            int iconWidth = mDeleteIcon.getIntrinsicWidth();
            int iconMargin = (itemView.getHeight() - iconHeight) / 2;
            int iconTop = itemView.getTop() + iconMargin;
            int iconRight = itemView.getRight() - iconMargin;
            mDeleteIcon.setBounds(iconRight - iconWidth, iconTop, iconRight, iconTop + iconHeight);
            mDeleteIcon.draw(c);
        }
    }
}
