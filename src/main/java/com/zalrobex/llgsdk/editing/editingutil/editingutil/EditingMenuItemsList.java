package com.zalrobex.llgsdk.editing.editingutil.editingutil;

import android.content.Context;
import android.content.res.Resources;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;
import com.zalrobex.llgsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state. getInstance returns a new object each time, and every list is rebuilt on each
 * call.
 */
public class EditingMenuItemsList {

    /** Method to get EditingMenuItemsList instance
     * @return New EditingMenuItemsList object
     */
    public static EditingMenuItemsList getInstance() {
       return new EditingMenuItemsList();
    }

    /**
     * Method to get list of integers contains all configuration editing menu icons
     *
     * @return configMenuIconList List of Integer icons
     */
    public List<Integer> getConfigEditingMenuIconList() {
        // Same order as the default list, with copy, merge, split and delete added for
        // configuration edits.
        List<Integer> configMenuIconList = new ArrayList<>();
        configMenuIconList.add(R.drawable.ic_action_undo_white);
        configMenuIconList.add(R.drawable.ic_action_copy_white);
        configMenuIconList.add(R.drawable.ic_photo_white);
        configMenuIconList.add(R.drawable.ic_micro_phone_white);
        configMenuIconList.add(R.drawable.ic_action_merge_white);
        configMenuIconList.add(R.drawable.ic_action_split_white);
        configMenuIconList.add(R.drawable.ic_action_share_white);
        configMenuIconList.add(R.drawable.ic_save_white_36dp);
        configMenuIconList.add(ImgRepo.ic_action_delete_white);
        configMenuIconList.add(R.drawable.ic_action_help_white);
        return configMenuIconList;
    }

    /**
     * Method to get list of integers contains all editing default menu icons
     *
     * @return defaultMenuList List of Integer icons
     */
    public List<Integer> getEditingDefaultMenuIconList() {
        // Same icons in the same order as getMarkUpEditingMenuIconList.
        List<Integer> defaultMenuList = new ArrayList<>();
        defaultMenuList.add(R.drawable.ic_action_undo_white);
        defaultMenuList.add(R.drawable.ic_photo_white);
        defaultMenuList.add(R.drawable.ic_micro_phone_white);
        defaultMenuList.add(R.drawable.ic_action_share_white);
        defaultMenuList.add(R.drawable.ic_save_white_36dp);
        defaultMenuList.add(R.drawable.ic_action_help_white);
        return defaultMenuList;
    }

    /**
     * Method to get list of integers contains all editing markup menu icons
     *
     * @return markupMenuList List of Integer icons
     */
    public List<Integer> getEditingMarkupsMenuIconList() {
        // Index order scribble, polyline, polygon, text matches EDITING_GEOMETRY_TYPE codes 0 to 3
        // and the titles in getEditingMarkupsMenuTitleList.
        List<Integer> markupMenuList = new ArrayList<>();
        markupMenuList.add(R.drawable.ic_scribble_white);
        markupMenuList.add(R.drawable.ic_polyline_white);
        markupMenuList.add(R.drawable.ic_polygon_white);
        markupMenuList.add(R.drawable.ic_action_text_white);
        return markupMenuList;
    }

    /**
     * Method to get list of editing markup menu titles as list of strings
     *
     * @return Markup menu items title
     */
    public List<String> getEditingMarkupsMenuTitleList(Context context) {
        // Must keep the same four entries in the same order as getEditingMarkupsMenuIconList so
        // titles line up with icons.
        List<String> markupMenuList = new ArrayList<>();
        Resources resources = context.getResources();
        markupMenuList.add(resources.getString(R.string.lbl_scribble));
        markupMenuList.add(resources.getString(R.string.lbl_polyline));
        markupMenuList.add(resources.getString(R.string.lbl_polygon));
        markupMenuList.add(resources.getString(R.string.lbl_text));
        return markupMenuList;
    }

    /**
     * Method to get list of integers contains all editing publishing menu icons
     *
     * @return publishMenuList List of Integer icons
     */
    public List<Integer> getEditingPublishMenuIconList() {
        // Publishing offers only share and help.
        List<Integer> publishMenuList = new ArrayList<>();
        publishMenuList.add(R.drawable.ic_action_share_white);
        publishMenuList.add(R.drawable.ic_action_help_white);
        return publishMenuList;
    }

    /**
     * Method to get list of integers contains all markup edit mode menu icons
     *
     * @return markupEditingMenuIconList List of Integer icons
     */
    public List<Integer> getMarkUpEditingMenuIconList() {
        List<Integer> markupEditingMenuIconList = new ArrayList<>();
        markupEditingMenuIconList.add(R.drawable.ic_action_undo_white);
        markupEditingMenuIconList.add(R.drawable.ic_photo_white);
        markupEditingMenuIconList.add(R.drawable.ic_micro_phone_white);
        markupEditingMenuIconList.add(R.drawable.ic_action_share_white);
        markupEditingMenuIconList.add(R.drawable.ic_save_white_36dp);
        markupEditingMenuIconList.add(R.drawable.ic_action_help_white);
        return markupEditingMenuIconList;
    }

    /**
     * Method to get list of integers contains all photo editing menu icons
     *
     * @return photoEditingMenuIconList List of Integer icons
     */
    public List<Integer> getPhotoEditingMenuIconList() {
        // The markup edit list without the camera entry.
        List<Integer> photoEditingMenuIconList = new ArrayList<>();
        photoEditingMenuIconList.add(R.drawable.ic_action_undo_white);
        photoEditingMenuIconList.add(R.drawable.ic_micro_phone_white);
        photoEditingMenuIconList.add(R.drawable.ic_action_share_white);
        photoEditingMenuIconList.add(R.drawable.ic_save_white_36dp);
        photoEditingMenuIconList.add(R.drawable.ic_action_help_white);
        return photoEditingMenuIconList;
    }
}
