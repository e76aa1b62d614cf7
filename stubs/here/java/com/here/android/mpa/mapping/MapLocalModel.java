// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapLocalModel:
// a textured LocalMesh placed at an anchor coordinate.
package com.here.android.mpa.mapping;

import android.graphics.PointF;
import android.graphics.RectF;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;

public class MapLocalModel extends MapObject {
    private LocalMesh mesh;
    private Image texture;
    private GeoCoordinate anchor;
    private float scale = 1f;
    private boolean dynamicScalingEnabled;
    private float yaw;

    public MapLocalModel() {
    }

    @Override
    public Type getType() {
        return Type.LOCAL_MODEL;
    }

    public MapLocalModel setMesh(LocalMesh mesh) {
        this.mesh = mesh;
        return this;
    }

    public MapLocalModel setTexture(Image texture) {
        this.texture = texture;
        return this;
    }

    public MapLocalModel setAnchor(GeoCoordinate anchor) {
        this.anchor = anchor;
        return this;
    }

    public MapLocalModel setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public MapLocalModel setDynamicScalingEnabled(boolean enabled) {
        dynamicScalingEnabled = enabled;
        return this;
    }

    public MapLocalModel setYaw(float yaw) {
        this.yaw = yaw;
        return this;
    }

    /**
     * Texture, yaw and dynamic scaling are only stored and no mesh is drawn; selection uses the
     * mesh extent times scale in metres around the anchor, ignoring yaw and dynamic scaling.
     */
    private float pixelExtent(Map map) {
        double metres = mesh == null ? 0 : mesh.extent() * scale;
        return (float) (metres / map.metresPerPixel(anchor.getLatitude()));
    }

    @Override
    RectF pixelBounds(Map map) {
        if (anchor == null) return null;
        PointF p = map.toPixel(anchor);
        float r = Math.max(Map.SELECT_TOLERANCE, pixelExtent(map));
        return new RectF(p.x - r, p.y - r, p.x + r, p.y + r);
    }

    @Override
    boolean hit(Map map, float x, float y) {
        RectF r = pixelBounds(map);
        return r != null && r.contains(x, y);
    }
}
