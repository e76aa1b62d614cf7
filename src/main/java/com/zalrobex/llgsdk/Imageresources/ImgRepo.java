/*
 * Gathers drawable resource IDs into one class of static int fields, so callers pick icons through
 * ImgRepo names rather than through the generated R class. Each field copies its value from
 * R.drawable, or for two of them from the platform's android.R.drawable, when the class is first
 * initialized. After that, each field keeps that integer unless some code assigns it a new one.
 * The class has no methods; its fields are its whole interface and all of its state.
 */
package com.zalrobex.llgsdk.Imageresources;

import com.zalrobex.llgsdk.R;

/**
 * The fields are public, static and not final, so any code can reassign one, and every later read
 * in the process sees the new ID. For the same reason none of them is a compile-time constant, so
 * they cannot be used as case labels in a switch statement.
 */
public class ImgRepo
{
    /**
     * Most fields copy the drawable with the identical name, so renaming or deleting a drawable
     * resource breaks compilation here rather than at a use site; fields whose names differ from
     * their drawable are noted where they appear.
     */
    public static int ic_action_about = R.drawable.ic_action_about;

    public static int ic_action_end= R.drawable.ic_action_end;

    /**
     * Highway and lane icons come in left and right pairs (enter, leave, keep) whose field names
     * differ only in the side word.
     */
    public static int ic_action_enter_highway_left_lane= R.drawable.ic_action_enter_highway_left_lane;

    public static int ic_action_enter_highway_right_lane= R.drawable.ic_action_enter_highway_right_lane;

    public static int ic_action_feature=R.drawable.ic_action_feature;

    public static int ic_action_ferry= R.drawable.ic_action_ferry;

    public static int ic_action_go_straight= R.drawable.ic_action_go_straight;

    public static int ic_action_head_to= R.drawable.ic_action_head_to;

    public static int ic_action_heavy_left= R.drawable.ic_action_heavy_left;

    public static int ic_action_heavy_right= R.drawable.ic_action_heavy_right;

    public static int ic_action_highway_keep_left=R.drawable.ic_action_highway_keep_left;

    public static int ic_action_highway_keep_right= R.drawable.ic_action_highway_keep_right;

    public static int ic_action_keep_left=R.drawable.ic_action_keep_left;

    public static int ic_action_keep_middle= R.drawable.ic_action_keep_middle;

    public static int ic_action_keep_right= R.drawable.ic_action_keep_right;

    public static int ic_action_leave_highway_left_lane= R.drawable.ic_action_leave_highway_left_lane;

    public static int ic_action_leave_highway_right_lane=R.drawable.ic_action_leave_highway_right_lane;

    public static int ic_action_light_left= R.drawable.ic_action_light_left;

    public static int ic_action_light_right= R.drawable.ic_action_light_right;

    public static int ic_action_pass_station=  R.drawable.ic_action_pass_station;

    public static int ic_action_quite_left= R.drawable.ic_action_quite_left;

    public static int ic_action_quite_right= R.drawable.ic_action_quite_right;

    /**
     * Twelve numbered roundabout icons, each with a matching _lh field, are listed in text sort
     * order (1, 10, 10_lh, 11, ... 1_lh, 2, ...) rather than numeric order. The listing order has
     * no effect on the values, and the class offers no indexed access, so a lookup by number must
     * name each field explicitly.
     */
    public static int ic_action_roundabout_1=R.drawable.ic_action_roundabout_1;

    public static int ic_action_roundabout_10=R.drawable.ic_action_roundabout_10;

    public static int ic_action_roundabout_10_lh=R.drawable.ic_action_roundabout_10_lh;

    public static int ic_action_roundabout_11=R.drawable.ic_action_roundabout_11;

    public static int ic_action_roundabout_11_lh=R.drawable.ic_action_roundabout_11_lh;

    public static int ic_action_roundabout_12=R.drawable.ic_action_roundabout_12;

    public static int ic_action_roundabout_12_lh=R.drawable.ic_action_roundabout_12_lh;

