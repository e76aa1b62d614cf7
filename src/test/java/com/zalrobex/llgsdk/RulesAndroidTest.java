package com.zalrobex.llgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.mapping.Map;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;
import com.zalrobex.llgsdk.util.controller.MapGeoToGpsCoordinatesConversionUtils;
import com.zalrobex.llgsdk.util.util.RestrictedCharsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rules that need the Android runtime: the restricted-character input filter,
 * the GPS (degrees, minutes, seconds) coordinate text and zooming the map to a set of points.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesAndroidTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nameFieldDropsRestrictedCharsAndSaysSo() {
        // the filters SingleEditFieldDialog puts on its field
        EditText field = new EditText(context);
        field.setFilters(new InputFilter[]{new RestrictedCharsUtil(context), new InputFilter.LengthFilter(500)});

        field.setText("Valve 2001");
        assertNull(ShadowToast.getLatestToast());

        field.getText().insert(5, "\"A\\");
        assertEquals("ValveA 2001", field.getText().toString());
        assertEquals("These characters are not allowed: \"\\", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsCoordinateTextInDegreesMinutesSeconds() {
        // as LatLonGO.measurementResultSetText shows it in GPS mode:
        // 43.5309 = 43 deg 31.854 min = 43 deg 31 min 51.24 s; 172.6367 = 172 deg 38 min 12.12 s
        String[] dms = MapGeoToGpsCoordinatesConversionUtils.geoToGpsCoordinateConversion(-43.5309, 172.6367);
        String shown = Html.fromHtml(String.format(context.getString(R.string.format_gps_coordinates), dms[0], dms[1])).toString();
        assertEquals("GPS: 43o 31' 51.2''S, 172o 38' 12.1''E", shown);

        // 0.1275 deg = 7.65 min = 7 min 39 s
        dms = MapGeoToGpsCoordinatesConversionUtils.geoToGpsCoordinateConversion(51.5, -0.1275);
        assertEquals("51o 30' 00.0''N", Html.fromHtml(dms[0]).toString());
        assertEquals("0o 7' 39.0''W", Html.fromHtml(dms[1]).toString());

        // seconds that round to 60 carry into the minute and degree; on the prime meridian the
        // latitude keeps its letter
        dms = MapGeoToGpsCoordinatesConversionUtils.geoToGpsCoordinateConversion(10.99999, 0);
        assertEquals("11o 0' 00.0''N", Html.fromHtml(dms[0]).toString());
    }

    @Test
    public void zoomToIncludePointsFramesThemAll() {
        LlgHereMapUtils utils = new LlgHereMapUtils();
        utils.map = new Map(new View(context));
        // valve 2001, hydrant 2101, pump station 3001
        ArrayList<LlgLocation> points = new ArrayList<>(Arrays.asList(new LlgLocation(-43.5285, 172.6367),
                new LlgLocation(-43.5309, 172.6367), new LlgLocation(-43.5290, 172.6390)));
        utils.zoomToIncludePoints(points);
        GeoBoundingBox box = utils.map.getBoundingBox();
        double north = box.getTopLeft().getLatitude(), south = box.getBottomRight().getLatitude();
        double west = box.getTopLeft().getLongitude(), east = box.getBottomRight().getLongitude();
        for (LlgLocation p : points) {
            assertTrue(p.lat <= north + 1e-9 && p.lat >= south - 1e-9 && p.lon >= west - 1e-9 && p.lon <= east + 1e-9);
        }
        // fitted, not merely somewhere around them: one side of the view spans the points
        assertTrue(east - west < 0.0023 * 1.01 || north - south < 0.0024 * 1.01);

        utils.zoomToIncludePoints(new ArrayList<>(Arrays.asList(new LlgLocation(-43.5309, 172.6367))));
        ShadowLooper.idleMainLooper();
        assertEquals(-43.5309, utils.map.getCenter().getLatitude(), 1e-9);
        assertEquals(172.6367, utils.map.getCenter().getLongitude(), 1e-9);
    }
}
