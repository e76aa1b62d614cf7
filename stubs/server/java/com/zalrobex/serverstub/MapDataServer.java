/*
 * Stand-in for the map data server: the server that the native spatial data manager library
 * (libsdm) synchronises with, that checks logins (GET /ws/v1/login) and records device positions
 * (PUT /ws/v1/record_location/<deviceId>). A small working server on the JDK's HttpsServer (clients
 * reach it as https://), bound to 127.0.0.1 at the port of the setting llg.server.port (default 8765),
 * with the TLS key of the PKCS12 key store of the setting llg.server.keystore (password
 * llg.server.keystore.password; the build makes one for 127.0.0.1), serving the data folder of the
 * setting llg.server.data (default stubs/server/data). What it is sent (locations, uploaded edits) is
 * kept in memory and under a fresh state directory (stateDir()).
 */
package com.zalrobex.serverstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MapDataServer {

    public static final int DEFAULT_PORT = 8765;

    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static Path dataDir;
    private static Path stateDir;
    private static final Map<String, JsonObject> locations = new ConcurrentHashMap<>();
    /** layer name -> built package (version, zip bytes), rebuilt when the layer file changes */
    private static final Map<String, Object[]> packages = new ConcurrentHashMap<>();

    private MapDataServer() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("map data server on https://127.0.0.1:" + port() + " serving " + dataDir.toAbsolutePath());
    }

    /** Starts on the port of the setting llg.server.port (default 8765); returns the bound port. */
    public static int start() throws IOException {
        return start(Integer.getInteger("llg.server.port", DEFAULT_PORT));
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); a running server is returned as it is. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return port();
        }
        System.setProperty("java.awt.headless", "true");
        dataDir = Paths.get(System.getProperty("llg.server.data", "stubs/server/data"));
        stateDir = Files.createTempDirectory("map-data-server");
        locations.clear();
        packages.clear();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server = https;
        server.createContext("/ws/v1/", MapDataServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "map-data-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return port();
    }

    /** TLS with the key of the key store that llg.server.keystore names; the SAP stand-in serves with it too. */
    public static SSLContext sslContext() throws IOException {
        char[] password = System.getProperty("llg.server.keystore.password", "").toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("llg.server.keystore", "target/llg-server.p12")))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException("no TLS key for the server: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** "127.0.0.1:<port>", the server name a client configuration gives. */
    public static String serverName() {
        return "127.0.0.1:" + port();
    }

    public static Path dataDir() {
        return dataDir;
    }

    /** Where recorded locations (locations/) and uploaded edits (edits/<user>/) are written. */
    public static Path stateDir() {
        return stateDir;
    }

    /** The last position a device reported ({deviceId, latitude, longitude, user, time}), or null. */
    public static JsonObject recordedLocation(String deviceId) {
        return locations.get(deviceId);
    }

    /** An edit collection uploaded by a user, or null. */
    public static JsonObject uploadedEdit(String username, String editName) throws IOException {
        Path f = stateDir.resolve("edits").resolve(enc(username)).resolve(enc(editName) + ".json");
        return Files.isRegularFile(f) ? JsonParser.parseString(Files.readString(f)).getAsJsonObject() : null;
    }

    // ---- requests ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String[] p = ex.getRequestURI().getRawPath().substring("/ws/v1/".length()).split("/");
            for (int i = 0; i < p.length; i++) {
                p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
            }
            if (p[0].equals("login") && method.equals("GET")) {
                JsonObject user = userForKey(ex.getRequestHeaders().getFirst("LatLonGO-API-Key"));
                if (user == null) {
                    send(ex, 401, error("Unauthorized"));
                    return;
                }
                ex.getResponseHeaders().set("LatLonGO-Encryption-Key", encryptionKey(user));
                send(ex, 200, new JsonObject());
            } else if (p[0].equals("record_location") && p.length == 2) {
                recordLocation(ex, method, p[1]);
            } else if (p[0].equals("sdm") && p.length >= 2) {
                JsonObject user = authenticate(ex);
                if (user == null) {
                    send(ex, 401, error("Unauthorized"));
                    return;
                }
                sdm(ex, method, p, user);
            } else {
                send(ex, 404, error("Not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void recordLocation(HttpExchange ex, String method, String deviceId) throws IOException {
        if (method.equals("GET")) {
            JsonObject last = locations.get(deviceId);
            send(ex, last == null ? 404 : 200, last == null ? error("No location recorded") : last);
            return;
        }
        JsonObject user = userForKey(ex.getRequestHeaders().getFirst("LatLongo-API-Key"));
        if (!method.equals("PUT") || user == null) {
            send(ex, user == null ? 401 : 405, error(user == null ? "Unauthorized" : "Method not allowed"));
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0].trim(), StandardCharsets.UTF_8), URLDecoder.decode(kv[1].trim(), StandardCharsets.UTF_8));
            }
        }
        JsonObject rec = new JsonObject();
        try {
            rec.addProperty("deviceId", deviceId);
            rec.addProperty("latitude", Double.parseDouble(form.get("latitude")));
            rec.addProperty("longitude", Double.parseDouble(form.get("longitude")));
        } catch (NullPointerException | NumberFormatException e) {
            send(ex, 400, error("latitude and longitude are required"));
            return;
        }
        rec.addProperty("user", user.get("username").getAsString());
        rec.addProperty("time", Instant.now().toString());
        locations.put(deviceId, rec);
        Path f = stateDir.resolve("locations").resolve(enc(deviceId) + ".json");
        Files.createDirectories(f.getParent());
        Files.writeString(f, GSON.toJson(rec) + "\n", StandardCharsets.UTF_8,
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        send(ex, 200, rec);
    }

    private static void sdm(HttpExchange ex, String method, String[] p, JsonObject user) throws IOException {
        String what = p[1];
        if (what.equals("credentials") && method.equals("GET")) {
            JsonObject o = new JsonObject();
            o.addProperty("username", user.get("username").getAsString());
            o.addProperty("userId", user.get("userId").getAsString());
            o.addProperty("apikey", user.get("apikey").getAsString());
            o.addProperty("encryptionkey", encryptionKey(user));
            send(ex, 200, o);
        } else if (what.equals("config") && method.equals("GET")) {
            send(ex, 200, config());
        } else if (what.equals("layers") && p.length == 2 && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (String name : layerFiles().keySet()) {
                Object[] pkg = layerPackage(name);
                JsonObject o = new JsonObject();
                o.addProperty("name", name);
                o.addProperty("version", (String) pkg[0]);
                o.addProperty("size", ((byte[]) pkg[1]).length);
                list.add(o);
            }
            send(ex, 200, list);
        } else if (what.equals("layers") && p.length == 3 && method.equals("GET")) {
            if (!layerFiles().containsKey(p[2])) {
                send(ex, 404, error("No layer " + p[2]));
                return;
            }
            Object[] pkg = layerPackage(p[2]);
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.getResponseHeaders().set("ETag", (String) pkg[0]);
            sendBytes(ex, 200, (byte[]) pkg[1]);
        } else if (what.equals("tiles") && p.length == 6 && method.equals("GET")) {
            Path file = layerFiles().get(p[2]);
            byte[] png = file == null ? null : TileRenderer.tile(readJson(file).getAsJsonObject(),
                    Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5].replace(".png", "")));
            if (png == null) {
                send(ex, 404, error("No tile"));
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/png");
            sendBytes(ex, 200, png);
        } else if (what.equals("edits") && p.length == 3 && method.equals("PUT")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement edit = JsonParser.parseString(body);
            Path f = stateDir.resolve("edits").resolve(enc(user.get("username").getAsString())).resolve(enc(p[2]) + ".json");
            Files.createDirectories(f.getParent());
            Files.writeString(f, GSON.toJson(edit), StandardCharsets.UTF_8);
            JsonObject o = new JsonObject();
            o.addProperty("stored", p[2]);
            send(ex, 200, o);
        } else if (what.equals("edits") && p.length == 2 && method.equals("GET")) {
            JsonArray names = new JsonArray();
            Path dir = stateDir.resolve("edits").resolve(enc(user.get("username").getAsString()));
            if (Files.isDirectory(dir)) {
                try (Stream<Path> s = Files.list(dir)) {
                    s.map(f -> f.getFileName().toString()).sorted()
                            .forEach(n -> names.add(URLDecoder.decode(n.substring(0, n.length() - 5), StandardCharsets.UTF_8)));
                }
            }
            send(ex, 200, names);
        } else {
            send(ex, 404, error("Not found"));
        }
    }

    // ---- data ----

    private static JsonElement readJson(Path file) throws IOException {
        // Gson's parser is lenient: the leading comment of each data file is skipped.
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
    }

    private static List<JsonObject> users() throws IOException {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement e : readJson(dataDir.resolve("users.json")).getAsJsonArray()) {
            users.add(e.getAsJsonObject());
        }
        return users;
    }

    private static JsonObject userForKey(String apiKey) throws IOException {
        if (apiKey == null) {
            return null;
        }
        for (JsonObject u : users()) {
            if (u.get("apikey").getAsString().equals(apiKey.trim())) {
                return u;
            }
        }
        return null;
    }

    /** HTTP Basic (user name and password) when given, else the api key header. */
    private static JsonObject authenticate(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return userForKey(ex.getRequestHeaders().getFirst("LatLonGO-API-Key"));
        }
        if (!auth.startsWith("Basic ")) {
            return null;
        }
        String[] up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        for (JsonObject u : users()) {
            if (up.length == 2 && u.get("username").getAsString().equals(up[0]) && u.get("password").getAsString().equals(up[1])) {
                return u;
            }
        }
        return null;
    }

    private static String encryptionKey(JsonObject user) {
        return sha256(user.get("apikey").getAsString() + ":" + user.get("userId").getAsString()).substring(0, 32);
    }

    /** layer name -> file, from the "name" of each layers/*.geojson */
    private static Map<String, Path> layerFiles() throws IOException {
        Map<String, Path> files = new java.util.LinkedHashMap<>();
        try (Stream<Path> s = Files.list(dataDir.resolve("layers"))) {
            for (Path f : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".geojson")).sorted()::iterator) {
                files.put(readJson(f).getAsJsonObject().get("name").getAsString(), f);
            }
        }
        return files;
    }

    /** The config file with the version and date of each layer that the server holds. */
    private static JsonObject config() throws IOException {
        JsonObject config = readJson(dataDir.resolve("config.json")).getAsJsonObject();
        Map<String, Path> files = layerFiles();
        for (JsonElement e : config.getAsJsonArray("layers")) {
            JsonObject layer = e.getAsJsonObject();
            Path f = files.get(layer.get("name").getAsString());
            if (f != null) {
                layer.addProperty("version", (String) layerPackage(layer.get("name").getAsString())[0]);
                layer.addProperty("updated", Files.getLastModifiedTime(f).toInstant().toString());
            }
        }
        return config;
    }

    /**
     * A layer's package: a zip of features.geojson (the layer file, plus "worlds": the extent and
     * zooms of each schematic world), tiles/z/x/y.png for the tiles the layer has within its bbox and
     * worlds/u/w/z/x/y.png for its world tiles.
     */
    private static Object[] layerPackage(String name) throws IOException {
        Path file = layerFiles().get(name);
        byte[] raw = Files.readAllBytes(file);
        String version = sha256(new String(raw, StandardCharsets.UTF_8)).substring(0, 12);
        Object[] pkg = packages.get(name);
        if (pkg != null && pkg[0].equals(version)) {
            return pkg;
        }
        JsonObject layer = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray worlds = TileRenderer.worlds(layer);
        layer.add("worlds", worlds);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("features.geojson"));
            zip.write(GSON.toJson(layer).getBytes(StandardCharsets.UTF_8));
            JsonArray bbox = layer.getAsJsonArray("bbox");
            for (int z = layer.get("minzoom").getAsInt(); z <= layer.get("maxzoom").getAsInt(); z++) {
                int[] from = TileRenderer.tileXY(bbox.get(0).getAsDouble(), bbox.get(3).getAsDouble(), z);
                int[] to = TileRenderer.tileXY(bbox.get(2).getAsDouble(), bbox.get(1).getAsDouble(), z);
                for (int x = from[0]; x <= to[0]; x++) {
                    for (int y = from[1]; y <= to[1]; y++) {
                        byte[] png = TileRenderer.tile(layer, z, x, y);
                        if (png != null) {
                            zip.putNextEntry(new ZipEntry("tiles/" + z + "/" + x + "/" + y + ".png"));
                            zip.write(png);
                        }
                    }
                }
            }
            for (JsonElement e : worlds) {
                JsonObject w = e.getAsJsonObject();
                int u = w.get("universe").getAsInt(), wn = w.get("world").getAsInt();
                for (int z = w.get("minz").getAsInt(); z <= w.get("maxz").getAsInt(); z++) {
                    for (int x = 0; x < (1 << z); x++) {
                        for (int y = 0; y < (1 << z); y++) {
                            byte[] png = TileRenderer.worldTile(layer, w, z, x, y);
                            if (png != null) {
                                zip.putNextEntry(new ZipEntry("worlds/" + u + "/" + wn + "/" + z + "/" + x + "/" + y + ".png"));
                                zip.write(png);
                            }
                        }
                    }
                }
            }
        }
        pkg = new Object[] {version, bytes.toByteArray()};
        packages.put(name, pkg);
        return pkg;
    }

    // ---- helpers ----

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(ex, status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
