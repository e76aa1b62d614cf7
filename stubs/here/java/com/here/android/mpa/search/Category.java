// Stand-in for the HERE Android SDK class com.here.android.mpa.search.Category: a place category.
package com.here.android.mpa.search;

public class Category {
    private final String id;
    private final String name;

    Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
