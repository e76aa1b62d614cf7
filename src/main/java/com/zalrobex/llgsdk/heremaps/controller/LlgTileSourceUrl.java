/*
 * Builds a download URL for each tile of a URL-based layer, with caching off. The constructor
 * picks the overlay type from the layer type, and setIsBaseLayer can replace it later. getUrl
 * starts from a quad-key default and overrides it by layer type. For WMTS it builds a GetTile
 * query from the layer's fields, unless the layer gives a tile URL template, in which case the
 * template's placeholders are filled instead.
 */
package com.zalrobex.llgsdk.heremaps.controller;

import com.here.android.mpa.mapping.MapOverlayType;
import com.here.android.mpa.mapping.UrlMapRasterTileSourceBase;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.util.util.Trace;

public class LlgTileSourceUrl extends UrlMapRasterTileSourceBase {

    private static final String TAG = "LlgTileSourceUrl.java";

    /**
     * The %s receives the quad key; this is the result for any layer type that getUrl does not
     * match.
     */
    private static final String URL_FORMAT = "http://1.communitymaptiles.nokia.com/tilehub/live/map/png/%s";

    private LayersItem mConfigLayer;
    private MapOverlayType mOverlayType;

    public LlgTileSourceUrl(LayersItem layer) {
        mConfigLayer = layer;
        mOverlayType = MapOverlayType.FOREGROUND_OVERLAY;
        // wmts.overlay becomes AREA_OVERLAY, wmts.base becomes BACKGROUND_REPLACEMENT, and every
        // other type keeps FOREGROUND_OVERLAY.
        if( mConfigLayer.getType().equals("wmts.overlay") ) {
            mOverlayType = MapOverlayType.AREA_OVERLAY;
        }else if( mConfigLayer.getType().equals("wmts.base") ) {
            mOverlayType = MapOverlayType.BACKGROUND_REPLACEMENT;
        }

        setOverlayType(mOverlayType);
        
        setTransparency(Transparency.ON);
		setCachingEnabled(false);
    }

	@Override
	public String getUrl(int x, int y, int zoom) {

        if(mConfigLayer == null) return null;

		String quad = MapTileSystemHelper.tileXYToQuadKey(x, y, zoom);
		String url = null;
		try {
	      url =  String.format(URL_FORMAT, quad);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // These path-style sources take zoom, then x, then y.
        if( mConfigLayer.getType().equals("openstreetmap") ){
            url = String.format("http://tile.openstreetmap.org/%d/%d/%d.png", zoom, x, y);
        }

        if( mConfigLayer.getType().equals("mapquest") ){
            url = String.format("http://otile1.mqcdn.com/tiles/1.0.0/osm/%d/%d/%d.png", zoom, x, y);
        }

        if( mConfigLayer.getType().equals("wmts.base") ||
                mConfigLayer.getType().equals("wmts.overlay") ){
            String baseUrl = mConfigLayer.getUrl();
            String layerName = mConfigLayer.getIdentifier();
            String style = mConfigLayer.getStyle();
            String matrix = mConfigLayer.getMatrix();
            String format = mConfigLayer.getFormat();
            String tileUrl = mConfigLayer.getTileUrl();

            // WMTS rows are y and columns are x, so x=5, y=9, zoom=4 gives
            // TILEMATRIX=4&TILEROW=9&TILECOL=5; the base URL is joined directly in front of the
            // query.
            url = baseUrl + String.format("?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=%s&STYLE=%s&TILEMATRIXSET=%s&TILEMATRIX=%d&TILEROW=%d&TILECOL=%d&FORMAT=%s", layerName, style, matrix, zoom, y , x, format);
            // A non-empty template takes precedence; for example
            // "{TileMatrix}/{TileRow}/{TileCol}" with x=5, y=9, zoom=4 becomes "4/9/5".
            if(mConfigLayer.getTileUrl() != null && !mConfigLayer.getTileUrl().isEmpty()){
                url = tileUrl.replace("{Style}", style)
                        .replace("{TileMatrixSet}", matrix)
                        .replace("{TileMatrix}", String.valueOf(zoom))
                        .replace("{TileRow}", String.valueOf(y))
                        .replace("{TileCol}", String.valueOf(x));
            }
        }

		return url;
	}

    /**
     * This overrides the constructor's choice for every layer type: a base layer gets
     * BACKGROUND_REPLACEMENT and any other gets AREA_OVERLAY.
     */
    public void setIsBaseLayer(boolean value){
        if(value){
            mOverlayType = MapOverlayType.BACKGROUND_REPLACEMENT;
        }
        else {
            mOverlayType = MapOverlayType.AREA_OVERLAY;
        }
        setOverlayType(mOverlayType);
        Trace.d(TAG, "LlgTileSourceURL: mOverlayType: " + mOverlayType.toString()) ;

    }


}
