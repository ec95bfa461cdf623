// Replacement for the app's backend: the order module's calls - route locations (portal host, Bearer), and with
// "Token mst_token=..." the SKUs of a store, its orders, one order and a new order. Answers carry snake_case keys
// and camelCase copies; posted orders are read in either spelling.
package stub.server;

import static stub.server.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OrderApi {

    private final StubServer s;
    private final List<JsonObject> catalog = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();

    OrderApi(StubServer s) {
        this.s = s;
        for (JsonElement e : a(s.seed, "skus")) catalog.add(e.getAsJsonObject());
        for (JsonElement e : a(s.seed, "orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("created_at", UTC.format(daysAgo(i(o, "days_ago"), "10:00")));
            orders.add(o);
        }
        s.on("GET", "/api/locations/linked_with_route.json", BEARER, this::route);
        s.on("GET", "/api/skus.json", ORDER, this::skus);
        s.on("GET", "/api/orders.json", ORDER, this::history);
        s.on("GET", "/api/orders/(\\d+)\\.json", ORDER, this::order);
        s.on("POST", "/api/orders.json", ORDER, this::create);
    }

    private JsonObject sku(String externalId) {
        for (JsonObject k : catalog) if (s(k, "external_id").equals(externalId)) return k;
        return null;
    }

    private JsonObject store(String externalId, int code) {
        JsonObject l = s.locationByExt(externalId);
        if (l == null) throw new Fail(code, 0, "unknown store " + externalId);
        return l;
    }

    /** Orders of a store, newest first. */
    private List<JsonObject> ordersOf(String store) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders) if (s(o, "store_ext_id").equals(store)) found.add(o);
        found.sort(Comparator.comparing((JsonObject o) -> s(o, "created_at")).thenComparing(o -> i(o, "id")).reversed());
        return found;
    }

    /** A catalogue SKU as this store has it: stock, availability and the last orders of it. */
    private JsonObject storeSku(JsonObject k, JsonObject store, double quantity, double price) {
        JsonObject assortment = store.getAsJsonObject("assortment");
        JsonArray history = new JsonArray();
        for (JsonObject o : ordersOf(s(store, "external_id"))) {
            for (JsonElement e : a(o, "skus")) {
                JsonObject line = e.getAsJsonObject();
                if (s(line, "external_id").equals(s(k, "external_id")) && history.size() < 5) {
                    history.add(obj("date", s(o, "created_at").substring(0, 10), "quantity", amount(d(line, "quantity")),
                            "price", amount(d(line, "price"))));
                }
            }
        }
        return put(k.deepCopy(), "price", price, "quantity", quantity, "stock", i(assortment, s(k, "external_id")),
                "available", assortment.has(s(k, "external_id")), "stock_date", UTC.format(daysAgo(0, "06:00")), "history", history);
    }

    private static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static JsonObject summary(JsonObject o) {
        double value = 0;
        for (JsonElement e : a(o, "skus")) value += d(e.getAsJsonObject(), "quantity") * d(e.getAsJsonObject(), "price");
        return obj("id", i(o, "id"), "created_at", s(o, "created_at"), "skus_count", a(o, "skus").size(),
                "value", String.format(Locale.US, "%.2f", value));
    }

    private void route(Call c, Matcher m) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ints(a(c.user, "locations"))) {
            JsonObject l = s.locations.get(id);
            out.add(obj("external_id", s(l, "external_id"), "address", s(l, "address"), "signboard_name", s(l, "signboard_name")));
        }
        c.send(200, camel(obj("locations", out)));
    }

    private void skus(Call c, Matcher m) throws Exception {
        JsonObject store = store(c.q("store_ext_id"), 404);
        List<JsonObject> out = new ArrayList<>();
        for (String id : store.getAsJsonObject("assortment").keySet()) out.add(storeSku(sku(id), store, 0, d(sku(id), "price")));
        c.send(200, camel(obj("skus", out)));
    }

    private void history(Call c, Matcher m) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : ordersOf(s(store(c.q("store_ext_id"), 404), "external_id"))) {
            if (out.size() < c.qInt("limit", 100)) out.add(summary(o));
        }
        c.send(200, camel(obj("orders", out)));
    }

    private void order(Call c, Matcher m) throws Exception {
        for (JsonObject o : orders) {
            if (i(o, "id") != toInt(m.group(1))) continue;
            JsonObject store = store(s(o, "store_ext_id"), 404);
            List<JsonObject> skus = new ArrayList<>();
            for (JsonElement e : a(o, "skus")) {
                JsonObject line = e.getAsJsonObject();
                skus.add(storeSku(sku(s(line, "external_id")), store, d(line, "quantity"), d(line, "price")));
            }
            c.send(200, camel(obj("order", put(summary(o), "skus", skus))));
            return;
        }
        throw new Fail(404, 0, "order not found");
    }

    private void create(Call c, Matcher m) throws Exception {
        JsonElement in = snake(c.json().get("order"));
        if (in == null || !in.isJsonObject()) throw new Fail(400, 0, "order is required");
        JsonObject order = in.getAsJsonObject();
        JsonObject store = store(s(order, "store_ext_id"), 422);
        JsonArray lines = new JsonArray();
        for (JsonElement e : a(order, "skus")) {
            String id = s(e.getAsJsonObject(), "external_id");
            if (sku(id) == null) throw new Fail(422, 0, "unknown SKU " + id);
            double quantity = d(e.getAsJsonObject(), "quantity");
            if (quantity > 0) lines.add(obj("external_id", id, "quantity", quantity, "price", d(sku(id), "price")));
        }
        if (lines.size() == 0) throw new Fail(422, 0, "the order has no SKUs");
        int id = 1;
        for (JsonObject o : orders) id = Math.max(id, i(o, "id") + 1);
        JsonObject o = obj("id", id, "store_ext_id", s(store, "external_id"), "phone", s(order, "phone"), "commentary", s(order, "commentary"),
                "address", s(order, "address"), "signboard", s(order, "signboard"), "delivery_date", s(order, "delivery_date"),
                "user_id", i(c.user, "id"), "created_at", UTC.format(now()), "skus", lines);
        orders.add(o);
        System.out.println("[stub] order stored " + o);
        c.send(201, camel(obj("order", summary(o))));
    }

    /** Adds a camelCase copy of every snake_case key. */
    static JsonObject camel(JsonObject o) {
        camelize(o);
        return o;
    }

    private static void camelize(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) camelize(x);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        for (String k : new ArrayList<>(o.keySet())) {
            camelize(o.get(k));
            Matcher m = Pattern.compile("_([a-z])").matcher(k);
            StringBuilder camel = new StringBuilder();
            while (m.find()) m.appendReplacement(camel, m.group(1).toUpperCase(Locale.ROOT));
            m.appendTail(camel);
            if (!o.has(camel.toString())) o.add(camel.toString(), o.get(k));
        }
    }

    /** The same JSON with camelCase keys turned to snake_case. */
    private static JsonElement snake(JsonElement e) {
        if (e == null || e.isJsonPrimitive() || e.isJsonNull()) return e;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(snake(x));
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            o.add(x.getKey().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT), snake(x.getValue()));
        }
        return o;
    }
}
