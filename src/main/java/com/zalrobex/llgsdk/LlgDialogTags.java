/*
 * Fixed string tags naming the SDK's dialogs and one gallery dialog fragment. Every value is
 * distinct, so a tag identifies exactly one dialog.
 */
package com.zalrobex.llgsdk;

public class LlgDialogTags {
	
	/**
	 * DLG_FEATURES_EDIT's value begins with DLG_FEATURES's value, so a prefix or contains test
	 * would match both; compare whole tags.
	 */
	public static final String DLG_FEATURES = "features_dlg";
	public static final String DLG_FEATURES_EDIT = "features_dlg_edit";
	/**
	 * The first and second connections passes get separate tags, which keeps the two
	 * distinguishable.
	 */
	public static final String DLG_CONNECTIONS_FIRST_PASS = "connections_dlg_first";
	public static final String DLG_CONNECTIONS_SECOND_PASS = "connections_dlg_second";
	public static final String DLG_BLACKLINES_SET = "blacklines_dlg";
	public static final String DLG_BL_CONFIG_SET = "bl_config_set_dlg";
	public static final String DLG_SEARCH_SUGGESTIONS = "search_suggestions_dlg";
	public static final String DLG_REDLINE_NOTE = "redline_note_dlg";
	public static final String DLG_REDLINE_DELETE = "redline_delete_dlg";
	public static final String DLG_REDLINE_NAME = "redline_name_dlg";
	public static final String DLG_PHOTO_REDLINES_SET = "photo_redlines_dlg";
	public static final String DLG_DOWNLOAD_PROGRESS = "download_progress";
	/**
	 * The same prefix trap applies here: "dlg_editing_configuration" starts with "dlg_editing".
	 */
	public static final String DLG_EDITING_CONFIGURATION = "dlg_editing_configuration";
	public static final String DLG_EDITING = "dlg_editing";
	public static final String DLG_EDIT_PASSWORD = "edit_pw_dlg";
	public static final String DLG_SERVER_CONNECT = "server_connect_dlg";
	public static final String DLG_UTIL_DIR_CONTENTS = "util_dir_contents_dlg";
	public static final String DLG_HELP_INFO = "help_info_dlg";
    /**
     * The two help-info variants differ only by the "_2" suffix.
     */
    public static final String DLG_HELP_INFO_SAP = "help_sap_info_dlg";
    public static final String DLG_HELP_INFO_SAP_2 = "help_sap_info_dlg_2";
    public static final String DLG_HELP_MENU = "help_menu_dlg";

    public static final String DLG_SINGLE_FEATURE = "single_feature_dlg";

	public static final String DLG_SAP_FUNC_LOCATIONS = "funclocs_dlg";
	public static final String DLG_SAP_EQUIPMENTS = "equipments_dlg";
	public static final String DLG_SAP_ORDERS = "sap_orders_dlg";
	public static final String DLG_SAP_ALL_ORDERS = "sap_all_orders_dlg";
	public static final String DLG_SAP_ORDER_ATTRIBS = "saporder_attribs_dlg";
	/**
	 * The plural and singular order-operation tags differ only by a trailing "s", so a one-letter
	 * slip selects the other dialog.
	 */
	public static final String DLG_SAP_ORDER_OPERATIONS = "saporder_operations_dlg";
	public static final String DLG_SAP_ORDER_SINGLE_OPERATION = "saporder_operation_dlg";
	/**
	 * This value and the gallery tag below are the only ones containing capital letters, and tag
	 * comparison is case-sensitive.
	 */
	public static final String DLG_SAP_NOTIFY_EDIT = "SAP_notify_dlg";

	public static final String SKETCH_IMAGEGALLERY_DIALOGFRAGMENT = "SketchImageGalleryDialogFragment";
}
