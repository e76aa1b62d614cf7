/*
 * Shows one help entry as an inflated row of icon, heading and subheading. bind copies a HelpItem
 * into those three views and keeps the item, so a click handler can later read it back through
 * getHelpItem.
 */
package com.zalrobex.llgsdk.help.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.help.model.HelpItem;

public class HelpItemView extends LinearLayout {
    private ImageView mHelpItemIconIv;
    private TextView mHelpItemHeadingTv;
    private TextView mHelpItemSubHeadingTv;
    private HelpItem mHelpItem;

    public HelpItemView(Context context) {
        this(context, null);
    }

    public HelpItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates into this LinearLayout itself as the root, so the three child ids looked up below
     * must exist in that layout for bind to work.
     */
    private void init() {
        LinearLayout.inflate(getContext(), R.layout.v_help_item, this);

        mHelpItemIconIv = findViewById(R.id.help_icon_iv);
        mHelpItemHeadingTv = findViewById(R.id.help_heading_tv);
        mHelpItemSubHeadingTv = findViewById(R.id.help_subheading_tv);
    }

    public void bind(HelpItem helpItem) {

        this.mHelpItem = helpItem;
        // An icon resource of -1 means the item has no icon, so the image view is removed from the
        // layout instead of leaving an empty slot.
        if (helpItem.getHelpTypeIconRes() == -1) {
            mHelpItemIconIv.setVisibility(GONE);
        }
        else {
            mHelpItemIconIv.setImageResource(helpItem.getHelpTypeIconRes());

            // Only these three icons are tinted. SRC_IN keeps the drawable's shape (its alpha) but
            // paints it in the chosen colour, so the blank icon draws white. Any other icon keeps
            // its own colours.
            if (helpItem.getHelpTypeIconRes() == ImgRepo.menu_help_blank) {
                mHelpItemIconIv.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
            }
            else if (helpItem.getHelpTypeIconRes() == ImgRepo.menu_geolocation_orange) {
                mHelpItemIconIv.setColorFilter(ContextCompat.getColor(getContext(), R.color.orange), PorterDuff.Mode.SRC_IN);
            }
            else if (helpItem.getHelpTypeIconRes() == ImgRepo.menu_geolocation_green) {
                mHelpItemIconIv.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorGreen), PorterDuff.Mode.SRC_IN);
            }
        }

        mHelpItemHeadingTv.setText(helpItem.getHeading());
        mHelpItemSubHeadingTv.setText(helpItem.getSubHeading());

    }

    /**
     * Returns the item last passed to bind, or null if bind has not run yet.
     */
    public HelpItem getHelpItem() {
        return mHelpItem;
    }
}
