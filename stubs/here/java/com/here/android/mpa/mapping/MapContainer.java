// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapContainer:
// a group of map objects shown and hidden together; selection reports the members.
package com.here.android.mpa.mapping;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class MapContainer extends MapObject {
    private final List<MapObject> objects = new ArrayList<>();

    public MapContainer() {
    }

    @Override
    public Type getType() {
        return Type.CONTAINER;
    }

    public boolean addMapObject(MapObject object) {
        return object != null && !objects.contains(object) && objects.add(object);
    }

    @Override
    void collectVisible(List<MapObject> out) {
        if (isVisible()) for (MapObject o : objects) o.collectVisible(out);
    }

    @Override
    RectF pixelBounds(Map map) {
        RectF r = null;
        for (MapObject o : objects) {
            RectF b = o.pixelBounds(map);
            if (b == null) continue;
            if (r == null) r = new RectF(b);
            else r.union(b);
        }
        return r;
    }

    @Override
    boolean hit(Map map, float x, float y) {
        for (MapObject o : objects) if (o.isVisible() && o.hit(map, x, y)) return true;
        return false;
    }
}
