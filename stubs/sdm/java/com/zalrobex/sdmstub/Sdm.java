/*
 * Stand-in for the native spatial data manager library (libsdm): stubs/sdm/sdm.c forwards each native
 * method of the app's SpatialDataManagerAdapter to the static method of the same
 * name and parameters here. Its state lives as files under the data directory: credentials.json,
 * config, layers/<layer>/ (features.geojson, tiles/, worlds/), edits/, redlines/, attachments/.
 * Credentials, config and layers come from the map data server (https://<server of the credentials>),
 * and edits marked for upload go to it on synchronise. Feature queries are in SdmFeatures.
 */
package com.zalrobex.sdmstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Sdm {

    static final Gson GSON = new Gson();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Session> SESSIONS = new ConcurrentHashMap<>();
    private static volatile int logLevel;

    /** One handle from sdmInitialize. */
    static final class Session {
        final File dir;
        final String deviceInfo;
        volatile boolean searchCancel;
        volatile Sync sync;
        private SdmFeatures features;

        Session(File dir, String deviceInfo) {
            this.dir = dir;
            this.deviceInfo = deviceInfo;
        }

        File file(String... path) {
            File f = dir;
            for (String p : path) {
                f = new File(f, p);
            }
            return f;
        }

        synchronized SdmFeatures features() {
            if (features == null) {
                features = SdmFeatures.load(file("layers"), this);
            }
            return features;
        }

        synchronized void layersChanged() {
            features = null;
        }
    }

    /** One layer of a synchronise: the download of the server's package for it. */
    static final class LayerSync {
        final String name;
        final String version;
        volatile long bytes;
        volatile long total = -1;
        volatile int rate;
        volatile int http;
        volatile int curl;
        volatile String curlMessage = "";
        volatile boolean done;

        LayerSync(String name, String version) {
            this.name = name;
            this.version = version;
        }

        boolean ok() {
            return curl == 0 && (http == 416 || (http >= 200 && http <= 299));
        }
    }

    static final class Sync {
        final List<LayerSync> layers = new ArrayList<>();
        /** staging/<n>: where this synchronise downloads, apart from any earlier one still running */
        final String staging = "" + System.nanoTime();
        volatile Boolean applied;
    }

    /** An HTTP answer, or the transfer error (curl numbering) that stopped it. */
    static final class Reply {
        int status;
        String reason = "";
        byte[] body = new byte[0];
        int curl;
        String curlMessage = "";

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private Sdm() {
    }

    // ---- session ----

    public static long sdmInitialize(String dataDir, String tempDir) {
        return sdmInitialize(dataDir, tempDir, null);
    }

    public static long sdmInitialize(String dataDir, String tempDir, String deviceInfo) {
        File base = new File(dataDir != null ? dataDir : tempDir != null ? tempDir : System.getProperty("java.io.tmpdir"));
        File dir = base;
        dir.mkdirs();
        long handle = NEXT_HANDLE.getAndIncrement();
        SESSIONS.put(handle, new Session(dir, deviceInfo));
        log("initialize " + handle + " at " + dir);
        return handle;
    }

    public static void sdmTerminate(long h) {
        SESSIONS.remove(h);
    }

    public static void sdmSetLogLevel(int level) {
        logLevel = level;
    }

    public static void sdmSetSearchCancel(long h, boolean cancel) {
        s(h).searchCancel = cancel;
    }

    static Session s(long h) {
        Session s = SESSIONS.get(h);
        if (s == null) {
            throw new IllegalStateException("spatial data manager handle " + h + " is not initialised");
        }
        return s;
    }

    static void log(String msg) {
        if (logLevel > 0) {
            System.err.println("sdm: " + msg);
        }
    }

    // ---- credentials and config ----

    public static String sdmGetCredentials(long h) {
        String c = read(s(h).file("credentials.json"));
        return c == null ? "" : c;
    }

    /** Checks the credentials with the server, keeps them (whatever the answer) and, when accepted, the server's config. */
    public static String sdmSetCredentials(long h, String credentials) {
        Session s = s(h);
        JsonElement parsed = credentials == null ? null : JsonParser.parseString(credentials);
        JsonObject c = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        if (!c.has("deviceid")) {
            c.addProperty("deviceid", deviceId(s));
        }
        Reply r = http(c, "GET", "/ws/v1/sdm/credentials", null, null);
        if (r.status == 200) {
            JsonObject account = JsonParser.parseString(r.text()).getAsJsonObject();
            c.add("userId", account.get("userId"));
            for (String key : new String[] {"apikey", "encryptionkey"}) {
                if (!c.has(key) || c.get(key).isJsonNull() || c.get(key).getAsString().isEmpty()) {
                    c.add(key, account.get(key));
                }
            }
        }
        write(s.file("credentials.json"), GSON.toJson(c));
        if (r.status == 200) {
            fetchConfig(s, c);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", r.status == 200);
        out.addProperty("message", r.curl != 0 ? r.curlMessage : r.reason);
        out.addProperty("httpresponse", r.status);
        out.addProperty("curlmessage", r.curlMessage);
        out.addProperty("curlcode", r.curl);
        return GSON.toJson(out);
    }

    public static String sdmGetConfig(long h) {
        return read(s(h).file("config"));
    }

    private static void fetchConfig(Session s, JsonObject credentials) {
        Reply r = http(credentials, "GET", "/ws/v1/sdm/config", null, null);
        if (r.status == 200) {
            write(s.file("config"), r.text());
        }
    }

    private static JsonObject credentials(Session s) {
        String c = read(s.file("credentials.json"));
        return c == null ? null : JsonParser.parseString(c).getAsJsonObject();
    }

    /** The device id from the device information given to sdmInitialize, else one kept in the data directory. */
    private static String deviceId(Session s) {
        try {
            JsonObject info = JsonParser.parseString(s.deviceInfo).getAsJsonObject();
            for (String key : new String[] {"deviceid", "deviceId", "device_id", "id", "uuid"}) {
                if (info.has(key) && info.get(key).isJsonPrimitive()) {
                    return info.get(key).getAsString();
                }
            }
        } catch (RuntimeException notAnObject) {
            // no id in the device information
        }
        File f = s.file("deviceid");
        String id = read(f);
        if (id == null) {
            id = UUID.randomUUID().toString();
            write(f, id);
        }
        return id;
    }

    // ---- synchronise ----

    /** Uploads edits marked for upload, refreshes the config and starts downloading every layer of the server. */
    public static String sdmSetupSynchronize(long h) {
        Session s = s(h);
        JsonObject out = new JsonObject();
        JsonArray layers = new JsonArray();
        out.add("layers", layers);
        JsonObject c = credentials(s);
        if (c == null) {
            out.addProperty("httpresponse", 0);
            out.addProperty("curlcode", 3);
            out.addProperty("curlmessage", "URL using bad/illegal format or missing URL");
            return GSON.toJson(out);
        }
        uploadEdits(s, c);
        fetchConfig(s, c);
        Reply r = http(c, "GET", "/ws/v1/sdm/layers", null, null);
        out.addProperty("httpresponse", r.status);
        out.addProperty("curlcode", r.curl != 0 ? r.curl : r.status == 200 ? 0 : 22);
        out.addProperty("curlmessage", r.curl != 0 ? r.curlMessage : r.status == 200 ? "" : "The requested URL returned error: " + r.status);
        if (r.status != 200) {
            return GSON.toJson(out);
        }
        Sync sync = new Sync();
        for (JsonElement e : JsonParser.parseString(r.text()).getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            sync.layers.add(new LayerSync(l.get("name").getAsString(), l.get("version").getAsString()));
        }
        s.sync = sync;
        for (LayerSync l : sync.layers) {
            layers.add(layerJson(l));
        }
        Thread t = new Thread(() -> download(s, c, sync), "sdm-synchronize");
        t.setDaemon(true);
        t.start();
        return GSON.toJson(out);
    }

    public static String sdmPollSynchronize(long h) {
        Sync sync = s(h).sync;
        JsonObject out = new JsonObject();
        JsonArray layers = new JsonArray();
        boolean finished = true;
        if (sync != null) {
            for (LayerSync l : sync.layers) {
                layers.add(layerJson(l));
                finished &= l.done;
            }
        }
        out.addProperty("paused", false);
        out.addProperty("finished", finished);
        out.add("layers", layers);
        return GSON.toJson(out);
    }

    /** Moves every layer downloaded without error into the local store; true when all were. */
    public static boolean sdmApplySynchronize(long h) {
        Session s = s(h);
        Sync sync = s.sync;
        if (sync == null || sync.applied != null) {
            return sync != null && sync.applied;
        }
        for (LayerSync l : sync.layers) {
            if (!l.done) {
                return false;
            }
        }
        boolean all = true;
        for (LayerSync l : sync.layers) {
            if (!l.ok()) {
                all = false;
                continue;
            }
            File zip = s.file("staging", sync.staging, enc(l.name) + ".zip");
            File target = s.file("layers", enc(l.name));
            File fresh = s.file("layers", enc(l.name) + ".new");
            try {
                delete(fresh);
                unzip(zip, fresh);
                delete(target);
                all &= fresh.renameTo(target);
            } catch (IOException e) {
                log("apply " + l.name + ": " + e);
                all = false;
            }
        }
        sync.applied = all;
        delete(s.file("staging", sync.staging));
        s.layersChanged();
        return all;
    }

    private static JsonObject layerJson(LayerSync l) {
        JsonObject o = new JsonObject();
        o.addProperty("name", l.name);
        o.addProperty("version", l.version);
        o.addProperty("percentage", l.done && l.ok() ? 100 : l.total > 0 ? (int) (l.bytes * 100 / l.total) : 0);
        o.addProperty("rate", l.rate);
        o.addProperty("httpresponse", l.http);
        o.addProperty("curlmessage", l.curlMessage);
        o.addProperty("curlcode", l.curl);
        return o;
    }

    private static void download(Session s, JsonObject credentials, Sync sync) {
        for (LayerSync l : sync.layers) {
            File zip = s.file("staging", sync.staging, enc(l.name) + ".zip");
            zip.getParentFile().mkdirs();
            Reply r = http(credentials, "GET", "/ws/v1/sdm/layers/" + seg(l.name), zip, l);
            l.http = r.status;
            l.curl = r.curl != 0 ? r.curl : r.status == 200 ? 0 : 22;
            l.curlMessage = r.curl != 0 ? r.curlMessage : r.status == 200 ? "" : "The requested URL returned error: " + r.status;
            l.done = true;
            log("downloaded " + l.name + ": " + l.http + "/" + l.curl + " " + l.bytes + " bytes");
        }
    }

    /** Sends each edit whose publishStatus is "complete" (upload requested) and marks it "synced" once the server kept it. */
    private static void uploadEdits(Session s, JsonObject credentials) {
        for (String name : names(s, "edits")) {
            try {
                JsonObject edit = JsonParser.parseString(read(item(s, "edits", name))).getAsJsonObject();
                if (edit.has("publishStatus") && edit.get("publishStatus").getAsString().equalsIgnoreCase("complete")) {
                    Reply r = http(credentials, "PUT", "/ws/v1/sdm/edits/" + seg(name), null, null, GSON.toJson(edit));
                    if (r.status == 200) {
                        edit.addProperty("publishStatus", "synced");
                        write(item(s, "edits", name), GSON.toJson(edit));
                    }
                }
            } catch (RuntimeException notACollection) {
                log("edit " + name + " not uploaded: " + notACollection);
            }
        }
    }

    // ---- edits, redlines, blacklines (blacklines are the edits store) ----

    public static String sdmAddEdits(long h, String id, String edits) {
        return put(s(h), "edits", id, edits, false);
    }

    public static String sdmUpdateEdits(long h, String id, String edits) {
        return put(s(h), "edits", id, edits, true);
    }

    public static String sdmDeleteEdits(long h, String id) {
        return remove(s(h), "edits", id);
    }

    public static String sdmGetEdits(long h, String id) {
        return get(s(h), "edits", id);
    }

    public static String sdmGetEditNames(long h) {
        return GSON.toJson(names(s(h), "edits"));
    }

    public static String sdmAddBlacklines(long h, String id, String blacklines) {
        return put(s(h), "edits", id, blacklines, false);
    }

    public static String sdmUpdateBlacklines(long h, String id, String blacklines) {
        return put(s(h), "edits", id, blacklines, true);
    }

    public static String sdmDeleteBlacklines(long h, String id) {
        return remove(s(h), "edits", id);
    }

    public static String sdmGetBlacklines(long h, String id) {
        return get(s(h), "edits", id);
    }

    public static String sdmGetBlacklineNames(long h) {
        return GSON.toJson(names(s(h), "edits"));
    }

    /** {"names": [...]}: the edits named after a survey, with or without the ".llg.bl" / ".bl" ending. */
    public static String sdmGetBlacklineNamesMatchingSurveyNames(long h, String[] surveyNames) {
        JsonArray names = new JsonArray();
        for (String name : names(s(h), "edits")) {
            String survey = name.replaceFirst("(\\.llg)?\\.bl$", "");
            for (String wanted : surveyNames == null ? new String[0] : surveyNames) {
                if (survey.equalsIgnoreCase(wanted) || name.equalsIgnoreCase(wanted)) {
                    names.add(name);
                    break;
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("names", names);
        return GSON.toJson(out);
    }

    public static String sdmAddRedlines(long h, String id, String redlines) {
        return put(s(h), "redlines", id, redlines, false);
    }

    public static String sdmUpdateRedlines(long h, String id, String redlines) {
        return put(s(h), "redlines", id, redlines, true);
    }

    public static String sdmDeleteRedlines(long h, String id) {
        return remove(s(h), "redlines", id);
    }

    public static String sdmGetRedlines(long h, String id) {
        return get(s(h), "redlines", id);
    }

    public static String sdmGetRedlineNames(long h) {
        return GSON.toJson(names(s(h), "redlines"));
    }

    private static File item(Session s, String store, String id) {
        return s.file(store, enc(id) + ".json");
    }

    /** Stores the collection (a JSON string holding one is unwrapped) and returns what was stored. */
    private static String put(Session s, String store, String id, String collection, boolean mustExist) {
        File f = item(s, store, id);
        if (collection == null || (mustExist && !f.isFile())) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(collection);
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                collection = e.getAsString();
            }
        } catch (JsonParseException notJson) {
            // stored as given
        }
        write(f, collection);
        return collection;
    }

    private static String remove(Session s, String store, String id) {
        File f = item(s, store, id);
        String old = read(f);
        f.delete();
        return old;
    }

    private static String get(Session s, String store, String id) {
        String v = read(item(s, store, id));
        return v == null ? "" : v;
    }

    private static List<String> names(Session s, String store) {
        List<String> names = new ArrayList<>();
        String[] files = s.file(store).list();
        for (String f : files == null ? new String[0] : files) {
            if (f.endsWith(".json")) {
                names.add(URLDecoder.decode(f.substring(0, f.length() - 5), StandardCharsets.UTF_8));
            }
        }
        Collections.sort(names);
        return names;
    }

    // ---- attachments ----

    public static String sdmAddAttachment(long h, byte[] data) {
        String id = UUID.randomUUID().toString();
        File f = s(h).file("attachments", id);
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), data == null ? new byte[0] : data);
        } catch (IOException e) {
            log("attachment not stored: " + e);
            return null;
        }
        return id;
    }

    public static byte[] sdmGetAttachment(long h, String id) {
        try {
            File f = s(h).file("attachments", enc(id));
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static String sdmDeleteAttachment(long h, String id) {
        JsonObject out = new JsonObject();
        out.addProperty("success", s(h).file("attachments", enc(id)).delete());
        return GSON.toJson(out);
    }

    // ---- features, tiles, geometry: SdmFeatures ----

    public static String sdmGetMapcodes(long h, double x, double y) {
        return SdmFeatures.mapcodes(x, y);
    }

    public static String sdmFindFeaturesMatchingMapcode(long h, String mapcode, double x, double y, double width, double height) {
        return SdmFeatures.matchingMapcode(mapcode);
    }

    public static String sdmFindFeaturesMatching(long h, String searchString) {
        return s(h).features().matching(searchString);
    }

    public static String sdmfindFeaturesMatchingGeocode(long h, String geocode, double x, double y, double width, double height) {
        return s(h).features().matchingGeocode(geocode, x, y, width, height);
    }

    public static int sdmGetSourceSystem(long h, String layer) {
        return SdmFeatures.sourceSystem(read(s(h).file("config")), layer);
    }

    public static String sdmSearchFeaturesAtPoint(long h, double x, double y, double tolerance) {
        return s(h).features().atPoint(x, y, tolerance, null, 0, 0, 0);
    }

    public static String sdmfindFeaturesIntersectingRectangle(long h, double left, double bottom, double right, double top,
                                                              double factor, String layers, int max) {
        return s(h).features().intersecting(left, bottom, right, top, layers, max);
    }

    public static String sdmFindFeaturesAtPoint(long h, double x, double y, double tolerance, String layers, int max) {
        return s(h).features().atPoint(x, y, tolerance, layers, max, 0, 0);
    }

    public static String sdmfindParentFeatures(long h, String layer, long id) {
        return s(h).features().parents(layer, id);
    }

    public static String sdmfindChildFeatures(long h, String layer, long id, String relationship) {
        return s(h).features().children(layer, id, relationship);
    }

    public static String sdmGetFeatureForId(long h, String layer, long id) {
        return s(h).features().forId(layer, id);
    }

    public static String sdmGetWorldInfo(long h, String layer, int universe, int world) {
        return s(h).features().worldInfo(layer, universe, world);
    }

    public static String sdmFindWorldFeaturesAtPoint(long h, String layer, int universe, int world, double x, double y,
                                                     double tolerance, int limit) {
        return s(h).features().atPoint(x, y, tolerance, layer, limit, universe, world);
    }

    public static byte[] sdmGetTile(long h, String layer, int zoom, int x, int y) {
        return readBytes(s(h).file("layers", enc(layer), "tiles", "" + zoom, "" + x, y + ".png"));
    }

    public static boolean sdmHasTile(long h, String layer, int zoom, int x, int y) {
        return s(h).file("layers", enc(layer), "tiles", "" + zoom, "" + x, y + ".png").isFile();
    }

    public static byte[] sdmGetWorldTile(long h, String layer, int universe, int world, int zoom, int x, int y) {
        return readBytes(s(h).file("layers", enc(layer), "worlds", "" + universe, "" + world, "" + zoom, "" + x, y + ".png"));
    }

    public static double[] sdmTransformPolygonWithScalefactor(long h, double[] polygon, double factor) {
        return SdmFeatures.scale(polygon, factor);
    }

    public static double[] sdmTransformPolygonWithRotationAngle(long h, double[] polygon, double angle) {
        return SdmFeatures.rotate(polygon, angle);
    }

    public static double[] sdmInteractionPointBetweenPointAndLine(long h, double[] point, double[] line1, double[] line2) {
        return SdmFeatures.closestPoint(point, line1, line2);
    }

    public static double sdmShortestDistanceBetweenPointAndLine(long h, double[] point, double[] line1, double[] line2) {
        return SdmFeatures.distanceMeters(point, SdmFeatures.closestPoint(point, line1, line2));
    }

    // ---- HTTP and files ----

    /**
     * A request to the server named in the credentials, authenticated with their user name and
     * password (HTTP Basic) and api key (header). The body is streamed to toFile when given, with
     * progress reported to the layer.
     */
    private static Reply http(JsonObject c, String method, String path, File toFile, LayerSync progress, String... body) {
        Reply r = new Reply();
        String server = c.has("server") && !c.get("server").isJsonNull() ? c.get("server").getAsString().trim() : "";
        if (server.isEmpty()) {
            r.curl = 3;
            r.curlMessage = "URL using bad/illegal format or missing URL";
            return r;
        }
        String base = server.matches("(?i)https?://.*") ? server : "https://" + server;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method);
            String user = string(c, "username");
            if (!user.isEmpty()) {
                String pair = user + ":" + string(c, "password");
                conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
            }
            if (!string(c, "apikey").isEmpty()) {
                conn.setRequestProperty("LatLonGO-API-Key", string(c, "apikey"));
            }
            if (body.length > 0) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body[0].getBytes(StandardCharsets.UTF_8));
                }
            }
            r.status = conn.getResponseCode();
            r.reason = String.valueOf(conn.getResponseMessage());
            InputStream in = r.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return r;
            }
            try (InputStream is = in) {
                if (toFile != null && r.status == 200) {
                    progress.total = conn.getContentLengthLong();
                    long start = System.nanoTime();
                    try (OutputStream out = new FileOutputStream(toFile)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = is.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            progress.bytes += n;
                            progress.rate = (int) (progress.bytes * 1_000_000_000L / Math.max(1, System.nanoTime() - start));
                        }
                    }
                } else {
                    r.body = is.readAllBytes();
                }
            }
        } catch (UnknownHostException e) {
            r.curl = 6;
            r.curlMessage = "Couldn't resolve host name";
        } catch (ConnectException e) {
            r.curl = 7;
            r.curlMessage = "Couldn't connect to server";
        } catch (SocketTimeoutException e) {
            r.curl = 28;
            r.curlMessage = "Timeout was reached";
        } catch (IOException e) {
            r.curl = 56;
            r.curlMessage = "Failure when receiving data from the peer";
        }
        return r;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String enc(String name) {
        return URLEncoder.encode(name == null ? "" : name, StandardCharsets.UTF_8);
    }

    /** A URL path segment. */
    private static String seg(String name) {
        return enc(name).replace("+", "%20");
    }

    static String read(File f) {
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readBytes(File f) {
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(File f, String text) {
        try {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + f, e);
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            delete(c);
        }
        f.delete();
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(dir, e.getName());
                f.getParentFile().mkdirs();
                Files.copy(in, f.toPath());
            }
        }
    }
}
