// Stand-in for the HERE Android SDK class com.here.android.mpa.common.ViewObject:
// the base of everything that can be selected on the map.
package com.here.android.mpa.common;

public abstract class ViewObject {
    public enum Type { USER_OBJECT, PROXY_OBJECT }

    public abstract Type getBaseType();
}
