// Replacement for the app's backend: visits stored on start and on send (a repeated visit answers 409 with its
// visit_id, PUT updates, a finished visit answers 410), photos stored per visit, and log uploads (feedback).
package stub.server;

import static stub.server.StubServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

final class VisitApi {

    private final StubServer s;
    /** Visit ids by user, location and start time: the same visit sent again. */
    private final Map<String, Integer> keys = new HashMap<>();

    VisitApi(StubServer s) {
        this.s = s;
        s.on("POST", "/api/visits.json", BEARER, this::create);
        s.on("PUT", "/api/visits/(\\d+)\\.json", BEARER, this::update);
        s.on("POST", "/api/visits/(\\d+)/photos\\.json", BEARER, this::photo);
        s.on("POST", "/api/log_uploads.json", BEARER, this::logUpload);
    }

    private JsonObject visit(Call c) {
        JsonElement v = c.json().get("visit");
        if (v == null || !v.isJsonObject()) throw new Fail(400, 0, "visit is required");
        if (!s.locations.containsKey(i(v.getAsJsonObject(), "location_id"))) throw new Fail(400, 0, "unknown location_id");
        if (clientTime(s(v.getAsJsonObject(), "started_at")) == null) throw new Fail(400, 0, "started_at is required");
        return v.getAsJsonObject();
    }

    private void create(Call c, Matcher m) throws Exception {
        JsonObject v = visit(c);
        String key = i(c.user, "id") + "|" + i(v, "location_id") + "|" + clientTime(s(v, "started_at")).toInstant();
        Integer id = keys.get(key);
        if (id != null) {
            c.send(409, put(error(409, 0, "visit already created"), "visit_id", id));
            return;
        }
        id = s.visits.size() + 1;
        keys.put(key, id);
        save(id, v, c.user);
        c.send(200, obj("visit_id", id));
    }

    private void update(Call c, Matcher m) throws Exception {
        int id = toInt(m.group(1));
        JsonObject old = s.visits.get(id);
        if (old == null) throw new Fail(404, 0, "visit not found");
        if (clientTime(s(old, "finished_at")) != null) {
            c.send(410, put(error(410, 0, "visit already finished"), "visit_id", id));
            return;
        }
        save(id, visit(c), c.user);
        c.send(200, obj("visit_id", id));
    }

    /** Stores the visit; the reports of a finished one become earlier reports (GET /api/reports.json). */
    private void save(int id, JsonObject v, JsonObject u) {
        s.visits.put(id, put(v, "id", id, "user_id", i(u, "id"), "received_at", iso(now())));
        if (clientTime(s(v, "finished_at")) == null) return;
        for (JsonElement e : a(v, "reports")) {
            JsonObject r = e.getAsJsonObject();
            int reportId = 1000 + s.reports.size();
            s.reports.put(reportId, obj("report_id", reportId, "questionary_id", i(r, "questionary_id"),
                    "report_date", DAY.format(clientTime(s(v, "started_at")).withZoneSameInstant(ZONE)),
                    "route", s(u, "route_id"), "answers", r.has("answers") ? r.get("answers") : new JsonObject()));
            r.addProperty("report_id", reportId);
        }
    }

    private void photo(Call c, Matcher m) throws Exception {
        int visitId = toInt(m.group(1));
        if (!s.visits.containsKey(visitId)) throw new Fail(404, 0, "visit not found");
        Map<String, String> f = c.form();
        byte[] data = c.file("photo[data]");
        if (data == null && f.get("photo[data]") != null) {
            try {
                data = Base64.getMimeDecoder().decode(f.get("photo[data]"));
            } catch (IllegalArgumentException e) {
                data = new byte[0];
            }
        }
        if (data == null) throw new Fail(422, 0, "photo[data] is required");
        if (!isImage(data)) throw new Fail(422, 0, "broken image");
        String filename = f.get("photo[filename]");
        for (Map.Entry<Integer, Photo> p : s.photos.entrySet()) {
            if (p.getValue().visitId == visitId && p.getValue().filename.equals(filename)) {
                c.send(200, obj("photo_id", p.getKey()));
                return;
            }
        }
        String note = f.get("evaluation[note]");
        JsonObject info = obj("content_type", f.get("photo[content_type]"), "questionary_id", toInt(f.getOrDefault("photo[questionary_id]", "0")),
                "question_id", toInt(f.getOrDefault("photo[question_id]", "0")), "note", "null".equals(note) ? null : note);
        c.send(200, obj("photo_id", s.addPhoto(new Photo(visitId, String.valueOf(filename), null, data, info))));
    }

    /** JPEG, PNG, GIF or WebP. */
    private static boolean isImage(byte[] d) {
        return d.length > 4 && (d[0] == (byte) 0xFF && d[1] == (byte) 0xD8 || d[0] == (byte) 0x89 && d[1] == 'P'
                || d[0] == 'G' && d[1] == 'I' || d[0] == 'R' && d[1] == 'I');
    }

    private void logUpload(Call c, Matcher m) throws Exception {
        byte[] zip = c.file("data");
        if (zip == null) throw new Fail(422, 0, "data is required");
        if (zip.length < 4 || zip[0] != 'P' || zip[1] != 'K') throw new Fail(422, 0, "data is not a zip archive");
        Map<String, String> f = c.form();
        JsonObject info = obj("id", s.logUploads.size() + 1, "user_id", i(c.user, "id"), "size", zip.length,
                "encryption_key_version", f.get("encryption_key_version"), "upload_user_name", f.get("upload_user_name"),
                "phone", f.get("phone"), "comment", f.get("comment"), "received_at", iso(now()));
        s.logUploads.add(new Upload(info, zip));
        System.out.println("[stub] log upload " + info);
        c.send(200, obj("id", i(info, "id")));
    }
}
