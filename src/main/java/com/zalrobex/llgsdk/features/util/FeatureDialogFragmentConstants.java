/*
 * Holds the Bundle keys under which a feature dialog's arguments are stored and read, such as the
 * item names, titles, button labels, selection state and the sub-list of other features.
 * FeatureDialogPanel declares its own constants for the title, back button title and
 * other-features sub-list with the same string values, so a bundle built with either set is read
 * the same way.
 */
package com.zalrobex.llgsdk.features.util;

public class FeatureDialogFragmentConstants {

  /**
   * FeatureDialogPanel reads this key as the feature description array it passes on with the
   * title.
   */
  static final public String FD_ITEM_NAMES                  = "itemNames";
  static final public String FD_ITEM_ICON_RESOURCE_REFS     = "itemIconResourceRefs";
  static final public String FD_FEATURE_DESCRIPTION_ARRAY   = "featureDescriptionsArray";
  static final public String FD_FEATURE_DESCRIPTION_ARRAY_SUB_LIST = "featureDescriptionsArraySubList";
  static final public String FD_TITLE                       = "title";
  static final public String FD_BACK_TO_THIS_DIALOG_TITLE   = "backToThisDialogTitle";
  static final public String FD_CANCEL_BUTTON_TITLE         = "cancelButtonTitle";
  static final public String FD_BACK_BUTTON_TITLE           = "backButtonTitle";
  static final public String FD_ITEM_SELECTION_STATUS       = "itemSelectionStatus";
    static final public String FD_LINK_OPTIONS_ARRAY          = "linkOptionsArray";

  static final public String FD_ITEM_STATUS_MODIFY_DISABLED = "itemStatusModifyDisabled";
  static final public String FD_ITEM_SINGLE_SELECT_FLAG     = "itemSingleSelectFlag";
  static final public String FD_IS_PICKABLE                 = "isPickable";
  static final public String FD_RETAIN_CURRENT_FOCUS        = "retainCurrentFocus";
  static final public String FD_GRAVITY = "Gravity";
  static final public String FD_IS_MODAL = "isModal";
  /**
   * When this key is present, FeatureDialogPanel.addFragment shows a list of other features
   * instead of a single feature.
   */
  static final public String OTHERS_SUB_LIST = "othersSubList";
  public FeatureDialogFragmentConstants(){
  }

}