    public static int ic_action_roundabout_1_lh=R.drawable.ic_action_roundabout_1_lh;

    public static int ic_action_roundabout_2=R.drawable.ic_action_roundabout_2;

    public static int ic_action_roundabout_2_lh=R.drawable.ic_action_roundabout_2_lh;

    public static int ic_action_roundabout_3=R.drawable.ic_action_roundabout_3;

    public static int ic_action_roundabout_3_lh=R.drawable.ic_action_roundabout_3_lh;

    public static int ic_action_roundabout_4=R.drawable.ic_action_roundabout_4;

    public static int ic_action_roundabout_4_lh=R.drawable.ic_action_roundabout_4_lh;

    public static int ic_action_roundabout_5=R.drawable.ic_action_roundabout_5;

    public static int ic_action_roundabout_5_lh=R.drawable.ic_action_roundabout_5_lh;

    public static int ic_action_roundabout_6=R.drawable.ic_action_roundabout_6;

    public static int ic_action_roundabout_6_lh=R.drawable.ic_action_roundabout_6_lh;

    public static int ic_action_roundabout_7=R.drawable.ic_action_roundabout_7;

    public static int ic_action_roundabout_7_lh=R.drawable.ic_action_roundabout_7_lh;

    public static int ic_action_roundabout_8=R.drawable.ic_action_roundabout_8;

    public static int ic_action_roundabout_8_lh=R.drawable.ic_action_roundabout_8_lh;

    public static int ic_action_roundabout_9= R.drawable.ic_action_roundabout_9;

    public static int ic_action_roundabout_9_lh= R.drawable.ic_action_roundabout_9_lh;

    public static int ic_action_start=R.drawable.ic_action_start;

    public static int ic_action_u_turn_left=R.drawable.ic_action_u_turn_left;

    public static int ic_action_u_turn_right= R.drawable.ic_action_u_turn_right;

	public static int ic_car_black= R.drawable.ic_car_black;

	public static int ic_action_update = R.drawable.ic_action_update;
	public static int ic_action_search_black = R.drawable.ic_action_search_black;
	public static int ic_action_time= R.drawable.ic_action_time;
    public static int ic_action_delete_black = R.drawable.ic_action_delete_black;
    public static int ic_action_delete_white = R.drawable.ic_action_delete_white;
    public static int ic_drag_black = R.drawable.ic_drag_black;
    public static int ic_action_change_line = R.drawable.ic_action_change_line;
    public static int ic_action_pencil_black = R.drawable.ic_action_pencil_black;
    public static int ic_action_text_black = R.drawable.ic_action_text_black;

    public static int ic_crosshairs_large = R.drawable.ic_crosshairs_large;

    public static int menu_action_new_black= R.drawable.menu_action_new_black;

    public static int ic_inprogress = R.drawable.ic_inprogress;
    public static int ic_complete = R.drawable.ic_complete;
    public static int menu_edit_black = R.drawable.menu_edit_black;
    public static int menu_cancel_red = R.drawable.menu_cancel_red;
    public static int menu_edit_red = R.drawable.menu_edit_red;

    public static int menu_cancel = R.drawable.menu_cancel;

    public static int ic_action_more = R.drawable.ic_action_more;
    public static int menu_copy_black = R.drawable.menu_copy_black;
    public static int menu_copy_white = R.drawable.menu_copy_white;
    public static int menu_storage = R.drawable.menu_storage;
    public static int menu_action_split_black = R.drawable.menu_action_split_black;
    public static int menu_action_split_white = R.drawable.menu_action_split_white;
    public static int menu_action_merge_black = R.drawable.menu_action_merge_black;
    public static int menu_action_merge_white = R.drawable.menu_action_merge_white;
    public static int menu_share = R.drawable.menu_share;
    public static int menu_share_white = R.drawable.menu_share_white;
    public static int menu_map_black = R.drawable.menu_map_black;
    public static int menu_map_white = R.drawable.menu_map_white;

