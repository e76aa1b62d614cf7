// Stand-in for the HERE Android SDK class com.here.android.mpa.odml.MapPackage: a node of the
// offline map package tree (here_map_packages.json); a group's size and state come from its children.
package com.here.android.mpa.odml;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapPackage {
    public enum InstallationState {
        NOT_INSTALLED, PARTIALLY_INSTALLED, INSTALLED
    }

    private final int id;
    private final String title;
    private final long sizeKb;
    private final MapPackage parent;
    private final List<MapPackage> children = new ArrayList<>();
    boolean installed;

    MapPackage(JsonObject node, MapPackage parent) {
        this.id = node.get("id").getAsInt();
        this.title = node.get("title").getAsString();
        this.sizeKb = node.has("sizeKb") ? node.get("sizeKb").getAsLong() : 0;
        this.parent = parent;
        if (node.has("children")) {
            for (JsonElement e : node.getAsJsonArray("children")) {
                children.add(new MapPackage(e.getAsJsonObject(), this));
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public MapPackage getParent() {
        return parent;
    }

    public List<MapPackage> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** Size in KB: the package's own data, or the sum of its children. */
    public long getSize() {
        long size = sizeKb;
        for (MapPackage c : children) {
            size += c.getSize();
        }
        return size;
    }

    public InstallationState getInstallationState() {
        if (children.isEmpty()) {
            return installed ? InstallationState.INSTALLED : InstallationState.NOT_INSTALLED;
        }
        int full = 0, some = 0;
        for (MapPackage c : children) {
            InstallationState s = c.getInstallationState();
            full += s == InstallationState.INSTALLED ? 1 : 0;
            some += s != InstallationState.NOT_INSTALLED ? 1 : 0;
        }
        return full == children.size() ? InstallationState.INSTALLED
                : some > 0 ? InstallationState.PARTIALLY_INSTALLED : InstallationState.NOT_INSTALLED;
    }

    MapPackage find(int packageId) {
        if (id == packageId) {
            return this;
        }
        for (MapPackage c : children) {
            MapPackage found = c.find(packageId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Marks this package and every package below it. */
    void setInstalled(boolean value) {
        installed = value;
        for (MapPackage c : children) {
            c.setInstalled(value);
        }
    }
}
