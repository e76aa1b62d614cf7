// Stand-in helper for the HERE Android SDK's online services (no SDK counterpart): reads the
// service data files, does great-circle geometry and posts callbacks to the main looper.
package com.here.android.mpa.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ServiceData {
    private static final double EARTH_RADIUS = 6371000.0;

    private ServiceData() {
    }

    /** Reads a data file from the class path root, or else from stubs/here/data under the working directory. */
    public static JsonObject load(String name) {
        try (InputStream in = ServiceData.class.getClassLoader().getResourceAsStream(name)) {
            if (in != null) {
                return parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return new JsonObject();
        }
        File file = new File(System.getProperty("user.dir"), "stubs/here/data/" + name);
        if (!file.isFile()) {
            return new JsonObject();
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return parse(reader);
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static JsonObject parse(Reader reader) {
        JsonElement element = JsonParser.parseReader(reader);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    public static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Haversine distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Initial bearing in degrees clockwise from north, in [0, 360). */
    public static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable r) {
        mainHandler().post(r);
    }
}
