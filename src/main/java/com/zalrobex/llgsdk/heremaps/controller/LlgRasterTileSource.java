/*
 * Supplies raster tiles for one configured layer, drawn as a transparent foreground overlay. Tile
 * bytes come from one of three places: a white tile loaded from an app asset for the white and
 * photo layer names, an image tile generator for photo-tiling layers, or SpatialData for the rest.
 * An embedded Base64 tile fills in when SpatialData returns nothing. The map calls hasTile and
 * getTileWithError for each tile, and for "world" layers both photo and SpatialData lookups shift
 * x and y by 2^(zoom-1) and lower zoom by a fixed offset. Layers of URL-based types also get a
 * companion LlgTileSourceUrl, whose overlay type follows setIsBaseLayer.
 */
package com.zalrobex.llgsdk.heremaps.controller;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.here.android.mpa.mapping.MapOverlayType;
import com.here.android.mpa.mapping.MapRasterTileSource;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LlgRasterTileSource extends MapRasterTileSource {

    private static final String TAG = "LlgRasterTileSource.java";

    public static final String LAYER_NAME_WHITE_TILES = "White Tiles";
    public static final String LAYER_NAME_PHOTO_TILES = "Photo Tiles";

    /**
     * Decoded once per instance in the constructor into transparentTileByteArray, the bytes cached
     * for SpatialData lookups that come back null or empty.
     */
    public static String transparentBase64EncodedString = "iVBORw0KGgoAAAANSUhEUgAAAQAAAAEAAQMAAABmvDolAAAAA1BMVEX///+nxBvIAAAAAXRSTlMAQObYZgAAAB9JREFUeF7twAEJAAAAwjD7pzbHYVscAAAAAAAAAMABIQAAAYNlD+QAAAAASUVORK5CYII=";
    public LayersItem mConfigLayer;
    private ImageTileGenerator mImageTileGenerator;
    public boolean isUrlSource = false;
    private LlgTileSourceUrl urlSource = null;
    private boolean mIsBaseLayer = false;
    /**
     * Cache for SpatialData tiles, keyed by the requested coordinates before any world
     * translation; only getTileWithError fills it.
     */
    private Map<String, byte[]> imageMap = new HashMap<>();
    private static final String LAYER_TILE = "WhiteTile.png";
    /**
     * Set only for the two layer names in the constructor and null otherwise; hasTile and both
     * tile getters use its nullness to decide whether a white fallback exists.
     */
    private byte[] whiteTileByteArray;
    private byte[] transparentTileByteArray;

    public LlgRasterTileSource(LayersItem layer) {
        mConfigLayer = layer;
        setOverlayType(MapOverlayType.FOREGROUND_OVERLAY);
        setTransparency(Transparency.ON);
        // Caching is turned on only for photo-tiling layers.
        setCachingEnabled(mConfigLayer.isPhotoTiling());

        // getType() is dereferenced here, so a named layer must have a non-null type.
        if(mConfigLayer.getName() != null){
            // Four layer types get a URL source, and both checks do the same thing.
            if(mConfigLayer.getType().equals("openstreetmap") || mConfigLayer.getType().equals("mapquest") ) {
                urlSource = new LlgTileSourceUrl(mConfigLayer);
                isUrlSource = true;
            }
            if(  mConfigLayer.getType().equals("wmts.base") || mConfigLayer.getType().equals("wmts.overlay") ) {
                urlSource = new LlgTileSourceUrl(mConfigLayer);
                isUrlSource = true;
            }
        }

        if(mConfigLayer.getName() != null)
        switch(mConfigLayer.getName()){
            case LAYER_NAME_WHITE_TILES:
            case LAYER_NAME_PHOTO_TILES:
                // Reads the asset through Globals.llgActivitycontext, so that context must be set
                // before a layer with one of these names is built.
                whiteTileByteArray = byteArrayFromImageFile();
                break;
        }

        transparentTileByteArray = convertImageToByteArray(transparentBase64EncodedString);
        mImageTileGenerator = new ImageTileGenerator();
    }


    /**
     * The asset is decoded to a Bitmap and then re-encoded, so the stored white tile is JPEG bytes
     * whatever the asset's own format.
     */
    private byte [] byteArrayFromImageFile() {
        Bitmap bmp = getBitmapFromAsset();
        return getImageByteArray(bmp);
    }

    private byte [] convertImageToByteArray(String encodedString){
        byte [] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
        return encodeByte;
    }
    /**
     * A failed open is only printed; the stream is closed after decoding whether or not decoding
     * succeeded.
     */
    private Bitmap getBitmapFromAsset(){
        AssetManager assetManager = Globals.llgActivitycontext.getAssets();

        InputStream istr = null;
        try {
            istr = assetManager.open(LAYER_TILE);
        } catch (IOException e) {
            e.printStackTrace();

        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            try {
                istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;

    }

    /**
     * Compresses at JPEG quality 80, so the bitmap passed in must be non-null.
     */
    private byte [] getImageByteArray(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        byte[] byteArray = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArray;
    }

    public LlgTileSourceUrl getURLSource(){
        return urlSource;
    }

    public LayersItem getLayer() {
        return mConfigLayer;
    }

    public String getLayerName() {
        return mConfigLayer.getName();
    }

    public boolean isBaseLayer(){
        return mIsBaseLayer;
    }

    /**
     * Only the companion URL source changes its overlay type; this source's own overlay type is
     * logged but left as set in the constructor.
     */
    public void setIsBaseLayer(boolean value){
        mIsBaseLayer = value;
        Trace.d(TAG, "overlayType: " + getOverlayType().toString());

        if(urlSource != null) {
            urlSource.setIsBaseLayer(mIsBaseLayer);
        }
    }


    /**
     * For a world layer at zoom 3, x = 6 becomes 6 - 4 = 2 before the range check. The result is
     * true whenever a white tile was loaded, because getPhotoTileWithError can then always return
     * bytes.
     */
    private boolean hasPhotoTile(int x, int y, int zoom){
        int zoomOffset = (int)LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS;
        if(mConfigLayer.isWorld()) {
            x = (int) (x - Math.pow(2,zoom-1));
            y = (int) (y - Math.pow(2,zoom-1));
            zoom -= zoomOffset;
        }

        if (zoom >= 0 && zoom <= 2 && x >= 0 && y >= 0 && mImageTileGenerator.hasImageTile(x, y, zoom)
                && whiteTileByteArray != null) {
            return true;
        }

        return whiteTileByteArray != null;
    }

    /**
     * Returns the generator's tile, or else the white tile, always with error NONE, and returns
     * null only when neither exists so that getTileWithError goes on to its other paths.
     */
    private TileResult getPhotoTileWithError(int x, int y, int zoom){

        int zoomOffset = (int)LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS;

        if(mConfigLayer.isWorld()) {
            x = (int) (x - Math.pow(2,zoom-1));
            y = (int) (y - Math.pow(2,zoom-1));
            zoom -= zoomOffset;
        }

        byte[] byteArray = null;
        // The generator is queried only for non-negative translated coordinates; negative ones go
        // straight to the white fallback.
        if(zoom >= 0 && x >= 0 && y >= 0) {
            byteArray = mImageTileGenerator.getImageTile(x, y, zoom);
            Trace.e("getTile","getTile at " + x + " - " + y + " - " + zoom + "  >>  " + Arrays.toString(byteArray));
        }

        TileResult.Error error = TileResult.Error.NONE;

        if (byteArray == null || byteArray.length == 0){
            if (whiteTileByteArray != null) {
                byteArray = whiteTileByteArray;
            }
        }

        TileResult result = new TileResult(error, byteArray);

        if(byteArray != null){
            return result;
        }

        return null;
    }


    @Override
    public boolean hasTile(int x, int y, int zoom) {

        // Layers without a name never report tiles.
        if(mConfigLayer.getName() == null)
            return false;

        // A white layer whose asset loaded claims a tile at every coordinate.
        if (whiteTileByteArray != null && mConfigLayer.getName().equals(LAYER_NAME_WHITE_TILES)) {
            return true;
        }

        if (mConfigLayer.isPhotoTiling()) {
            return hasPhotoTile(x, y, zoom);
        }

        // SpatialData takes zoom before x and y.
        return SpatialData.getInstance().hasTile(mConfigLayer.getName(), zoom, x, y);
    }


    @Override
    public TileResult getTileWithError(int x, int y, int zoom) {

        // A photo result wins; null falls through to the name check and the cached SpatialData
        // path.
        if (mConfigLayer.isPhotoTiling()) {
            TileResult result = getPhotoTileWithError(x, y, zoom);
            if(result != null)
                return result;
        }


        TileResult result = null;

       // The white layer returns the same asset bytes for every coordinate, or NOT_FOUND with null
       // data if the asset was not loaded.
       if(mConfigLayer.getName().equals(LAYER_NAME_WHITE_TILES)){
            byte [] tile = whiteTileByteArray;
           TileResult.Error error = TileResult.Error.NONE;
           if(whiteTileByteArray == null)
               error = TileResult.Error.NOT_FOUND;

            result = new TileResult(error, tile);
           return result;
       }

        // The key is built before zoom is changed for world layers, so x=6, y=3, zoom=3 is stored
        // as "6 - 3 - 3" under the map's own coordinates.
        String key = x + " - " + y + " - " + zoom;
        byte[] tile = imageMap.get(key);
        TileResult.Error errorCode = TileResult.Error.NOT_READY;


        // On the first request the tile is only loaded into the cache and reported as not ready
        // without data; later requests return the cached tile.
        if(tile == null) {
                int translateZoom = 0;
                int translateX = x;
                int translateY = y;
                byte[] loadedTile;

            // World tiles are looked up with translated coordinates plus the layer's universe and
            // world identifiers.
            if (mConfigLayer.isWorld()) {
                translateZoom = (int) LlgConstants.DEFAULT_TRANSLATED_ZOOM_LEVEL_INTERNALS;
                translateX = (int) (x - Math.pow(2,zoom-1));
                translateY = (int) (y - Math.pow(2,zoom-1));
                zoom -= translateZoom;

                loadedTile = SpatialData.getInstance().getWorldTile(mConfigLayer.getName(), mConfigLayer.getUniverse(), mConfigLayer.getWorld(), zoom, translateX, translateY);
            } else {
                loadedTile = SpatialData.getInstance().getTile(mConfigLayer.getName(), zoom, x, y);
            }

            // An empty result is cached as the fallback bytes, so the next request for this key
            // returns NONE without asking SpatialData again.
            if (loadedTile == null || loadedTile.length == 0) {
                loadedTile = transparentTileByteArray;
            }

            imageMap.put(key, loadedTile);

        }
        else{
            errorCode = TileResult.Error.NONE;
        }

        result = new TileResult(errorCode, tile);

            String mMessage = result.getError().toString();

            // The error is compared by its enum name, so only NOT_READY and other non-NONE results
            // are logged.
            if (!mMessage.equals("NONE")) {
                Trace.d(TAG, "Tiling error: " + mMessage);
            }

        return result;
    }

}
