// Replacement backend for the app (see PetServer): one API request, with lenient field readers
// (numbers arrive as numbers or numeric strings) and the caller's session.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Req {
    public final Store s;
    public final PetServer server;
    public final JsonObject body;
    public final Map<String, String> query;
    public final String headerToken;
    /** Uploaded file parts (name, bytes, content type); only for multipart requests. */
    public final List<Part> parts = new ArrayList<>();

    public static final class Part {
        public String name, fileName, type;
        public byte[] data;
    }

    Req(Store s, PetServer server, JsonObject body, Map<String, String> query, String headerToken) {
        this.s = s;
        this.server = server;
        this.body = body;
        this.query = query;
        this.headerToken = headerToken;
    }

    static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        return new JsonObject();
    }

    public boolean has(String k) {
        JsonElement e = body.get(k);
        return e != null && !e.isJsonNull();
    }

    /** Text value; "" when missing. */
    public String str(String k) {
        JsonElement e = body.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    public double dbl(String k) {
        try {
            String v = str(k);
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int num(String k) {
        return (int) dbl(k);
    }

    /** Array of objects sent as a real JSON array or as a JSON string. */
    public JsonArray arr(String k) {
        JsonElement e = body.get(k);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                e = null;
            }
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Ids from "1,2,3" (or a JSON array of ids). */
    public List<Integer> ids(String k) {
        return ids(body.get(k));
    }

    static List<Integer> ids(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.addAll(ids(x));
            return out;
        }
        for (String p : e.getAsString().split(",")) {
            try {
                int v = (int) Double.parseDouble(p.trim());
                if (v > 0) out.add(v);
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    public int page() {
        return Math.max(1, num("page"));
    }

    public String token() {
        String t = str("token");
        if (t.isEmpty() && query.containsKey("token")) t = query.get("token");
        if (t.isEmpty() && headerToken != null) t = headerToken;
        return t;
    }

    /** Logged-in caller or null (public reads). */
    public Store.User viewer() {
        return s.userByToken(token());
    }

    /** Viewer id, 0 when anonymous. */
    public int vid() {
        Store.User u = viewer();
        return u == null ? 0 : u.id;
    }

    /** Logged-in caller; answers 205 otherwise. */
    public Store.User user() {
        Store.User u = viewer();
        if (u == null) throw new Router.Fail(205, "请先登录");
        return u;
    }

    /** Absolute URL for a stored host-relative path. */
    public String url(String path) {
        return server.abs(path);
    }

    /** HTML with host-relative src="/..." re-prefixed with the file host. */
    public String html(String h) {
        return h == null ? "" : h.replace("src=\"/", "src=\"" + server.fileIp() + "/");
    }

    /** URL of an uploaded file id ("" when unknown). */
    public String fileUrl(int id) {
        Store.FileRec f = Store.byId(s.files, id);
        return f == null ? "" : url(f.path);
    }

    /** [{imgurl}] for uploaded file ids. */
    public List<Map<String, Object>> imgarr(List<Integer> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : ids) {
            String u = fileUrl(id);
            if (!u.isEmpty()) out.add(J.o("img_id", String.valueOf(id), "imgurl", u));
        }
        return out;
    }

    /** [{imgurl}] for stored paths (seed data). */
    public List<Map<String, Object>> imgarrPaths(List<String> paths) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String p : paths) out.add(J.o("imgurl", url(p)));
        return out;
    }

    public Store.User userOf(int uid) {
        Store.User u = Store.byId(s.users, uid);
        return u == null ? new Store.User() : u;
    }

    public String name(int uid) {
        return userOf(uid).username;
    }

    public String avatar(int uid) {
        return url(userOf(uid).headIcon);
    }
}
