// Replacement for the app's backend: one request to the stub server (query, form, multipart and JSON bodies) and
// its answer (JSON with code and status, errors and error_code on errors; or raw bytes).
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {

    final HttpExchange ex;
    final String method, path;
    Map<String, List<String>> query;
    byte[] body;
    JsonObject user;
    int status;
    private Map<String, String> form;
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject json;

    Call(HttpExchange ex) {
        this.ex = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath();
    }

    void read() throws IOException {
        query = parse(ex.getRequestURI().getRawQuery());
        body = ex.getRequestBody().readAllBytes();
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    String q(String key) {
        List<String> v = query.get(key);
        return v == null ? null : v.get(0);
    }

    int qInt(String key, int def) {
        String v = q(key);
        return v == null ? def : StubServer.toInt(v);
    }

    double qDouble(String key) {
        try {
            return Double.parseDouble(q(key));
        } catch (RuntimeException e) {
            throw new StubServer.Fail(400, 0, key + " is required");
        }
    }

    /** The ids[]=N& list. */
    List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (String v : query.getOrDefault("ids[]", List.of())) ids.add(StubServer.toInt(v));
        return ids;
    }

    /** https:// and the host name the client used. */
    String base() {
        return "https://" + header("Host");
    }

    JsonObject json() {
        if (json == null) {
            try {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new StubServer.Fail(400, 0, "the body is not a JSON object");
            }
        }
        return json;
    }

    /** Form fields, from an url-encoded or a multipart body (file parts go to file()). */
    Map<String, String> form() {
        if (form == null) {
            form = new HashMap<>();
            String type = String.valueOf(header("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(StubServer.find(type, "boundary=\"?([^\";]+)"));
            } else {
                parse(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> form.put(k, v.get(0)));
            }
        }
        return form;
    }

    byte[] file(String name) {
        form();
        return files.get(name);
    }

    private void multipart(String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (pos >= -2) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, head);
            if (head < 0 || next < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, next);
            String name = StubServer.find(headers, "[; ]name=\"([^\"]*)\"");
            if (StubServer.find(headers, "filename=\"([^\"]*)\"") != null) files.put(name, data);
            else form.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, List<String>> parse(String s) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = decode(eq < 0 ? kv : kv.substring(0, eq));
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Answers JSON; code and status are added when the body has none. */
    void send(int code, JsonObject o) throws IOException {
        if (!o.has("code")) o.addProperty("code", code);
        if (!o.has("status")) o.addProperty("status", code < 300 ? "ok" : "error");
        bytes(code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    void error(int code, int errorCode, String message) {
        try {
            send(code, StubServer.error(code, errorCode, message));
        } catch (IOException | RuntimeException e) {
            System.out.println("[stub] could not answer: " + e);
        }
    }

    void bytes(int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
        status = code;
    }
}