    /**
     * Each colour or state variant is a separate drawable with its own field; nothing here tints
     * an icon, so a new colour needs both a new drawable and a new field.
     */
    public static int menu_geolocation_black = R.drawable.menu_geolocation_black;
    public static int menu_geolocation_green = R.drawable.menu_geolocation_green;
    public static int menu_geolocation_orange = R.drawable.menu_geolocation_orange;
    public static int menu_geolocation_white = R.drawable.menu_geolocation_white;

    public static int menu_help = R.drawable.menu_help;
    public static int menu_help_white = R.drawable.menu_help_white;
    public static int ic_internals_menu_back = R.drawable.ic_internals_menu_back;
    public static int ic_map_internals= R.drawable.ic_map_internals;
    public static int ic_internals_black= R.drawable.ic_internals_black;
    public static int menu_home = R.drawable.menu_home;
    public static int ic_arrow_r_icon_24= R.drawable.ic_arrow_r_icon_24;
    public static int ic_transp_24_24= R.drawable.ic_transp_24_24;
    public static int ic_sap_server_black= R.drawable.ic_sap_server_black;
    public static int ic_latlongo= R.drawable.ic_latlongo;
    public static int ic_notification= R.drawable.ic_notification;
    public static int ic_here_search_place= R.drawable.ic_here_search_place;
    public static int menu_check_mark_green = R.drawable.menu_check_mark_green;
    public static int ic_text_edit_save = R.drawable.ic_text_edit_save;
    public static int ic_settings_white = R.drawable.ic_settings_white;
    /**
     * ic_launcher is read from the library's own R.drawable; if the app module defines a drawable
     * of the same name, Android resource merging gives the app's image precedence, and this ID
     * then shows that image.
     */
    public static int ic_launcher = R.drawable.ic_launcher;
    public static int ic_schematic_black = R.drawable.ic_schematic_black;
    public static int menu_save_white = R.drawable.menu_save_white;
    public static int menu_save_black = R.drawable.menu_save_black;
    public static int ic_google_maps = R.drawable.ic_google_maps ;
    public static int ic_mapquest_maps = R.drawable.ic_mapquest_maps ;
    public static int ic_bing_maps = R.drawable.ic_bing_maps ;
    public static int ic_here = R.drawable.ic_here ;
    public static int ic_here_blue = R.drawable.ic_here_blue ;
    public static int ic_latlongonotification = R.drawable.ic_latlongonotification ;
    public static int ic_openstreet_maps = R.drawable.ic_openstreet_maps ;
    public static int menu_layers = R.drawable.menu_layers;

    public static int ic_georss = R.drawable.ic_georss ;
    public static int ic_wmts = R.drawable.ic_wmts ;
    public static int ic_what3words_pin_red = R.drawable.ic_what3words_pin_red;
    public static int menu_microphone_white = R.drawable.menu_microphone_white;
    /**
     * Alias: the field ic_font_size_icon reads the drawable icon_font_size_icon, so searching the
     * resources by the field name will not find it.
     */
    public static int ic_font_size_icon = R.drawable.icon_font_size_icon;
    public static int ic_georss_success_bg = R.drawable.ic_georss_success_bg;
    public static int ic_georss_failure_bg = R.drawable.ic_georss_failure_bg;
    public static int menu_micro_phone_black = R.drawable.menu_micro_phone_black;
    public static int menu_micro_phone_red = R.drawable.menu_micro_phone_red;

    /**
     * The selected, red, black and white variants of the microphone, camera and form icons are
     * separate fields, like the geolocation colours above.
     */
    public static int menu_micro_phone_selected = R.drawable.menu_micro_phone_selected;
    public static int ic_action_download_black = R.drawable.ic_action_download_black;

