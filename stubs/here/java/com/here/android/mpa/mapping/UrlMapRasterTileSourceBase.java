// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.UrlMapRasterTileSourceBase:
// a raster tile source whose tiles are read from the URL a subclass builds for each tile.
package com.here.android.mpa.mapping;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class UrlMapRasterTileSourceBase extends MapRasterTileSource {

    public abstract String getUrl(int x, int y, int zoomLevel);

    @Override
    public boolean hasTile(int x, int y, int zoomLevel) {
        return getUrl(x, y, zoomLevel) != null;
    }

    @Override
    public TileResult getTileWithError(int x, int y, int zoomLevel) {
        String url = getUrl(x, y, zoomLevel);
        if (url == null) return new TileResult(TileResult.Error.NOT_FOUND, null);
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new TileResult(TileResult.Error.NONE, out.toByteArray());
        } catch (IOException e) {
            return new TileResult(TileResult.Error.NOT_FOUND, null);
        }
    }
}
