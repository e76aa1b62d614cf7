// Stand-in for the HERE Android SDK class com.here.android.mpa.venues3d.Content: the name of a space.
package com.here.android.mpa.venues3d;

public class Content {
    private final String name;

    Content(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
