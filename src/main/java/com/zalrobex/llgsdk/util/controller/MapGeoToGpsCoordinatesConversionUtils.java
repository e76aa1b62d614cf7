package com.zalrobex.llgsdk.util.controller;

import android.text.Html;

import java.text.DecimalFormat;

public class MapGeoToGpsCoordinatesConversionUtils {

    /**
     * Convert decimal latitude/longitude to degrees, minutes and seconds text.
     *
     * @param lat latitude in decimal degrees
     * @param lng longitude in decimal degrees
     * @return latitude and longitude text, each followed by its direction
     */
    public static String[] geoToGpsCoordinateConversion(double lat, double lng) {
        String String_lat, String_lng;//values passed to string for conversion
        String m;

        String NS = "", EW = "";
        // Directions are taken before the absolute values below remove the signs.
        String[] direction = getDirections(lat, lng);
        NS = direction[0];
        EW = direction[1];
        // Absolute values keep degrees, minutes and seconds non-negative; only the direction
        // letter carries the sign.
        if (lat < 0) {
            lat = -lat;
        }
        if (lng < 0) {
            lng = -lng;
        }

        //LATITUDE
        int deg = (int) lat;
        String String_deg = "";
        String String_min = "";
        String String_sec = "";
        // E.g. 12.5125 gives deg 12, min 30.75 → 30, sec 45.0. The float cast limits precision.
        float min = (float) (lat - deg) * 60;

        int min1 = (int) min;
        float sec = Math.round((min - min1) * 600) / 10f;
        if (sec >= 60) {
            sec = 0;
            min1++;
        }
        if (min1 >= 60) {
            min1 = 0;
            deg++;
        }
        String_deg = String.valueOf(deg);
        String_min = String.valueOf(min1);
        // "00.0" pads to two integer digits and one decimal, e.g. 5.3 becomes "05.3". The
        // separator follows the default locale.
        String_sec = new DecimalFormat("00.0").format(sec);
        // String concatenation keeps only the text of the Spanned that fromHtml returns, so any
        // styling is dropped.
        m = Html.fromHtml(String_deg + "&lt;sup&gt;&lt;small&gt;o&lt;/small&gt;&lt;/sup&gt") + " ";
        m += Html.fromHtml(String_min + "&lt;sup&gt;&lt;small&gt;'&lt;/small&gt;&lt;/sup&gt") + " ";
        m += Html.fromHtml(String_sec + "&lt;sup&gt;&lt;small&gt;''&lt;/small&gt;&lt;/sup&gt") + NS;
        String_lat = m;

        //LONGITUDE
        deg = (int) lng;

        min = (float) (lng - deg) * 60;

        min1 = (int) min;
        sec = Math.round((min - min1) * 600) / 10f;
        if (sec >= 60) {
            sec = 0;
            min1++;
        }
        if (min1 >= 60) {
            min1 = 0;
            deg++;
        }
        String_deg = String.valueOf(deg);
        String_min = String.valueOf(min1);
        String_sec = new DecimalFormat("00.0").format(sec);
        m = Html.fromHtml(String_deg + "&lt;sup&gt;&lt;small&gt;o&lt;/small&gt;&lt;/sup&gt") + " ";
        m += Html.fromHtml(String_min + "&lt;sup&gt;&lt;small&gt;'&lt;/small&gt;&lt;/sup&gt") + " ";
        m += Html.fromHtml(String_sec + "&lt;sup&gt;&lt;small&gt;''&lt;/small&gt;&lt;/sup&gt") + EW;
        String_lng = m;
        return new String[]{String_lat, String_lng};
    }

    //Return NS and EW depending on the latitude and longitude
    public static String[] getDirections(double lat, double lng) {
        String NS = "", EW = "";
        // A zero on either axis matches no branch of the chain; only the zero axis keeps an empty
        // letter, e.g. lat 0 with lng 10 gives "" and "E".
        if (lat > 0 && lng > 0) {
            NS = "N";
            EW = "E";
        } else if (lat > 0 && lng < 0) {
            NS = "N";
            EW = "W";
        } else if (lat < 0 && lng < 0) {
            NS = "S";
            EW = "W";
        } else if (lat < 0 && lng > 0) {
            NS = "S";
            EW = "E";
        }
        if (lat == 0 && lng != 0) {
            EW = lng > 0 ? "E" : "W";
        }
        if (lng == 0 && lat != 0) {
            NS = lat > 0 ? "N" : "S";
        }
        return new String[]{NS, EW};
    }

}
