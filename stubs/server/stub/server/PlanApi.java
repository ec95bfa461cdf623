// Replacement for the app's backend: the visit plan, nearby points (by distance from the given coordinates),
// locations by id, questionnaires, planned values, planogram images (list and bytes), earlier reports and photos.
package stub.server;

import static stub.server.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

final class PlanApi {

    private static final DateTimeFormatter PLAN_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private final StubServer s;
    private final Map<Integer, JsonObject> questionaries, valueSets, planograms;

    PlanApi(StubServer s) {
        this.s = s;
        questionaries = s.index("questionaries", "id");
        valueSets = s.index("planned_values_sets", "id");
        planograms = s.index("planogram_images", "id");
        for (JsonElement e : a(s.seed, "reports")) {
            JsonObject r = e.getAsJsonObject();
            s.reports.put(i(r, "report_id"), obj("report_id", i(r, "report_id"), "questionary_id", i(r, "questionary_id"),
                    "report_date", DAY.format(today().minusDays(i(r, "days_ago"))), "route", s(r, "route"), "answers", r.get("answers")));
        }
        s.on("GET", "/api/locations/planned.json", BEARER, this::planned);
        s.on("GET", "/api/locations/nearby.json", BEARER, this::nearby);
        s.on("GET", "/api/locations.json", BEARER, this::locations);
        s.on("GET", "/api/questionaries.json", BEARER, (c, m) -> c.send(200, obj("questionaries", byIds(c, questionaries))));
        s.on("GET", "/api/planned_values_sets.json", BEARER, (c, m) -> c.send(200, obj("planned_values_sets", byIds(c, valueSets))));
        s.on("GET", "/api/reports.json", BEARER, (c, m) -> c.send(200, obj("reports", byIds(c, s.reports))));
        s.on("GET", "/api/planogram_images.json", BEARER, this::planogramList);
        s.on("GET", "/api/planogram_images/(\\d+)\\.jpg", BEARER, this::planogram);
        s.on("GET", "/api/photos/(\\d+)\\.json", BEARER, (c, m) -> c.send(200, obj("url", c.base() + "/api/photos/" + photo(m).getKey() + ".jpg")));
        s.on("GET", "/api/photos/(\\d+)\\.jpg", BEARER, (c, m) -> c.bytes(200, "image/jpeg", photo(m).getValue().bytes()));
    }

    private static List<JsonObject> byIds(Call c, Map<Integer, JsonObject> from) {
        List<JsonObject> found = new ArrayList<>();
        for (int id : c.ids()) if (from.containsKey(id)) found.add(from.get(id));
        return found;
    }

    /** A location as the plan and the visit info carry it, planned and finished as seen by this user today. */
    private JsonObject location(JsonObject l, JsonObject u) {
        int id = i(l, "id");
        JsonArray infos = new JsonArray();
        for (JsonElement e : a(l, "questionaries")) {
            JsonObject info = e.getAsJsonObject().deepCopy();
            info.addProperty("planned_values_set_updated_at", s(valueSets.get(i(info, "planned_values_set_id")), "updated_at"));
            infos.add(info);
        }
        return obj("id", id, "external_id", s(l, "external_id"), "name", s(l, "name"), "address", s(l, "address"),
                "latitude", d(l, "latitude"), "longitude", d(l, "longitude"), "planned", plan(u, "today").contains(id),
                "visit_finished", s.finishedToday(u, id), "questionaries", infos, "planogram_image_ids", a(l, "planogram_image_ids"));
    }

    private void planned(Call c, Matcher m) throws Exception {
        List<JsonObject> today = new ArrayList<>(), tomorrow = new ArrayList<>();
        for (int id : plan(c.user, "today")) today.add(location(s.locations.get(id), c.user));
        for (int id : plan(c.user, "tomorrow")) {
            tomorrow.add(put(location(s.locations.get(id), c.user), "planned", true, "visit_finished", false));
        }
        c.send(200, obj("server_time", iso(now()),
                "today", obj("date", PLAN_DATE.format(today()), "locations", today),
                "tomorrow", obj("date", PLAN_DATE.format(today().plusDays(1)), "locations", tomorrow)));
    }

    private void nearby(Call c, Matcher m) throws Exception {
        double lat = c.qDouble("latitude"), lon = c.qDouble("longitude");
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject l : s.locations.values()) {
            if (km(lat, lon, d(l, "latitude"), d(l, "longitude")) <= d(s.seed, "nearby_radius_km")) near.add(l);
        }
        near.sort(Comparator.comparingDouble(l -> km(lat, lon, d(l, "latitude"), d(l, "longitude"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : near) {
            int id = i(l, "id"), status = plan(c.user, "today").contains(id) ? 1 : 0;
            for (JsonObject u : s.users.values()) if (status == 0 && plan(u, "today").contains(id)) status = 2;
            JsonObject o = location(l, c.user);
            o.remove("questionaries");
            o.remove("planogram_image_ids");
            out.add(put(o, "planned_visual_status", status));
        }
        c.send(200, obj("server_time", iso(now()), "locations", out));
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.PI / 180, x = Math.sin((lat2 - lat1) * p / 2), y = Math.sin((lon2 - lon1) * p / 2);
        return 12742 * Math.asin(Math.sqrt(x * x + Math.cos(lat1 * p) * Math.cos(lat2 * p) * y * y));
    }

    private void locations(Call c, Matcher m) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : byIds(c, s.locations)) out.add(location(l, c.user));
        if (out.isEmpty()) throw new Fail(404, 0, "location not found");
        c.send(200, obj("server_time", iso(now()), "locations", out));
    }

    private void planogramList(Call c, Matcher m) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : byIds(c, planograms)) {
            out.add(obj("id", i(p, "id"), "url", "/api/planogram_images/" + i(p, "id") + ".jpg", "note", s(p, "note")));
        }
        c.send(200, obj("planogram_images", out));
    }

    private void planogram(Call c, Matcher m) throws Exception {
        JsonObject p = planograms.get(toInt(m.group(1)));
        if (p == null) throw new Fail(404, 0, "planogram image not found");
        c.bytes(200, "image/jpeg", image(s(p, "color")));
    }

    private Map.Entry<Integer, Photo> photo(Matcher m) {
        Photo p = s.photos.get(toInt(m.group(1)));
        if (p == null) throw new Fail(404, 0, "photo not found");
        return Map.entry(toInt(m.group(1)), p);
    }
}
