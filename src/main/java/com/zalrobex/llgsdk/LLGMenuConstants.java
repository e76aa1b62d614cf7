/*
 * Holds integer action codes for menus, drawer items, map clicks and routing, plus three lookups
 * that turn a resource id into one of those codes. Each lookup is an if-else chain in which the
 * first equal id wins, and -1 comes back when none matches. Callers therefore switch on the
 * returned code rather than on resource ids. Codes are spread by hundreds: 2xx drawing and editing
 * tools, 3xx feature operations, 5xx drawer items, 7xx map-click targets and 8xx routing options.
 * A few small codes such as LAYERS 5 and EDITING 13 sit outside that scheme.
 */
package com.zalrobex.llgsdk;

import com.zalrobex.llgsdk.Imageresources.ImgRepo;

public class LLGMenuConstants
{
    /**
     * Low codes for top-level menu actions; menuDrawerItemConstant returns EDITING and STORAGE
     * from this group rather than a 5xx code.
     */
    public static final int HELP = 10, STORAGE = 12, LAYERS = 5, SHARE = 7, EDITING = 13;

    //Editing menu constants
    public static final int UNDO = 200, CANCEL = 201, SAVE = 202;
    /**
     * Feature operations take 301 to 304; DELETE is 302 although it is listed last.
     */
    public static final int NEW = 301, SPLIT = 303, MERGE = 304, DELETE = 302 ;

    /**
     * PHOTO_BLACK (515) is returned by the drawer mapper alongside the 501 to 527 drawer codes.
     */
    public static final int PHOTO_BLACK = 515,//Photo black
            SCALEBAR = 701,
            EDIT_MODE_TEXT = 700;
    /**
     * POINT is the only 4xx code; EDIT, COPY and CONFIGS continue the 3xx run at 305 to 307.
     */
    public static final int POINT = 401, EDIT = 306, COPY = 305, CONFIGS = 307;
    /**
     * Drawing tools extend the 200 to 202 editing codes up to 208, then NAME jumps to 212.
     */
    public static final int POLYLINE = 204, POLYGON = 205, RELOCATE = 207,
                            TEXT = 208, HAND = 206, SCRIBBLE = 203, NAME = 212;

    //Option Menu (Drawer Menu)
    public static final int HOME_BLACK = 501,
            LAYERS_BLACK = 502,
            REDLINES_BLACK = 503,
            MEASURE_BLACK = 504,
            GEOLOCATE_BLACK = 505,
            SERVER_BLACK = 506,
            SHARE_BLACK = 507,
            CANCEL_BLACK = 508,
            UNDO_BLACK = 509,
            POINT_BLACK = 510,
            POLYLINE_BLACK = 511,
            POLYGON_BLACK = 512,
            SCRIBBLE_BLACK = 513,
            FULCRUM_BLACK = 514,
            SAVE_BLACK = 516,
            HAND_BLACK = 517,
            HELP_BLACK = 518,
            GUIDANCE_BLACK=519,
            START_NAVIGATION_BLACK=520,
            DIRECTIONS_BLACK=521,
            CURRENT_LOCATION_BLACK=522,
            ROUTE_MAP_BLACK=523,
            INTERNALS_MAP_BLACK=524,
            INTERNALS_MENU_BACK=525,
            SETTINGS=526,
            SAP_SERVER_BLACK=527;
    //Truck size variations
    public static final int
            TRUCK_SMALL          = 810,
            TRUCK_MEDIUM         = 811,
            TRUCK_LARGE          = 812;

    //Menu Routing drawer
    public static final int
            CAR_ROUTING         = 804,
            PEDESTRIAN_ROUTING  = 805,
            PUBLIC_TRANSIT_ROUTING = 806,
            TRUCK_ROUTING       = 807,
            ROUTING_NAVIGATION  = 808,
            ROUTING_SIMULATION  = 809;

    //Default values returned when no item matches
    public static final int MAIN_DEFAULT = -1, MD_DEFAULT = -1, ONMAPCLICK_DEFAULT = -1,ROUTING_DEFAULT = -1;

    //menu constants for OnMapClicks
    public static final int RSS_FEED_MSG = 702, VENUE_ROUTE_START=703, VENUE_ROUTE_END=704,VENUE_SHOW_ROUTE=705,VENUE_START_LOC_CLEAR=706,VENUE_END_LOC_CLEAR=707;


