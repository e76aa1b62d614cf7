/*
 * Checks LlgRasterTileSource against the layers that MapHarness downloads: tile presence and
 * delivery for a synchronised base layer, and the tile URLs built for web tile layer types.
 * openMap runs before each test, while closeMap runs once after the class.
 */
package com.zalrobex.llgsdk.heremaps.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.here.android.mpa.mapping.MapRasterTileSource.TileResult;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.config.util.Repository;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileSourceTest {

    @Before
    public void openMap() throws Exception {
        MapHarness.open();
    }

    @AfterClass
    public static void closeMap() {
        MapHarness.close();
    }

    private static LayersItem layer(String name, String type) {
        LayersItem l = new LayersItem();
        l.setName(name);
        l.setType(type);
        return l;
    }

    /** The City Streets layer serves the synchronised server tiles, and has none outside its area. */
    @Test
    public void layerServesSyncedTiles() throws Exception {
        // Finds the base layer named City Streets in the configuration loaded when the map was
        // opened.
        LayersItem streets = null;
        for (LayersItem l : Repository.mLayerConfigModel.getBaseLayerList()) {
            if (l.getName().equals("City Streets")) streets = l;
        }
        LlgRasterTileSource source = new LlgRasterTileSource(streets);
        // hasTile takes x, y and then zoom; tile 0,0 at zoom 15 lies outside the layer's area.
        assertTrue(source.hasTile(32097, 20793, 15));
        assertFalse(source.hasTile(0, 0, 15));
        // The first request for the tile answers NOT_READY and the same request afterwards answers
        // NONE, so the first call is expected to start preparing the tile.
        assertEquals(TileResult.Error.NOT_READY, source.getTileWithError(32097, 20793, 15).getError());
        TileResult tile = source.getTileWithError(32097, 20793, 15);
        assertEquals(TileResult.Error.NONE, tile.getError());
        // The tile bytes are read by reflection from TileResult's field named data; bytes 1 to 3
        // of a PNG file spell PNG.
        Field data = TileResult.class.getDeclaredField("data");
        data.setAccessible(true);
        assertEquals("PNG", new String((byte[]) data.get(tile), 1, 3));
    }

    /** Web tile layers get the tile server's URL for each tile; other types the quadkey URL. */
    @Test
    public void webTileUrls() {
        LlgRasterTileSource osm = new LlgRasterTileSource(layer("OSM", "openstreetmap"));
        // getUrl takes x, y and zoom, so x 3 and y 5 at zoom 3 become the path 3/3/5.
        assertEquals("http://tile.openstreetmap.org/3/3/5.png", osm.getURLSource().getUrl(3, 5, 3));

        LayersItem wmts = layer("Aerial", "wmts.overlay");
        wmts.setStyle("default");
        wmts.setMatrix("GoogleMapsCompatible");
        wmts.setTileUrl("http://127.0.0.1/wmts/{Style}/{TileMatrixSet}/{TileMatrix}/{TileRow}/{TileCol}.png");
        // In the template, TileMatrix takes the zoom, TileRow the y and TileCol the x, so 3, 5, 3
        // fills in 3/5/3 after the style and the matrix set.
        assertEquals("http://127.0.0.1/wmts/default/GoogleMapsCompatible/3/5/3.png",
                new LlgRasterTileSource(wmts).getURLSource().getUrl(3, 5, 3));

        // Other types end in a quadkey: the bits of x 3 (011) and y 5 (101) are read from the top,
        // each digit adding 1 for an x bit and 2 for a y bit, which gives 2, 1, 3.
        assertEquals("http://1.communitymaptiles.nokia.com/tilehub/live/map/png/213",
                new LlgTileSourceUrl(layer("Community", "here.community")).getUrl(3, 5, 3));
    }
}
