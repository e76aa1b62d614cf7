// Stand-in for the HERE Android SDK's place index (no public SDK class): the places of
// here_places.json, searched by text and by distance.
package com.here.android.mpa.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.internal.ServiceData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class PlaceIndex {
    private static List<JsonObject> sPlaces;

    private PlaceIndex() {
    }

    static synchronized List<JsonObject> places() {
        if (sPlaces == null) {
            sPlaces = new ArrayList<>();
            JsonObject root = ServiceData.load("here_places.json");
            JsonArray array = root.has("places") ? root.getAsJsonArray("places") : new JsonArray();
            for (JsonElement e : array) {
                sPlaces.add(e.getAsJsonObject());
            }
        }
        return sPlaces;
    }

    static double distance(JsonObject place, GeoCoordinate c) {
        return ServiceData.distance(place.get("lat").getAsDouble(), place.get("lon").getAsDouble(),
                c.getLatitude(), c.getLongitude());
    }

    /** Places where every word of the query occurs in the name, category or address, nearest to centre first. */
    static List<JsonObject> search(String query, final GeoCoordinate centre, int max) {
        String[] words = query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : places()) {
            String text = (ServiceData.text(p, "name") + " " + ServiceData.text(p.getAsJsonObject("category"), "name")
                    + " " + new Address(p.getAsJsonObject("address")).getText() + " "
                    + ServiceData.text(p.getAsJsonObject("address"), "district")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                found.add(p);
            }
        }
        if (centre != null) {
            found.sort(Comparator.comparingDouble(p -> distance(p, centre)));
        }
        return found.size() > max ? new ArrayList<>(found.subList(0, max)) : found;
    }

    static JsonObject nearest(GeoCoordinate c, double maxMetres) {
        JsonObject best = null;
        for (JsonObject p : places()) {
            if (distance(p, c) <= maxMetres && (best == null || distance(p, c) < distance(best, c))) {
                best = p;
            }
        }
        return best;
    }
}
