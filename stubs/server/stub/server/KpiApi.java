// Replacement for the app's backend: the user's businesses, KPI content types, templates, users, locations and month
// and day values, computed from the seeded daily values (daily[0] is today) and monthly plans.
package stub.server;

import static stub.server.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

final class KpiApi {

    private final StubServer s;
    private final Map<Integer, JsonObject> templates;

    KpiApi(StubServer s) {
        this.s = s;
        templates = s.index("kpi_templates", "id");
        s.on("GET", "/api/businesses.json", BEARER, this::businesses);
        s.on("GET", "/api/kpi_content_type.json", BEARER, (c, m) -> c.send(200, obj("content_type", contentType(target(c)))));
        s.on("GET", "/api/kpi_templates.json", BEARER, this::templates);
        s.on("GET", "/api/kpi_templates/(\\d+)/locations.json", BEARER, this::locations);
        s.on("GET", "/api/kpi_templates/(\\d+)/users.json", BEARER, this::users);
        s.on("GET", "/api/kpi_templates/(\\d+)/location_(months|days)/([^/]+)\\.json", BEARER, this::periods);
    }

    /** The user of ?user_id, or the caller. */
    private JsonObject target(Call c) {
        JsonObject u = c.q("user_id") == null ? c.user : s.users.get(toInt(c.q("user_id")));
        if (u == null) throw new Fail(404, 0, "user not found");
        return u;
    }

    private static String contentType(JsonObject u) {
        return a(u, "subordinates").size() > 0 ? "users" : "locations";
    }

    private JsonObject template(Matcher m) {
        JsonObject t = templates.get(toInt(m.group(1)));
        if (t == null) throw new Fail(404, 0, "KPI template not found");
        return t;
    }

