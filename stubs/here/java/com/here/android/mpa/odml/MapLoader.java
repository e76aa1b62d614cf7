// Stand-in for the HERE Android SDK class com.here.android.mpa.odml.MapLoader: lists the offline
// map packages of here_map_packages.json, installs and uninstalls them (the state is kept for the
// process), checks for and performs map data updates, and reports progress to its listeners on the
// main looper.
package com.here.android.mpa.odml;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.here.android.mpa.internal.ServiceData;

import java.util.ArrayList;
import java.util.List;

public class MapLoader {
    /**
     * No map data is downloaded or removed here, unlike the SDK; every accepted install, uninstall
     * or update finishes after ten steps 100 ms apart, about one second, reporting progress 10, 20
     * and so on up to 100.
     */
    private static final int STEPS = 10;
    private static final long STEP_MS = 100;

    public enum ResultCode {
        OPERATION_SUCCESSFUL, INVALID_PARAMETERS, NO_CONNECTIVITY, NO_UPDATE_TO_PERFORM, NOT_ENOUGH_DISK_SPACE,
        OPERATION_CANCELLED, SERVER_NOT_RESPONDING, UNEXPECTED_ERROR, OPERATION_BUSY, OPERATION_NOT_ALLOWED,
        FATAL_ERROR
    }

    public interface Listener {
        void onProgress(int percent);

        void onInstallationSize(long diskSize, long networkSize);

        void onGetMapPackagesComplete(MapPackage rootPackage, ResultCode resultCode);

        void onCheckForUpdateComplete(boolean updateAvailable, String currentMapVersion, String newestMapVersion,
                                      ResultCode resultCode);

        void onPerformMapDataUpdateComplete(MapPackage rootPackage, ResultCode resultCode);

        void onInstallMapPackagesComplete(MapPackage rootPackage, ResultCode resultCode);

        void onUninstallMapPackagesComplete(MapPackage rootPackage, ResultCode resultCode);
    }

    private enum Kind { INSTALL, UNINSTALL, UPDATE }

    private static MapLoader sInstance;
    private final List<Listener> listeners = new ArrayList<>();
    private final MapPackage root;
    private String mapVersion;
    private final String newestMapVersion;
    private Operation current;

    private MapLoader() {
        JsonObject data = ServiceData.load("here_map_packages.json");
        JsonObject rootNode = data.has("root") ? data.getAsJsonObject("root") : new JsonObject();
        if (!rootNode.has("id")) {
            rootNode.addProperty("id", 0);
            rootNode.addProperty("title", "World map");
        }
        root = new MapPackage(rootNode, null);
        mapVersion = ServiceData.text(data, "mapVersion");
        newestMapVersion = ServiceData.text(data, "newestMapVersion");
    }

    public static synchronized MapLoader getInstance() {
        if (sInstance == null) {
            sInstance = new MapLoader();
        }
        return sInstance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private List<Listener> listeners() {
        return new ArrayList<>(listeners);
    }

    public boolean getMapPackages() {
        ServiceData.post(() -> {
            for (Listener l : listeners()) {
                l.onGetMapPackagesComplete(root, ResultCode.OPERATION_SUCCESSFUL);
            }
        });
        return true;
    }

    public boolean checkForMapDataUpdate() {
        ServiceData.post(() -> {
            for (Listener l : listeners()) {
                l.onCheckForUpdateComplete(!mapVersion.equals(newestMapVersion), mapVersion, newestMapVersion,
                        ResultCode.OPERATION_SUCCESSFUL);
            }
        });
        return true;
    }

    public boolean performMapDataUpdate() {
        return start(Kind.UPDATE, new ArrayList<>());
    }

    public boolean installMapPackages(List<Integer> packageIds) {
        return start(Kind.INSTALL, packageIds);
    }

    public boolean uninstallMapPackages(List<Integer> packageIds) {
        return start(Kind.UNINSTALL, packageIds);
    }

    /** Stops the running install, uninstall or update; it reports OPERATION_CANCELLED. */
    public boolean cancelCurrentOperation() {
        if (current == null) {
            return false;
        }
        // Cancellation only takes effect when the next step runs, up to 100 ms later, which then
        // reports OPERATION_CANCELLED.
        current.cancelled = true;
        return true;
    }

    private boolean start(Kind kind, List<Integer> ids) {
        List<MapPackage> packages = new ArrayList<>();
        for (Integer id : ids) {
            MapPackage p = id == null ? null : root.find(id);
            if (p != null) {
                packages.add(p);
            }
        }
        ResultCode refusal = current != null ? ResultCode.OPERATION_BUSY
                : kind != Kind.UPDATE && (packages.isEmpty() || packages.size() != ids.size()) ? ResultCode.INVALID_PARAMETERS
                : kind == Kind.UPDATE && mapVersion.equals(newestMapVersion) ? ResultCode.NO_UPDATE_TO_PERFORM
                : null;
        if (refusal != null) {
            ServiceData.post(() -> complete(kind, refusal));
            return false;
        }
        current = new Operation(kind, packages);
        if (kind == Kind.INSTALL) {
            long size = 0;
            for (MapPackage p : packages) {
                size += p.getSize();
            }
            // Both figures passed to onInstallationSize are this one summed package size; the SDK
            // reports disk and network sizes as separate amounts.
            final long total = size;
            ServiceData.post(() -> {
                for (Listener l : listeners()) {
                    l.onInstallationSize(total, total);
                }
            });
        }
        current.handler.postDelayed(current, STEP_MS);
        return true;
    }

    private void complete(Kind kind, ResultCode code) {
        for (Listener l : listeners()) {
            if (kind == Kind.INSTALL) {
                l.onInstallMapPackagesComplete(root, code);
            } else if (kind == Kind.UNINSTALL) {
                l.onUninstallMapPackagesComplete(root, code);
            } else {
                l.onPerformMapDataUpdateComplete(root, code);
            }
        }
    }

    private final class Operation implements Runnable {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Kind kind;
        final List<MapPackage> packages;
        int step;
        boolean cancelled;

        Operation(Kind kind, List<MapPackage> packages) {
            this.kind = kind;
            this.packages = packages;
        }

        @Override
        public void run() {
            if (cancelled) {
                current = null;
                complete(kind, ResultCode.OPERATION_CANCELLED);
                return;
            }
            step++;
            for (Listener l : listeners()) {
                l.onProgress(step * 100 / STEPS);
            }
            if (step < STEPS) {
                handler.postDelayed(this, STEP_MS);
                return;
            }
            for (MapPackage p : packages) {
                p.setInstalled(kind == Kind.INSTALL);
            }
            if (kind == Kind.UPDATE) {
                mapVersion = newestMapVersion;
            }
            current = null;
            complete(kind, ResultCode.OPERATION_SUCCESSFUL);
        }
    }
}
