package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stub server's data (test stand-in for the app's server): the tables of seed.json (users,
 * movies with their pictures, weis, papers, videos, tags, menus, ...) and the tables the
 * commands fill (comments, dings, keeps, follows, mail, notices, wallet records, ...), all in
 * memory. Rows are JSON objects with string values; "kind" codes follow the app: 1 movie,
 * 2 album, 3 wei, 4 paper, 5 user, 6 video.
 */
final class Store {
    final String base;
    final JsonObject db;
    final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 90000;

    Store(String base) {
        this.base = base;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
        String[] kinds = {"movies", "topics", "weis", "papers", "users", "videos"};
        for (int k = 0; k < kinds.length; k++) {
            for (JsonObject row : rows(kinds[k])) {
                row.addProperty("kind", String.valueOf(k + 1));
            }
        }
    }

    JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    JsonObject config(String name) {
        return db.getAsJsonObject("config").getAsJsonObject(name);
    }

    JsonArray configList(String name) {
        return db.getAsJsonObject("config").getAsJsonArray(name);
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows(table)) {
            if (filter.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    int count(String table, Predicate<JsonObject> filter) {
        return rows(table, filter).size();
    }

    JsonObject row(String table, String id) {
        for (JsonObject o : rows(table)) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** Adds the row with a new id and the time now (unless given) and returns it. */
    JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", newId());
        }
        if (!row.has("addtime")) {
            row.addProperty("addtime", now());
        }
        table(table).add(row);
        return row;
    }

    boolean remove(String table, Predicate<JsonObject> filter) {
        boolean removed = false;
        JsonArray rows = table(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (filter.test(rows.get(i).getAsJsonObject())) {
                rows.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A row's value as text ("" when absent). */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String key) {
        return StubServer.number(s(o, key), 0);
    }

    static List<String> ids(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < pairs.length; k += 2) {
            Object v = pairs[k + 1];
            if (v instanceof JsonElement) {
                o.add((String) pairs[k], (JsonElement) v);
            } else if (v != null) {
                o.add((String) pairs[k], new JsonPrimitive(String.valueOf(v)));
            }
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** Paths of this server (pictures under /img/, uploads under /up/, pages): made its address. */
    String url(String path) {
        for (String p : new String[]{"/img/", "/up/", "/appweb/", "/home/"}) {
            if (path.startsWith(p)) {
                return base + path;
            }
        }
        return path;
    }

    /** Turns every path of this server inside the answer (pictures, uploads, pages) into its address. */
    JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                out.add(en.getKey(), absolute(en.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(absolute(x));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(url(e.getAsString()));
        }
        return e;
    }

    /** Compares two values as numbers when both are numbers, else as text. */
    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