    private List<JsonObject> values(JsonObject t, int locationId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : a(s.seed, "kpi_values")) {
            JsonObject v = e.getAsJsonObject();
            if (i(v, "template_id") == i(t, "id") && i(v, "location_id") == locationId) found.add(v);
        }
        return found;
    }

    /** The sum of the values over the days from..to (days after today count 0). */
    private static double fact(List<JsonObject> values, LocalDate from, LocalDate to) {
        double sum = 0;
        for (JsonObject v : values) {
            JsonArray daily = v.getAsJsonArray("daily");
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                long ago = ChronoUnit.DAYS.between(d, today());
                if (ago >= 0 && ago < daily.size()) sum += daily.get((int) ago).getAsDouble();
            }
        }
        return sum;
    }

    private static double plan(List<JsonObject> values) {
        double sum = 0;
        for (JsonObject v : values) sum += d(v, "month_plan");
        return sum;
    }

    private static int progress(double fact, double plan) {
        return plan == 0 ? 0 : (int) Math.round(fact * 100 / plan);
    }

    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.1f", v);
    }

    /** The caller and the businesses the caller works in ("business_ids", else the own business id), each with its top user's name. */
    private void businesses(Call c, Matcher m) throws Exception {
        int business = i(c.user, "business_id");
        List<Integer> ids = c.user.has("business_ids") ? ints(a(c.user, "business_ids")) : List.of(business);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a(s.seed, "businesses")) {
            JsonObject b = e.getAsJsonObject();
            if (ids.contains(i(b, "business_id"))) out.add(put(b.deepCopy(), "top_name", s(s.users.get(i(b, "top_id")), "name")));
        }
        c.send(200, obj("current_user", obj("business_id", business, "name", s(c.user, "name"), "id", i(c.user, "id")),
                "businesses", out));
    }

    private void templates(Call c, Matcher m) throws Exception {
        int business = c.qInt("business_id", i(c.user, "business_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : templates.values()) if (i(t, "business_id") == business) out.add(obj("id", i(t, "id"), "name", s(t, "name")));
        c.send(200, obj("server_time", iso(now()), "kpi_templates", out));
    }

    /** This month's fact and plan over the given locations. */
    private double[] month(JsonObject t, List<Integer> locationIds) {
        List<JsonObject> values = new ArrayList<>();
        for (int id : locationIds) values.addAll(values(t, id));
        return new double[]{Math.round(fact(values, today().withDayOfMonth(1), today()) * 10) / 10.0, plan(values)};
    }

    private void locations(Call c, Matcher m) throws Exception {
        JsonObject t = template(m);
        List<JsonObject> out = new ArrayList<>();
        for (int id : ints(a(target(c), "locations"))) {
            if (values(t, id).isEmpty()) continue;
            JsonObject l = s.locations.get(id);
            double[] fp = month(t, List.of(id));
            out.add(obj("id", id, "name", s(l, "name"), "address", s(l, "address"), "progress", progress(fp[0], fp[1]),
                    "fact", fp[0], "plan", fp[1], "external_id", s(l, "external_id"), "unit", s(t, "unit")));
        }
        c.send(200, obj("locations", out));
    }

    private void users(Call c, Matcher m) throws Exception {
        JsonObject t = template(m), u = target(c);
        List<JsonObject> out = new ArrayList<>();
        for (int id : ints(a(u, "subordinates"))) {
            JsonObject sub = s.users.get(id);
            double[] fp = month(t, ints(a(sub, "locations")));
            out.add(obj("id", id, "name", s(sub, "name"), "content_type", contentType(sub), "enabled", true,
                    "progress", progress(fp[0], fp[1]), "fact", fp[0], "plan", fp[1], "route_id", s(sub, "route_id"), "unit", s(t, "unit")));
        }
        c.send(200, obj("role", s(u, "role"), "users", out));
    }

    /** Month or day values of one location (by external id), per category and in total, over start..end. */
    private void periods(Call c, Matcher m) throws Exception {
        JsonObject t = template(m);
        boolean months = m.group(2).equals("months");
        JsonObject l = s.locationByExt(Call.decode(m.group(3)));
        if (l == null) throw new Fail(404, 0, "location not found");
        LocalDate start, end;
        try {
            start = c.q("start") != null ? LocalDate.parse(c.q("start")) : months ? today().minusMonths(2).withDayOfMonth(1) : today().withDayOfMonth(1);
            end = c.q("end") != null ? LocalDate.parse(c.q("end")) : today();
        } catch (RuntimeException e) {
            throw new Fail(400, 0, "start and end must be yyyy-MM-dd");
        }
        Map<String, List<JsonObject>> byCategory = new LinkedHashMap<>();
        List<JsonObject> all = values(t, i(l, "id"));
        for (JsonObject v : all) byCategory.computeIfAbsent(s(v, "category"), k -> new ArrayList<>()).add(v);
        String key = months ? "months" : "days";
        List<JsonObject> categories = new ArrayList<>();
        byCategory.forEach((name, values) -> categories.add(obj("name", name, key, periods(t, values, months, start, end))));
        c.send(200, obj("summary", obj("name", "Итого", key, periods(t, all, months, start, end)), "categories", categories));
    }

    private static List<JsonObject> periods(JsonObject t, List<JsonObject> values, boolean months, LocalDate start, LocalDate end) {
        List<JsonObject> out = new ArrayList<>();
        if (!months) {
            for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
                double fact = fact(values, d, d);
                out.add(obj("day", d.getDayOfMonth(), "month", d.getMonthValue(), "year", d.getYear(), "fact", number(fact),
                        "unit", s(t, "unit"), "value", (int) Math.round(fact), "progress", 0));
            }
            return out;
        }
        YearMonth now = YearMonth.from(today());
        for (YearMonth ym = YearMonth.from(start); !ym.isAfter(YearMonth.from(end)); ym = ym.plusMonths(1)) {
            double fact = fact(values, ym.atDay(1), ym.atEndOfMonth()), plan = plan(values);
            double predict = ym.equals(now) ? fact * ym.lengthOfMonth() / today().getDayOfMonth() : ym.isBefore(now) ? fact : 0;
            out.add(obj("month", ym.getMonthValue(), "year", ym.getYear(), "fact", number(fact), "plan", number(plan),
                    "predict", number(Math.round(predict * 10) / 10.0), "unit", s(t, "unit"), "progress", progress(fact, plan)));
        }
        return out;
    }
}
