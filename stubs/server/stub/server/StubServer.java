// Replacement for the app's backend: an HTTPS server (JDK HttpsServer + Gson) on port 443 that keeps its data in
// memory, loaded from seed.json at start, and serves the calls the app and its order module make (the host names
// resolve to 127.0.0.1 through the hosts file of build/server-setup.sh). Handlers by area: AuthApi, PlanApi,
// VisitApi, WallApi, KpiApi, OrderApi.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** Who may call a route: anyone, the main app (Bearer token) or the order module (Token mst_token=...). */
    static final int NONE = 0, BEARER = 1, ORDER = 2;
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter CLIENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z");
    private static final String CODE_PROPERTY = "stub.second_factor.";
    private static final String[] SESSION = {"id", "role", "status", "is_customer", "business_id", "checkin_types",
            "confirmed_versions", "organization", "features", "maximum_nearby_radius", "pin_required", "encryption_key_version"};

    private static StubServer instance;
    private static volatile boolean unreachable;

    interface Handler {
        void handle(Call c, Matcher m) throws Exception;
    }

    /** An error answer: HTTP status, the client's error_code and the text. */
    static final class Fail extends RuntimeException {
        final int code, errorCode;

        Fail(int code, int errorCode, String message) {
            super(message);
            this.code = code;
            this.errorCode = errorCode;
        }
    }

    private record Route(String method, Pattern path, int auth, Handler handler) {
    }

    private record Grant(JsonObject user, String refresh, long expires) {
    }

    /** A stored photo: uploaded bytes, or a plain picture of the given colour made on first use. */
    static final class Photo {
        final int visitId;
        final String filename, color;
        final JsonObject info;
        private byte[] data;

        Photo(int visitId, String filename, String color, byte[] data, JsonObject info) {
            this.visitId = visitId;
            this.filename = filename;
            this.color = color;
            this.data = data;
            this.info = info;
        }

        byte[] bytes() {
            if (data == null) data = image(color);
            return data;
        }
    }

    record Upload(JsonObject info, byte[] data) {
    }

    final JsonObject seed;
    final Map<Integer, JsonObject> users, locations, reports;
    final Map<Integer, JsonObject> visits = new LinkedHashMap<>();
    final Map<Integer, Photo> photos = new LinkedHashMap<>();
    final List<Upload> logUploads = new ArrayList<>();
    private final Map<String, Grant> grants = new HashMap<>();
    final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final HttpsServer server;
    private final ExecutorService executor;

    /** Starts the server once (later calls return the running one), on 443, with the key store of stub.keystore. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return instance;
    }

    public void stop() {
        synchronized (StubServer.class) {
            server.stop(0);
            executor.shutdownNow();
            if (instance == this) instance = null;
        }
    }

    /** The last second-factor code issued for this login (null when none is pending). */
    public static String secondFactorCode(String login) {
        return System.getProperty(CODE_PROPERTY + login);
    }

    /** Takes the server off the network (each connection is dropped unanswered) or puts it back on (for tests). */
    public static void reachable(boolean on) {
        unreachable = !on;
    }

    /** The visits the server holds, each as last received plus "photos", the info of its stored photos (for tests). */
    public static List<JsonObject> visits() {
        StubServer s = start();
        synchronized (s) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : s.visits.values()) {
                JsonArray photos = new JsonArray();
                for (Photo p : s.photos.values()) {
                    if (p.visitId == i(v, "id")) photos.add(put(p.info.deepCopy(), "filename", p.filename, "size", p.bytes().length));
                }
                out.add(put(v.deepCopy(), "photos", photos));
            }
            return out;
        }
    }

    /** The log uploads the server holds, each as its fields plus "files", the names in its zip (for tests). */
    public static List<JsonObject> logUploads() {
        StubServer s = start();
        synchronized (s) {
            List<JsonObject> out = new ArrayList<>();
            for (Upload u : s.logUploads) {
                List<String> files = new ArrayList<>();
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(u.data()))) {
                    for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) files.add(e.getName());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                out.add(put(u.info().deepCopy(), "files", files));
            }
            return out;
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("[stub] listening on https://*:443");
    }

    private StubServer() throws Exception {
        System.setProperty("java.awt.headless", "true");
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        users = index("users", "id");
        locations = index("locations", "id");
        reports = new LinkedHashMap<>();
        new AuthApi(this);
        new PlanApi(this);
        new VisitApi(this);
        new WallApi(this);
        new KpiApi(this);
        new OrderApi(this);

        String keystore = System.getProperty("stub.keystore", Paths.get("target", "server", "keystore.jks").toAbsolutePath().toString());
        char[] password = "changeit".toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(keystore), password), password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    // ---- router ----

    void on(String method, String path, int auth, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), auth, handler));
    }

    private void handle(HttpExchange ex) {
        if (unreachable) {
            ex.close();
            return;
        }
        Call c = new Call(ex);
        try {
            c.read();
            dispatch(c);
        } catch (Fail f) {
            c.error(f.code, f.errorCode, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            c.error(500, 0, String.valueOf(e));
        } finally {
            System.out.println("[stub] " + c.method + " " + ex.getRequestURI() + " -> " + c.status);
            ex.close();
        }
    }

    private void dispatch(Call c) throws Exception {
        String auth = c.header("Authorization");
        boolean order = auth != null && auth.startsWith("Token");
        for (Route r : routes) {
            Matcher m = r.path.matcher(c.path);
            if (!r.method.equals(c.method) || !m.matches() || r.auth != NONE && (r.auth == ORDER) != order) continue;
            synchronized (this) {
                if (r.auth != NONE) authorize(c, order ? find(auth, "mst_token=\"?([^\" ]*)") : find(auth, "^Bearer (\\S+)"));
                r.handler.handle(c, m);
            }
            return;
        }
        throw new Fail(404, 0, "no such call: " + c.method + " " + c.path);
    }

    private void authorize(Call c, String token) {
        Grant g = token == null ? null : grants.get(token);
        if (g == null) throw new Fail(401, 3, "invalid token");
        if (g.expires < System.currentTimeMillis()) throw new Fail(401, 2, "access token expired");
        c.user = g.user;
    }

    // ---- sessions ----

    /** A new access token for the user (and a new refresh token unless one is given), as Session JSON. */
    JsonObject session(JsonObject u, String refresh) {
        if (refresh == null) {
            refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, u);
        }
        String access = UUID.randomUUID().toString();
        long ttl = i(seed, "access_token_ttl");
        grants.put(access, new Grant(u, refresh, System.currentTimeMillis() + ttl * 1000));
        JsonObject o = obj("code", 200);
        for (String k : SESSION) if (u.has(k)) o.add(k, u.get(k));
        return put(o, "access_token", access, "refresh_token", refresh, "token_type", "bearer", "expires_in", ttl,
                "second_factor_required", false);
    }

    /** Ends the session of an access or refresh token: the refresh token and every access token issued with it. */
    void revoke(String token) {
        Grant g = grants.remove(token);
        String refresh = g != null ? g.refresh : token;
        if (refreshTokens.remove(refresh) != null) grants.values().removeIf(x -> x.refresh.equals(refresh));
    }

    static void secondFactorIssued(String login, String code) {
        if (code == null) System.clearProperty(CODE_PROPERTY + login);
        else System.setProperty(CODE_PROPERTY + login, code);
    }

    // ---- shared data ----

    Map<Integer, JsonObject> index(String key, String id) {
        Map<Integer, JsonObject> m = new LinkedHashMap<>();
        for (JsonElement e : a(seed, key)) m.put(i(e.getAsJsonObject(), id), e.getAsJsonObject());
        return m;
    }

    JsonObject locationByExt(String ext) {
        for (JsonObject l : locations.values()) if (s(l, "external_id").equals(ext)) return l;
        return null;
    }

    static List<Integer> plan(JsonObject u, String day) {
        return ints(u.getAsJsonObject("plan").getAsJsonArray(day));
    }

    /** Whether the user has a finished visit at the location, started today. */
    boolean finishedToday(JsonObject u, int locationId) {
        for (JsonObject v : visits.values()) {
            ZonedDateTime started = clientTime(s(v, "started_at"));
            if (i(v, "user_id") == i(u, "id") && i(v, "location_id") == locationId && clientTime(s(v, "finished_at")) != null
                    && started != null && started.withZoneSameInstant(ZONE).toLocalDate().equals(today())) return true;
        }
        return false;
    }

    int addPhoto(Photo p) {
        photos.put(photos.size() + 1, p);
        return photos.size();
    }

    static byte[] image(String color) {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        for (int y = 40; y < 240; y += 60) g.fillRect(20, y, 280, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- time ----

    static ZonedDateTime now() {
        return ZonedDateTime.now(ZONE).truncatedTo(ChronoUnit.SECONDS);
    }

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    static String iso(ZonedDateTime t) {
        return t == null ? null : ISO.format(t);
    }

    static ZonedDateTime daysAgo(int days, String time) {
        return today().minusDays(days).atTime(LocalTime.parse(time)).atZone(ZONE);
    }

    static ZonedDateTime hoursAgo(int hours) {
        return now().minusHours(hours).truncatedTo(ChronoUnit.MINUTES);
    }

    /** A time as the app sends it (yyyy-MM-dd HH:mm:ss Z); null for "undefined" or anything else unreadable. */
    static ZonedDateTime clientTime(String t) {
        try {
            return t == null ? null : ZonedDateTime.parse(t, CLIENT);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- JSON ----

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonObject error(int code, int errorCode, String message) {
        return obj("code", code, "status", message, "errors", List.of(message), "error_code", errorCode);
    }

    static JsonElement get(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e == null ? null : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e == null ? 0 : e.getAsInt();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e == null ? 0 : e.getAsDouble();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e != null && e.getAsBoolean();
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    static List<Integer> ints(JsonArray a) {
        List<Integer> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsInt());
        return l;
    }

    static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text == null ? "" : text);
        return m.find() ? m.group(1) : null;
    }
}
