/*
 * Stand-in for the map data server (with MapDataServer): draws a layer's tiles as plain 256x256 PNGs
 * from its GeoJSON features in the layer's colour, Web Mercator tiles for geographic features and
 * tiles over each schematic world's extent for world features.
 */
package com.zalrobex.serverstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class TileRenderer {

    private static final int SIZE = 256;
    private static final int WORLD_MAX_ZOOM = 3;

    private interface Projection {
        double[] px(double x, double y);
    }

    private TileRenderer() {
    }

    static int[] tileXY(double lon, double lat, int z) {
        double n = 1 << z;
        double r = Math.toRadians(lat);
        int x = (int) Math.floor((lon + 180) / 360 * n);
        int y = (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n);
        return new int[] {Math.max(0, Math.min((int) n - 1, x)), Math.max(0, Math.min((int) n - 1, y))};
    }

    /** A geographic tile of the layer, or null when an overlay has nothing in it. */
    static byte[] tile(JsonObject layer, int z, int tx, int ty) {
        double n = 1 << z;
        Projection p = (lon, lat) -> {
            double r = Math.toRadians(lat);
            return new double[] {((lon + 180) / 360 * n - tx) * SIZE,
                    ((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n - ty) * SIZE};
        };
        return draw(layer, features(layer, 0, 0), p);
    }

    /** A tile of a schematic world over the extent given by worlds(), or null when it is empty. */
    static byte[] worldTile(JsonObject layer, JsonObject world, int z, int tx, int ty) {
        double n = 1 << z;
        double minx = world.get("minx").getAsDouble(), maxx = world.get("maxx").getAsDouble();
        double miny = world.get("miny").getAsDouble(), maxy = world.get("maxy").getAsDouble();
        Projection p = (x, y) -> new double[] {((x - minx) / (maxx - minx) * n - tx) * SIZE, ((maxy - y) / (maxy - miny) * n - ty) * SIZE};
        JsonObject noBackground = layer.deepCopy();
        noBackground.remove("background");
        return draw(noBackground, features(layer, world.get("universe").getAsInt(), world.get("world").getAsInt()), p);
    }

    /** Each schematic world of the layer: its features' bounds padded by a tenth and made square, zooms 0..3. */
    static JsonArray worlds(JsonObject layer) {
        Map<String, double[]> bounds = new LinkedHashMap<>();
        for (JsonElement e : layer.getAsJsonArray("features")) {
            JsonObject f = e.getAsJsonObject();
            int u = f.has("universe") ? f.get("universe").getAsInt() : 0, w = f.has("world") ? f.get("world").getAsInt() : 0;
            if (u == 0 && w == 0) {
                continue;
            }
            double[] b = bounds.computeIfAbsent(u + "/" + w, k -> new double[] {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE});
            for (double[][] part : parts(f.getAsJsonObject("geometry"))) {
                for (double[] c : part) {
                    b[0] = Math.min(b[0], c[0]);
                    b[1] = Math.min(b[1], c[1]);
                    b[2] = Math.max(b[2], c[0]);
                    b[3] = Math.max(b[3], c[1]);
                }
            }
        }
        JsonArray worlds = new JsonArray();
        for (Map.Entry<String, double[]> e : bounds.entrySet()) {
            double[] b = e.getValue();
            double side = Math.max(Math.max(b[2] - b[0], b[3] - b[1]) * 1.2, 1);
            double cx = (b[0] + b[2]) / 2, cy = (b[1] + b[3]) / 2;
            JsonObject w = new JsonObject();
            w.addProperty("universe", Integer.parseInt(e.getKey().split("/")[0]));
            w.addProperty("world", Integer.parseInt(e.getKey().split("/")[1]));
            w.addProperty("minx", cx - side / 2);
            w.addProperty("miny", cy - side / 2);
            w.addProperty("maxx", cx + side / 2);
            w.addProperty("maxy", cy + side / 2);
            w.addProperty("minz", 0);
            w.addProperty("maxz", WORLD_MAX_ZOOM);
            worlds.add(w);
        }
        return worlds;
    }

    private static List<JsonObject> features(JsonObject layer, int universe, int world) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : layer.getAsJsonArray("features")) {
            JsonObject f = e.getAsJsonObject();
            int u = f.has("universe") ? f.get("universe").getAsInt() : 0, w = f.has("world") ? f.get("world").getAsInt() : 0;
            if (u == universe && w == world) {
                list.add(f);
            }
        }
        return list;
    }

    /** Point parts hold one position; line and polygon parts (each ring) hold their positions. */
    private static List<double[][]> parts(JsonObject g) {
        List<double[][]> parts = new ArrayList<>();
        JsonArray c = g.getAsJsonArray("coordinates");
        switch (g.get("type").getAsString()) {
            case "Point":
                parts.add(new double[][] {pos(c)});
                break;
            case "MultiPoint":
                for (JsonElement p : c) {
                    parts.add(new double[][] {pos(p.getAsJsonArray())});
                }
                break;
            case "LineString":
                parts.add(line(c));
                break;
            case "MultiLineString":
            case "Polygon":
                for (JsonElement l : c) {
                    parts.add(line(l.getAsJsonArray()));
                }
                break;
            case "MultiPolygon":
                for (JsonElement poly : c) {
                    for (JsonElement l : poly.getAsJsonArray()) {
                        parts.add(line(l.getAsJsonArray()));
                    }
                }
                break;
            default:
                break;
        }
        return parts;
    }

    private static double[] pos(JsonArray a) {
        return new double[] {a.get(0).getAsDouble(), a.get(1).getAsDouble()};
    }

    private static double[][] line(JsonArray a) {
        double[][] l = new double[a.size()][];
        for (int i = 0; i < l.length; i++) {
            l[i] = pos(a.get(i).getAsJsonArray());
        }
        return l;
    }

    private static byte[] draw(JsonObject layer, List<JsonObject> features, Projection p) {
        BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        boolean drawn = layer.has("background");
        if (drawn) {
            g.setColor(Color.decode(layer.get("background").getAsString()));
            g.fillRect(0, 0, SIZE, SIZE);
        }
        Color color = Color.decode(layer.get("color").getAsString());
        // areas first, so that lines and points stay on top
        features.sort(java.util.Comparator.comparing(f -> !f.getAsJsonObject("geometry").get("type").getAsString().endsWith("Polygon")));
        for (JsonObject f : features) {
            String type = f.getAsJsonObject("geometry").get("type").getAsString();
            List<double[][]> parts = parts(f.getAsJsonObject("geometry"));
            Path2D path = new Path2D.Double();
            double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
            for (double[][] part : parts) {
                for (int i = 0; i < part.length; i++) {
                    double[] xy = p.px(part[i][0], part[i][1]);
                    box[0] = Math.min(box[0], xy[0]);
                    box[1] = Math.min(box[1], xy[1]);
                    box[2] = Math.max(box[2], xy[0]);
                    box[3] = Math.max(box[3], xy[1]);
                    if (type.endsWith("Point")) {
                        g.setColor(color);
                        g.fillOval((int) xy[0] - 6, (int) xy[1] - 6, 12, 12);
                        g.setColor(Color.WHITE);
                        g.drawOval((int) xy[0] - 6, (int) xy[1] - 6, 12, 12);
                    } else if (i == 0) {
                        path.moveTo(xy[0], xy[1]);
                    } else {
                        path.lineTo(xy[0], xy[1]);
                    }
                }
            }
            if (box[2] < -8 || box[0] > SIZE + 8 || box[3] < -8 || box[1] > SIZE + 8) {
                continue;
            }
            drawn = true;
            if (type.endsWith("Polygon")) {
                g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 60));
                g.fill(path);
            }
            g.setColor(color);
            g.setStroke(new BasicStroke(type.endsWith("Polygon") ? 2 : 4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(path);
        }
        g.dispose();
        if (!drawn) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