    //Drawer item menu constants
    public static int menuDrawerItemConstant(int nID)
    {
        // Maps the drawable id of a drawer item's icon, as held in ImgRepo, to an action code; for
        // example ImgRepo.menu_layers gives LAYERS_BLACK, 502. Branch order matters: if two
        // ImgRepo entries share a value, only the earlier branch can match.
        if (nID == ImgRepo.menu_home)
        {
            return HOME_BLACK;
        }
        else if (nID == ImgRepo.menu_layers)
        {
            return LAYERS_BLACK;
        }
        else if (nID == ImgRepo.menu_edit_red)
        {
            // The red edit icon gives EDITING, 13, a top-level code rather than a drawer code.
            return EDITING;
        }
        else if (nID == ImgRepo.menu_redline)
        {
            return REDLINES_BLACK;
        }
        else if (nID == ImgRepo.menu_measure_dark)
        {
            return MEASURE_BLACK;
        }
        else if (nID == ImgRepo.menu_geolocation_black)
        {
            return GEOLOCATE_BLACK;
        }
        else if (nID == ImgRepo.menu_refresh)
        {
            return SERVER_BLACK;
        }
        else if (nID == ImgRepo.menu_share)
        {
            return SHARE_BLACK;
        }
        else if (nID == ImgRepo.menu_cancel)
        {
            return CANCEL_BLACK;
        }
        else if (nID == ImgRepo.menu_undo)
        {
            return UNDO_BLACK;
        }
        else if (nID == ImgRepo.menu_point_black)
        {
            return POINT_BLACK;
        }
        else if (nID == ImgRepo.menu_polyline)
        {
            return POLYLINE_BLACK;
        }
        else if (nID == ImgRepo.menu_polygon)
        {
            return POLYGON_BLACK;
        }
        else if (nID == ImgRepo.menu_scribble)
        {
            return SCRIBBLE_BLACK;
        }
        else if (nID == ImgRepo.menu_fulcrum)
        {
            return FULCRUM_BLACK;
        }
        else if (nID == ImgRepo.menu_camera_black)
        {
            // The camera icon yields PHOTO_BLACK, 515, which fills the gap between 514 and 516 in
            // the drawer range.
            return PHOTO_BLACK;
        }
        else if (nID == ImgRepo.menu_save_black)
        {
            return SAVE_BLACK;
        }
        else if (nID == ImgRepo.menu_hand)
        {
            return HAND_BLACK;
        }
        else  if(nID==ImgRepo.menu_help)
        {
            return HELP_BLACK;
        }
        else  if(nID==ImgRepo.ic_settings_white)
        {
            // Only the white settings drawable maps to SETTINGS, 526.
            return SETTINGS;
        }
        else if (nID == ImgRepo.ic_sap_server_black)
        {
            return SAP_SERVER_BLACK;
        }
        else if(nID==ImgRepo.menu_guidance_black||nID==ImgRepo.menu_guidance_green)
        {
            // Both the black and the green guidance icons map to GUIDANCE_BLACK, 519, so the code
            // does not depend on which variant the item shows.
            return GUIDANCE_BLACK;
        }
        else if(nID==ImgRepo.menu_navigation_black)
        {
            return START_NAVIGATION_BLACK;
        }
        else if(nID==ImgRepo.menu_directions_black)
        {
            return DIRECTIONS_BLACK;
        }
        else if(nID==ImgRepo.menu_geolocation_black)
        {
            return CURRENT_LOCATION_BLACK;
        }
        else if(nID==ImgRepo.menu_map_black)
        {
            return ROUTE_MAP_BLACK;
        }
        else if (nID == ImgRepo.menu_storage)
        {
            return STORAGE;
        }
        else if (nID == ImgRepo.ic_map_internals)
        {
            return INTERNALS_MAP_BLACK;
        }
        else if (nID == ImgRepo.ic_internals_menu_back)
        {
            return INTERNALS_MENU_BACK;
        }
        // Unmatched drawable ids fall through to MD_DEFAULT, -1.
        return MD_DEFAULT;
    }

    //OnMapClicks
    public static int onMapClickItemConstant(int id)
    {
        // Maps the id of a clicked on-map view to a 7xx code; a click on R.id.scaleBar, for
        // instance, returns SCALEBAR, 701, and the venue route buttons cover 703 to 707.
        if( id==R.id.editmodeTv)
        {
            return EDIT_MODE_TEXT;
        }
        else if( id==R.id.scaleBar)
        {
            return SCALEBAR;
        }
        else if( id==R.id.rss_feed_msg)
        {
            return RSS_FEED_MSG;
        }
        else if( id==R.id.start_location_button)
        {
            return VENUE_ROUTE_START;
        }
        else if( id==R.id.end_location_button)
        {
            return VENUE_ROUTE_END;
        }
        else if( id==R.id.show_venue_route)
        {
            return VENUE_SHOW_ROUTE;
        }
        else if( id==R.id.start_location_clear)
        {
            return VENUE_START_LOC_CLEAR;
        }
        else if( id==R.id.end_location_clear)
        {
            return VENUE_END_LOC_CLEAR;
        }
        // Any other view id gives ONMAPCLICK_DEFAULT, -1.
        return ONMAPCLICK_DEFAULT;
    }

    public static int routingMenuItemConstant(int id)
    {
       // Maps routing menu item ids to 8xx codes. Transport modes and navigation or simulation
       // give 804 to 809, and the three route size items give the truck size codes 810 to 812.
       if(id==R.id.car_routing)
        {
            return CAR_ROUTING;
        }
        else if(id==R.id.pedestrian_routing)
        {
            return PEDESTRIAN_ROUTING;
        }
        else if(id==R.id.public_transit_routing)
        {
            return PUBLIC_TRANSIT_ROUTING;
        }
        else if(id==R.id.truck_routing)
        {
            return TRUCK_ROUTING;
        }
        else if(id==R.id.routing_navigation)
        {
            return ROUTING_NAVIGATION;
        }
        else if(id==R.id.routing_simulation)
        {
            return ROUTING_SIMULATION;
        }
        else if(id==R.id.route_small)
        {
            return TRUCK_SMALL;
        }
        else if(id==R.id.route_medium)
        {
            return TRUCK_MEDIUM;
        }
        else if(id==R.id.route_large)
        {
            return TRUCK_LARGE;
        }

        // All four defaults share the value -1, so a caller cannot tell which lookup failed from
        // the result alone.
        return ROUTING_DEFAULT;

    }
}