    public static int ic_workorder = R.drawable.ic_workorder;
    public static int menu_point_black = R.drawable.menu_point_black;
    public static int menu_point_white = R.drawable.menu_point_white;
    public static int menu_scribble = R.drawable.menu_scribble;
    public static int menu_scribble_white = R.drawable.menu_scribble_white;
    /**
     * Alias: menu_refresh points at the drawable menu_action_update_white, a different image from
     * the ic_action_update field above.
     */
    public static int menu_refresh = R.drawable.menu_action_update_white;
    public static int menu_polygon = R.drawable.menu_polygon;
    public static int menu_polygon_white = R.drawable.menu_polygon_white;
    public static int menu_polyline = R.drawable.menu_polyline;
    public static int menu_polyline_white = R.drawable.menu_polyline_white;
    public static int menu_undo_white = R.drawable.menu_undo_white;
    public static int menu_undo = R.drawable.menu_undo;

    /**
     * Alias: menu_text_white resolves to the drawable ic_action_text, not to any drawable named
     * menu_text_white.
     */
    public static int menu_text_white = R.drawable.ic_action_text;
    /**
     * These two come from the platform's android.R.drawable rather than from the library's R, so
     * their appearance follows the device's Android version and not resources shipped with the
     * library.
     */
    public static int menu_media_play = android.R.drawable.ic_media_play;
    public static int menu_media_pause = android.R.drawable.ic_media_pause;

    public static int ic_connect_icon_24= R.drawable.ic_connect_icon_24;

    /**
     * Alias: menu_navigation_next_item resolves to the drawable menu_blue_next_item.
     */
    public static int menu_navigation_next_item = R.drawable.menu_blue_next_item;

    public static int menu_navigation_black = R.drawable.menu_navigation_black;

    public static int menu_directions_black = R.drawable.menu_directions_black;

    public static int menu_guidance_black = R.drawable.menu_guidance_black;

    public static int menu_guidance_green = R.drawable.menu_guidance_green;

    public static int menu_hand = R.drawable.menu_hand;

    public static int menu_measure_dark = R.drawable.menu_measure_dark;

    public static int menu_camera_selected = R.drawable.menu_camera_selected;

    public static int menu_camera_black = R.drawable.menu_camera_black;

    public static int menu_camera_red = R.drawable.menu_camera_red;

    public static int menu_camera_white = R.drawable.menu_camera_white;

    public static int menu_redline = R.drawable.menu_redline;

    public static int menu_help_tracking=R.drawable.menu_help_tracking;

    public static int menu_help_transform=R.drawable.menu_help_transform;

    public static int menu_fulcrum = R.drawable.menu_fulcrum;

    public static int menu_form_red = R.drawable.menu_form_red;

    public static int menu_form_selected = R.drawable.menu_form_selected;

    public static int menu_fulcrum_black = R.drawable.menu_fulcrum_black;

    public static int menu_fulcrum_selected = R.drawable.menu_fulcrum_selected;

    public static int menu_form_black = R.drawable.menu_form_black;

    public static int menu_help_blank = R.drawable.menu_help_blank;

    public static int flomatic_ic_chamber=R.drawable.flomatic_ic_chamber;
    public static int flomatic_ic_cab=R.drawable.flomatic_ic_cab;

    public static int flomatic_ic_mduct=R.drawable.flomatic_ic_mduct;
    public static int ic_flomatic_msan=R.drawable.ic_flomatic_msan;

    public static int ic_flomatic_ic_opt_rec=R.drawable.ic_flomatic_ic_opt_rec;

    public static int flomatic_swept_t_right=R.drawable.flomatic_swept_t_right;

    public static int ic_flomatik_pwr_inserter=R.drawable.ic_flomatik_pwr_inserter;

    public static int ic_flomatik_ic_joint=R.drawable.ic_flomatik_ic_joint;

    public static int ic_flomatik_ic_splitter_2way=R.drawable.ic_flomatik_ic_splitter_2way;

    public static int ic_flomatik_ic_tap_bank=R.drawable.ic_flomatik_ic_tap_bank;

    public static int ic_flomatik_ic_amplifier=R.drawable.ic_flomatik_ic_amplifier;

    public static int ic_bushfire=R.drawable.ic_bushfire;
}
