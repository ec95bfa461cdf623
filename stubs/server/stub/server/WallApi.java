// Replacement for the app's backend: the wall (seeded items and the finished visits of the user's team) and a
// point's events, paged by limit and offset; hotline tasks stored (a repeated client_id answers 409) and answered.
package stub.server;

import static stub.server.StubServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

final class WallApi {

    private final StubServer s;
    private final List<JsonObject> wall = new ArrayList<>(), events = new ArrayList<>();
    private int lastEvent, lastSubject;

    WallApi(StubServer s) {
        this.s = s;
        for (JsonElement e : a(s.seed, "wall")) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            w.add("photo_ids", json(photos(a(w, "photos"), 0)));
            wall.add(w);
        }
        for (JsonElement e : a(s.seed, "events")) {
            JsonObject v = e.getAsJsonObject();
            ZonedDateTime time = hoursAgo(i(v, "hours_ago"));
            ZonedDateTime answered = v.has("answer_hours_ago") ? hoursAgo(i(v, "answer_hours_ago")) : null;
            List<String> links = new ArrayList<>();
            for (int id : photos(a(v, "photos"), 0)) links.add("/api/photos/" + id + ".json");
            JsonObject content = obj("id", i(v, "subject_id"), "author", s(v, "author"), "content", s(v, "content"),
                    "time", iso(time), "performer", s(v, "performer"), "answer", s(v, "answer"), "answer_time", iso(answered),
                    "status", s(v, "status"), "category", s(v, "category"), "mood", s(v, "mood"), "reasons", a(v, "reasons"),
                    "photos", links, "updated_at", iso(answered != null ? answered : time));
            events.add(event(i(v, "id"), s.locations.get(i(v, "location_id")), s(v, "type"), content));
            lastEvent = Math.max(lastEvent, i(v, "id"));
            lastSubject = Math.max(lastSubject, i(v, "subject_id"));
        }
        s.on("GET", "/api/lenta_items.json", BEARER, this::wall);
        s.on("GET", "/api/locations/events.json", BEARER, this::events);
        s.on("POST", "/api/orders.json", BEARER, (c, m) -> create(c, "order", "Order"));
        s.on("POST", "/api/locations/problems.json", BEARER, (c, m) -> create(c, "location_problem", "LocationProblem"));
        s.on("PUT", "/api/orders/(\\d+)\\.json", BEARER, (c, m) -> answer(c, m, "order"));
        s.on("PUT", "/api/fi_reports/(\\d+)\\.json", BEARER, (c, m) -> answer(c, m, "fi_report"));
    }

    /** Stores pictures of the given colours as photos and returns their ids. */
    private List<Integer> photos(Iterable<JsonElement> colors, int visitId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement color : colors) ids.add(s.addPhoto(new Photo(visitId, "", color.getAsString(), null, new JsonObject())));
        return ids;
    }

    private static JsonObject event(int id, JsonObject l, String type, JsonObject content) {
        return obj("id", id, "location_id", i(l, "id"), "location_ext_id", s(l, "external_id"),
                "subject", obj("type", type, "content", content));
    }

    private JsonObject item(JsonObject u, JsonObject l, ZonedDateTime started, ZonedDateTime finished, boolean planned,
                            boolean lite, String task, List<Integer> photoIds, int waiting) {
        List<String> links = new ArrayList<>();
        for (int id : photoIds) links.add("/api/photos/" + id + ".json");
        return obj("merchandiser", s(u, "name"), "merch_phone", s(u, "phone"), "role", s(u, "role"),
                "location", obj("id", String.valueOf(i(l, "id")), "name", s(l, "name"), "address", s(l, "address"),
                        "type", s(l, "type"), "category", s(l, "category")),
                "started_at", iso(started), "finished_at", iso(finished), "created_at", iso(finished != null ? finished : started),
                "photos", obj("waiting", waiting, "links", links), "planned", planned, "is_lite", lite, "offline_mode", false,
                "first_visit_time", 0, "second_visit", false, "task", task == null ? null : obj("name", task));
    }

    private void wall(Call c, Matcher m) throws Exception {
        List<Integer> team = ints(a(c.user, "subordinates"));
        team.add(i(c.user, "id"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject w : wall) {
            if (!team.contains(i(w, "user_id"))) continue;
            ZonedDateTime started = hoursAgo(i(w, "hours_ago"));
            items.add(item(s.users.get(i(w, "user_id")), s.locations.get(i(w, "location_id")), started,
                    w.has("minutes") ? started.plusMinutes(i(w, "minutes")) : null, b(w, "planned"), b(w, "is_lite"),
                    s(w, "task"), ints(a(w, "photo_ids")), i(w, "waiting")));
        }
        for (JsonObject v : s.visits.values()) {
            ZonedDateTime finished = clientTime(s(v, "finished_at"));
            if (!team.contains(i(v, "user_id")) || finished == null) continue;
            JsonObject u = s.users.get(i(v, "user_id"));
            List<Integer> ids = new ArrayList<>();
            for (Map.Entry<Integer, Photo> p : s.photos.entrySet()) if (p.getValue().visitId == i(v, "id")) ids.add(p.getKey());
            items.add(item(u, s.locations.get(i(v, "location_id")), clientTime(s(v, "started_at")).withZoneSameInstant(ZONE),
                    finished.withZoneSameInstant(ZONE), plan(u, "today").contains(i(v, "location_id")), false, null, ids,
                    Math.max(0, i(v, "mobile_expected_photos_count") - ids.size())));
        }
        String location = c.q("location_id");
        if (location != null) items.removeIf(o -> !s(o.getAsJsonObject("location"), "id").equals(location));
        items.sort(Comparator.comparing((JsonObject o) -> OffsetDateTime.parse(s(o, "created_at"), ISO)).reversed());
        c.send(200, obj("lenta", page(items, c.qInt("limit", 10), c.qInt("offset", 0))));
    }

    private static List<JsonObject> page(List<JsonObject> all, int limit, int offset) {
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    private void events(Call c, Matcher m) throws Exception {
        JsonObject l = s.locationByExt(c.q("location_ext_id"));
        if (l == null) throw new Fail(404, 0, "location not found");
        int anchor = c.qInt("uniq_id", Integer.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : events) if (i(e, "location_id") == i(l, "id") && i(e, "id") <= anchor) found.add(e);
        found.sort(Comparator.comparingInt((JsonObject e) -> i(e, "id")).reversed());
        c.send(200, obj("server_time", iso(now()), "events", page(found, c.qInt("limit", 30), c.qInt("offset", 0))));
    }

    private static JsonObject content(JsonObject event) {
        return event.getAsJsonObject("subject").getAsJsonObject("content");
    }

    private static JsonObject created(JsonObject e, int code) {
        JsonObject o = obj("code", code, "event_id", i(e, "id"), "subject_id", i(content(e), "id"),
                "author", s(content(e), "author"), "time", s(content(e), "time"));
        return code == 200 ? o : put(o, "status", "already saved", "errors", List.of("already saved"));
    }

    private void create(Call c, String prefix, String type) throws Exception {
        Map<String, String> f = c.form();
        String clientId = f.get(prefix + "[client_id]"), text = f.get(prefix + "[content]");
        for (JsonObject e : events) {
            if (clientId != null && clientId.equals(s(content(e), "client_id"))) {
                c.send(409, created(e, 409));
                return;
            }
        }
        JsonObject l = s.locations.get(toInt(String.valueOf(f.get(prefix + "[location_id]"))));
        if (l == null) throw new Fail(422, 0, "unknown location");
        if (text == null || text.trim().isEmpty()) throw new Fail(422, 0, "content is required");
        String time = iso(now());
        JsonObject e = event(++lastEvent, l, type, obj("id", ++lastSubject, "author", s(c.user, "name"), "content", text,
                "time", time, "status", "new", "reasons", List.of(), "photos", List.of(), "updated_at", time, "client_id", clientId));
        events.add(e);
        c.send(200, created(e, 200));
    }

    private static JsonObject executed(JsonObject e, int code, String message) {
        JsonObject ct = content(e);
        JsonObject o = obj("code", code, "event_id", i(e, "id"), "performer", s(ct, "performer"), "answer", s(ct, "answer"),
                "event_status", s(ct, "status"), "answer_time", s(ct, "answer_time"));
        return code == 200 ? o : put(o, "status", message, "errors", List.of(message));
    }

    /** The answer to an Order (order[...]) or to any other event type (fi_report[...]), by its subject id. */
    private void answer(Call c, Matcher m, String prefix) throws Exception {
        JsonObject e = null;
        for (JsonObject x : events) {
            String type = s(x.getAsJsonObject("subject"), "type");
            if (i(content(x), "id") == toInt(m.group(1)) && "order".equals(prefix) == "Order".equals(type)) e = x;
        }
        if (e == null) throw new Fail(404, 0, "task not found");
        String status = c.form().get(prefix + "[status]");
        if (!List.of("new", "success", "fail").contains(String.valueOf(status))) throw new Fail(422, 0, "wrong status");
        JsonObject ct = content(e);
        if (!"new".equals(s(ct, "status")) && s(ct, "performer") != null) {
            boolean mine = s(ct, "performer").equals(s(c.user, "name"));
            c.send(mine ? 409 : 410, executed(e, mine ? 409 : 410, mine ? "already executed by you" : "already executed"));
            return;
        }
        String time = iso(now());
        put(ct, "performer", s(c.user, "name"), "answer", c.form().get(prefix + "[answer]"), "status", status,
                "answer_time", time, "updated_at", time);
        c.send(200, executed(e, 200, null));
    }
}
