// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapRasterTileSource:
// a layer of raster tiles addressed by x, y and zoom, supplied by a subclass.
package com.here.android.mpa.mapping;

public abstract class MapRasterTileSource {
    public enum Transparency { ON, OFF }

    /** A tile's bytes together with the outcome of fetching it. */
    public static class TileResult {
        public enum Error { NONE, NOT_FOUND, NOT_READY }

        private final Error error;
        private final byte[] data;

        public TileResult(Error error, byte[] data) {
            this.error = error;
            this.data = data;
        }

        public Error getError() { return error; }
    }

    private MapOverlayType overlayType = MapOverlayType.FOREGROUND_OVERLAY;
    private Transparency transparency = Transparency.OFF;
    private boolean cachingEnabled = true;

    public abstract boolean hasTile(int x, int y, int zoomLevel);

    public abstract TileResult getTileWithError(int x, int y, int zoomLevel);

    public MapOverlayType getOverlayType() { return overlayType; }

    public MapRasterTileSource setOverlayType(MapOverlayType overlayType) {
        this.overlayType = overlayType;
        return this;
    }

    public MapRasterTileSource setTransparency(Transparency transparency) {
        this.transparency = transparency;
        return this;
    }

    public MapRasterTileSource setCachingEnabled(boolean enabled) {
        cachingEnabled = enabled;
        return this;
    }
}
