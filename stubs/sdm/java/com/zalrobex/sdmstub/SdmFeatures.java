/*
 * Stand-in for the native spatial data manager library (libsdm), with Sdm: the queries over the
 * features of the synchronised layers (<data directory>/sdm/layers/<layer>/features.geojson), the
 * mapcodes and the geometry helpers. Every answer is a GeoJSON feature collection whose features
 * carry name, id, layername, match, precis, anchor [lon, lat], mapcode, order, properties, geometry,
 * universe/world and the internals/schematics/traceable flags.
 */
package com.zalrobex.sdmstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class SdmFeatures {

    /** FeatureMemento.SourceSystem order of the callers, by the "source" of a config layer. */
    private static final List<String> SOURCE_SYSTEMS = Arrays.asList("UNKNOWN", "SMALLWORLD", "ARCGIS", "SNET", "CAD", "QGIS", "TPI");
    private static final String MAPCODE_ALPHABET = "0123456789BCDFGHJKLMNPQRSTVWXZ";
    private static final double MAPCODE_CELLS_PER_DEGREE = 1e6;
    private static final double EARTH_RADIUS_M = 6371008.8;

    private static final class Feature {
        String layer;
        JsonObject src;
        JsonObject layerInfo;
        long id;
        String name;
        String type;
        int universe;
        int world;
        List<double[][]> parts;
        double[] box;
    }

    private final List<Feature> features = new ArrayList<>();
    private final List<JsonObject> layerInfos = new ArrayList<>();
    private final Sdm.Session session;

    private SdmFeatures(Sdm.Session session) {
        this.session = session;
    }

    static SdmFeatures load(File layersDir, Sdm.Session session) {
        SdmFeatures store = new SdmFeatures(session);
        String[] dirs = layersDir.list();
        Arrays.sort(dirs == null ? new String[0] : dirs);
        for (String dir : dirs == null ? new String[0] : dirs) {
            String text = Sdm.read(new File(new File(layersDir, dir), "features.geojson"));
            if (text == null || dir.endsWith(".new")) {
                continue;
            }
            JsonObject layer = JsonParser.parseString(text).getAsJsonObject();
            JsonArray list = layer.getAsJsonArray("features");
            layer.remove("features");
            layer.addProperty("name", URLDecoder.decode(dir, StandardCharsets.UTF_8));
            store.layerInfos.add(layer);
            for (JsonElement e : list) {
                JsonObject src = e.getAsJsonObject();
                Feature f = new Feature();
                f.layer = layer.get("name").getAsString();
                f.layerInfo = layer;
                f.src = src;
                f.id = src.get("id").getAsLong();
                f.name = src.has("name") ? src.get("name").getAsString() : "";
                f.type = src.getAsJsonObject("geometry").get("type").getAsString();
                f.universe = integer(src, "universe");
                f.world = integer(src, "world");
                f.parts = parts(src.getAsJsonObject("geometry"));
                f.box = new double[] {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
                for (double[][] part : f.parts) {
                    for (double[] c : part) {
                        f.box[0] = Math.min(f.box[0], c[0]);
                        f.box[1] = Math.min(f.box[1], c[1]);
                        f.box[2] = Math.max(f.box[2], c[0]);
                        f.box[3] = Math.max(f.box[3], c[1]);
                    }
                }
                store.features.add(f);
            }
        }
        return store;
    }

    // ---- queries ----

    /** Features of every layer whose name or property values hold every word of the search. */
    String matching(String search) {
        List<JsonObject> found = new ArrayList<>();
        String[] words = search == null ? new String[0] : search.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) {
            return collection(found);
        }
        for (Feature f : features) {
            if (session.searchCancel) {
                break;
            }
            StringBuilder text = new StringBuilder(f.name.toLowerCase(Locale.ROOT));
            String matched = null;
            for (String key : f.src.getAsJsonObject("properties").keySet()) {
                String value = property(f, key);
                text.append(" | ").append(value.toLowerCase(Locale.ROOT));
                if (matched == null && value.toLowerCase(Locale.ROOT).contains(words[0])) {
                    matched = value;
                }
            }
            boolean all = true;
            for (String w : words) {
                all &= text.indexOf(w) >= 0;
            }
            if (all) {
                String label = f.name + " " + precis(f);
                found.add(out(f, matched == null || matched.equals(precis(f)) ? label : label + " - " + matched));
            }
        }
        return collection(found);
    }

    /** Features whose property values hold the geocode and whose anchor lies in the box of the two corners. */
    String matchingGeocode(String geocode, double x1, double y1, double x2, double y2) {
        List<JsonObject> found = new ArrayList<>();
        String code = geocode == null ? "" : geocode.trim().toLowerCase(Locale.ROOT);
        for (Feature f : features) {
            double[] a = anchor(f);
            if (code.isEmpty() || f.universe != 0 || f.world != 0 || !inBox(a[0], a[1], x1, y1, x2, y2)) {
                continue;
            }
            for (String key : f.src.getAsJsonObject("properties").keySet()) {
                if (property(f, key).toLowerCase(Locale.ROOT).contains(code)) {
                    found.add(out(f, property(f, key)));
                    break;
                }
            }
        }
        return collection(found);
    }

    /** Features of the layers (comma or tab separated, all when blank) and world within tolerance of x, y: points, then lines, then areas, each nearest first. */
    String atPoint(double x, double y, double tolerance, String layers, int max, int universe, int world) {
        Set<String> wanted = layerSet(layers);
        List<Object[]> hits = new ArrayList<>();
        for (Feature f : features) {
            if (session.searchCancel) {
                break;
            }
            if (f.universe != universe || f.world != world || (!wanted.isEmpty() && !wanted.contains(f.layer.toLowerCase(Locale.ROOT)))
                    || x < f.box[0] - tolerance || x > f.box[2] + tolerance || y < f.box[1] - tolerance || y > f.box[3] + tolerance) {
                continue;
            }
            double d = distance(f, x, y);
            if (d <= tolerance) {
                hits.add(new Object[] {d, f});
            }
        }
        hits.sort(Comparator.comparingInt((Object[] h) -> ((Feature) h[1]).type.endsWith("Polygon") ? 2 : ((Feature) h[1]).type.endsWith("LineString") ? 1 : 0)
                .thenComparingDouble(h -> (Double) h[0]));
        List<JsonObject> found = new ArrayList<>();
        for (Object[] h : hits) {
            if (max > 0 && found.size() >= max) {
                break;
            }
            Feature f = (Feature) h[1];
            found.add(out(f, f.name + " " + precis(f)));
        }
        return collection(found);
    }

    /** Geographic features of the layers whose bounds meet the rectangle. */
    String intersecting(double left, double bottom, double right, double top, String layers, int max) {
        Set<String> wanted = layerSet(layers);
        List<JsonObject> found = new ArrayList<>();
        for (Feature f : features) {
            if (f.universe == 0 && f.world == 0 && (wanted.isEmpty() || wanted.contains(f.layer.toLowerCase(Locale.ROOT)))
                    && f.box[0] <= Math.max(left, right) && f.box[2] >= Math.min(left, right)
                    && f.box[1] <= Math.max(bottom, top) && f.box[3] >= Math.min(bottom, top) && (max <= 0 || found.size() < max)) {
                found.add(out(f, f.name + " " + precis(f)));
            }
        }
        return collection(found);
    }

    String forId(String layer, long id) {
        List<JsonObject> found = new ArrayList<>();
        for (Feature f : features) {
            if (f.id == id && (layer == null || layer.isEmpty() || f.layer.equalsIgnoreCase(layer))) {
                found.add(out(f, f.name + " " + precis(f)));
            }
        }
        return collection(found);
    }

    /** The parents named by the feature with this id (in the layer, else in any layer). */
    String parents(String layer, long id) {
        List<Feature> children = new ArrayList<>();
        for (Feature f : features) {
            if (f.id == id && (layer == null || f.layer.equalsIgnoreCase(layer))) {
                children.add(f);
            }
        }
        if (children.isEmpty()) {
            for (Feature f : features) {
                if (f.id == id) {
                    children.add(f);
                }
            }
        }
        List<JsonObject> found = new ArrayList<>();
        Set<Feature> seen = new HashSet<>();
        for (Feature child : children) {
            for (JsonObject ref : refs(child)) {
                for (Feature p : features) {
                    if (p.id == ref.get("id").getAsLong() && p.layer.equalsIgnoreCase(ref.get("layer").getAsString()) && seen.add(p)) {
                        found.add(out(p, p.name + " " + precis(p)));
                    }
                }
            }
        }
        return collection(found);
    }

    /**
     * The features naming this parent (the layer is the parent's or the child's) through the
     * relationship: blank or "%" for all, else its first comma-separated part, matched (with % as
     * wildcard) against the relationship or the child's feature name.
     */
    String children(String layer, long parentId, String relationship) {
        String rel = relationship == null ? "" : relationship.split(",")[0].trim();
        String pattern = "(?i)" + Arrays.stream(rel.split("%", -1)).map(java.util.regex.Pattern::quote)
                .reduce((a, b) -> a + ".*" + b).orElse("");
        List<JsonObject> found = new ArrayList<>();
        for (Feature f : features) {
            for (JsonObject ref : refs(f)) {
                boolean layerOk = layer == null || layer.isEmpty() || f.layer.equalsIgnoreCase(layer)
                        || ref.get("layer").getAsString().equalsIgnoreCase(layer);
                String r = ref.has("relationship") ? ref.get("relationship").getAsString() : "";
                if (ref.get("id").getAsLong() == parentId && layerOk && (rel.isEmpty() || r.matches(pattern) || f.name.matches(pattern))) {
                    found.add(out(f, f.name + " " + precis(f)));
                    break;
                }
            }
        }
        return collection(found);
    }

    /** {minx, miny, maxx, maxy, minz, maxz} of a schematic world, as the server drew its tiles; {} when unknown. */
    String worldInfo(String layer, int universe, int world) {
        for (JsonObject info : layerInfos) {
            if (info.get("name").getAsString().equalsIgnoreCase(layer) && info.has("worlds")) {
                for (JsonElement e : info.getAsJsonArray("worlds")) {
                    JsonObject w = e.getAsJsonObject();
                    if (w.get("universe").getAsInt() == universe && w.get("world").getAsInt() == world) {
                        return Sdm.GSON.toJson(w);
                    }
                }
            }
        }
        return "{}";
    }

    // ---- the feature answer ----

    private JsonObject out(Feature f, String match) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "Feature");
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("layername", f.layer);
        o.addProperty("match", match);
        o.addProperty("precis", precis(f));
        double[] a = anchor(f);
        JsonArray anchor = new JsonArray();
        anchor.add(a[0]);
        anchor.add(a[1]);
        o.add("anchor", anchor);
        if (f.universe == 0 && f.world == 0) {
            o.addProperty("mapcode", mapcode(a[0], a[1]));
        }
        JsonArray order = new JsonArray();
        f.src.getAsJsonObject("properties").keySet().forEach(order::add);
        o.add("order", order);
        o.add("properties", f.src.getAsJsonObject("properties").deepCopy());
        o.add("geometry", f.src.getAsJsonObject("geometry").deepCopy());
        o.addProperty("universe", f.universe);
        o.addProperty("world", f.world);
        o.addProperty("internals", integer(f.src, "internals"));
        o.addProperty("schematics", integer(f.src, "schematics"));
        o.addProperty("traceable", integer(f.src, "traceable"));
        o.addProperty("minzoom", integer(f.layerInfo, "minzoom"));
        o.addProperty("maxzoom", integer(f.layerInfo, "maxzoom"));
        return o;
    }

    private static String collection(List<JsonObject> features) {
        JsonObject c = new JsonObject();
        c.addProperty("type", "FeatureCollection");
        JsonArray list = new JsonArray();
        features.forEach(list::add);
        c.add("features", list);
        return Sdm.GSON.toJson(c);
    }

    private static String precis(Feature f) {
        JsonObject p = f.src.getAsJsonObject("properties");
        return p.keySet().isEmpty() ? "" : property(f, p.keySet().iterator().next());
    }

    private static String property(Feature f, String key) {
        JsonElement v = f.src.getAsJsonObject("properties").get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static List<JsonObject> refs(Feature f) {
        List<JsonObject> refs = new ArrayList<>();
        if (f.src.has("parents")) {
            f.src.getAsJsonArray("parents").forEach(e -> refs.add(e.getAsJsonObject()));
        }
        return refs;
    }

    private static int integer(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static Set<String> layerSet(String layers) {
        Set<String> set = new HashSet<>();
        for (String l : (layers == null ? "" : layers).split("[\t,]")) {
            if (!l.trim().isEmpty()) {
                set.add(l.trim().toLowerCase(Locale.ROOT));
            }
        }
        return set;
    }

    private static boolean inBox(double x, double y, double x1, double y1, double x2, double y2) {
        return x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
    }

    // ---- geometry of the features ----

    /** Point parts hold one position; line and ring parts their positions. */
    private static List<double[][]> parts(JsonObject g) {
        List<double[][]> parts = new ArrayList<>();
        JsonArray c = g.getAsJsonArray("coordinates");
        switch (g.get("type").getAsString()) {
            case "Point":
                parts.add(new double[][] {position(c)});
                break;
            case "MultiPoint":
                c.forEach(p -> parts.add(new double[][] {position(p.getAsJsonArray())}));
                break;
            case "LineString":
                parts.add(positions(c));
                break;
            case "MultiLineString":
            case "Polygon":
                c.forEach(l -> parts.add(positions(l.getAsJsonArray())));
                break;
            case "MultiPolygon":
                c.forEach(poly -> poly.getAsJsonArray().forEach(l -> parts.add(positions(l.getAsJsonArray()))));
                break;
            default:
                break;
        }
        return parts;
    }

    private static double[] position(JsonArray a) {
        return new double[] {a.get(0).getAsDouble(), a.get(1).getAsDouble()};
    }

    private static double[][] positions(JsonArray a) {
        double[][] list = new double[a.size()][];
        for (int i = 0; i < list.length; i++) {
            list[i] = position(a.get(i).getAsJsonArray());
        }
        return list;
    }

    /** 0 inside a polygon, else the planar distance to the nearest point, vertex or segment. */
    private static double distance(Feature f, double x, double y) {
        if (f.type.endsWith("Polygon")) {
            boolean inside = false;
            for (double[][] ring : f.parts) {
                for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
                    if ((ring[i][1] > y) != (ring[j][1] > y)
                            && x < (ring[j][0] - ring[i][0]) * (y - ring[i][1]) / (ring[j][1] - ring[i][1]) + ring[i][0]) {
                        inside = !inside;
                    }
                }
            }
            if (inside) {
                return 0;
            }
        }
        double best = Double.MAX_VALUE;
        for (double[][] part : f.parts) {
            if (part.length == 1) {
                best = Math.min(best, Math.hypot(part[0][0] - x, part[0][1] - y));
            }
            for (int i = 1; i < part.length; i++) {
                double[] c = segmentPoint(x, y, part[i - 1], part[i]);
                best = Math.min(best, Math.hypot(c[0] - x, c[1] - y));
            }
        }
        return best;
    }

    private static double[] segmentPoint(double x, double y, double[] a, double[] b) {
        double dx = b[0] - a[0], dy = b[1] - a[1];
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / len2));
        return new double[] {a[0] + t * dx, a[1] + t * dy};
    }

    /** A point: the point; a line: halfway along it; a polygon: the centroid of its outer ring. */
    private static double[] anchor(Feature f) {
        double[][] first = f.parts.get(0);
        if (f.type.endsWith("Polygon")) {
            return centroid(flat(first));
        }
        if (f.type.endsWith("LineString")) {
            double length = 0;
            for (int i = 1; i < first.length; i++) {
                length += Math.hypot(first[i][0] - first[i - 1][0], first[i][1] - first[i - 1][1]);
            }
            double left = length / 2;
            for (int i = 1; i < first.length; i++) {
                double seg = Math.hypot(first[i][0] - first[i - 1][0], first[i][1] - first[i - 1][1]);
                if (seg >= left && seg > 0) {
                    double t = left / seg;
                    return new double[] {first[i - 1][0] + t * (first[i][0] - first[i - 1][0]), first[i - 1][1] + t * (first[i][1] - first[i - 1][1])};
                }
                left -= seg;
            }
        }
        return first[0];
    }

    private static double[] flat(double[][] points) {
        double[] xy = new double[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            xy[2 * i] = points[i][0];
            xy[2 * i + 1] = points[i][1];
        }
        return xy;
    }

    // ---- mapcodes ----

    /** ["<code>"]: the mapcode of the point (x longitude, y latitude). */
    static String mapcodes(double x, double y) {
        JsonArray codes = new JsonArray();
        codes.add(mapcode(x, y));
        return Sdm.GSON.toJson(codes);
    }

    /**
     * A code of two 6-letter parts (base 30, no vowels), longitude then latitude, each counting
     * millionths of a degree from -180 / -90; it names the cell and decodes to the cell's centre.
     */
    static String mapcode(double lon, double lat) {
        return base30((long) Math.floor((lon + 180) * MAPCODE_CELLS_PER_DEGREE), 360) + "."
                + base30((long) Math.floor((lat + 90) * MAPCODE_CELLS_PER_DEGREE), 180);
    }

    private static String base30(long cell, int degrees) {
        long n = Math.max(0, Math.min(cell, (long) (degrees * MAPCODE_CELLS_PER_DEGREE) - 1));
        char[] out = new char[6];
        for (int i = 5; i >= 0; i--) {
            out[i] = MAPCODE_ALPHABET.charAt((int) (n % 30));
            n /= 30;
        }
        return new String(out);
    }

    /** [lon, lat] of a mapcode, or null when the text is none. */
    static double[] decodeMapcode(String code) {
        String c = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
        if (!c.matches("[" + MAPCODE_ALPHABET + "]{6}\\.[" + MAPCODE_ALPHABET + "]{6}")) {
            return null;
        }
        long[] cells = new long[2];
        for (int part = 0; part < 2; part++) {
            for (char ch : c.substring(part * 7, part * 7 + 6).toCharArray()) {
                cells[part] = cells[part] * 30 + MAPCODE_ALPHABET.indexOf(ch);
            }
        }
        if (cells[0] >= 360 * MAPCODE_CELLS_PER_DEGREE || cells[1] >= 180 * MAPCODE_CELLS_PER_DEGREE) {
            return null;
        }
        return new double[] {(cells[0] + 0.5) / MAPCODE_CELLS_PER_DEGREE - 180, (cells[1] + 0.5) / MAPCODE_CELLS_PER_DEGREE - 90};
    }

    /** A collection of the one "Mapcode" feature at the code's place, or "" when the text is no mapcode. */
    static String matchingMapcode(String code) {
        double[] p = decodeMapcode(code);
        if (p == null) {
            return "";
        }
        String normal = mapcode(p[0], p[1]);
        JsonObject f = new JsonObject();
        f.addProperty("type", "Feature");
        f.addProperty("name", "Mapcode");
        f.addProperty("match", normal);
        f.addProperty("mapcode", normal);
        JsonObject g = new JsonObject();
        g.addProperty("type", "Point");
        JsonArray xy = new JsonArray();
        xy.add(p[0]);
        xy.add(p[1]);
        g.add("coordinates", xy);
        f.add("geometry", g);
        f.add("anchor", xy.deepCopy());
        f.addProperty("universe", 0);
        f.addProperty("world", 0);
        JsonObject c = new JsonObject();
        c.addProperty("type", "FeatureCollection");
        JsonArray list = new JsonArray();
        list.add(f);
        c.add("features", list);
        return Sdm.GSON.toJson(c);
    }

    static int sourceSystem(String config, String layer) {
        if (config == null) {
            return 0;
        }
        for (JsonElement e : JsonParser.parseString(config).getAsJsonObject().getAsJsonArray("layers")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("name").getAsString().equalsIgnoreCase(layer) && l.has("source")) {
                return Math.max(0, SOURCE_SYSTEMS.indexOf(l.get("source").getAsString().toUpperCase(Locale.ROOT)));
            }
        }
        return 0;
    }

    // ---- geometry helpers (flat [x0, y0, x1, y1, ...] lon/lat arrays) ----

    /** The area centroid of the polygon, or the mean of its points when it has no area. */
    static double[] centroid(double[] xy) {
        int n = xy.length / 2;
        double area = 0, cx = 0, cy = 0, mx = 0, my = 0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double cross = xy[2 * i] * xy[2 * j + 1] - xy[2 * j] * xy[2 * i + 1];
            area += cross;
            cx += (xy[2 * i] + xy[2 * j]) * cross;
            cy += (xy[2 * i + 1] + xy[2 * j + 1]) * cross;
            mx += xy[2 * i] / n;
            my += xy[2 * i + 1] / n;
        }
        return Math.abs(area) < 1e-18 ? new double[] {mx, my} : new double[] {cx / (3 * area), cy / (3 * area)};
    }

    static double[] scale(double[] xy, double factor) {
        double[] c = centroid(xy);
        double[] out = new double[xy.length];
        for (int i = 0; i + 1 < xy.length; i += 2) {
            out[i] = c[0] + (xy[i] - c[0]) * factor;
            out[i + 1] = c[1] + (xy[i + 1] - c[1]) * factor;
        }
        return out;
    }

    /** Rotates anticlockwise by angle degrees about the centroid, in metres east/north so shapes keep their form. */
    static double[] rotate(double[] xy, double angle) {
        double[] c = centroid(xy);
        double k = Math.cos(Math.toRadians(c[1]));
        double cos = Math.cos(Math.toRadians(angle)), sin = Math.sin(Math.toRadians(angle));
        double[] out = new double[xy.length];
        for (int i = 0; i + 1 < xy.length; i += 2) {
            double dx = (xy[i] - c[0]) * k, dy = xy[i + 1] - c[1];
            out[i] = c[0] + (dx * cos - dy * sin) / k;
            out[i + 1] = c[1] + dx * sin + dy * cos;
        }
        return out;
    }

    /** The point of the segment line1-line2 nearest to point ([lon, lat] each), in metres east/north. */
    static double[] closestPoint(double[] point, double[] line1, double[] line2) {
        double k = Math.cos(Math.toRadians(point[1]));
        double[] c = segmentPoint(point[0] * k, point[1], new double[] {line1[0] * k, line1[1]}, new double[] {line2[0] * k, line2[1]});
        return new double[] {c[0] / k, c[1]};
    }

    /** Great-circle distance in metres between two [lon, lat] points. */
    static double distanceMeters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }
}
