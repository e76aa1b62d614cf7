// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.MapProxyObject:
// an object the map itself shows (not added by the app).
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.ViewObject;

public abstract class MapProxyObject extends ViewObject {
    public enum Type { TRAFFIC_EVENT }

    public abstract Type getType();

    @Override
    public ViewObject.Type getBaseType() {
        return ViewObject.Type.PROXY_OBJECT;
    }
}
