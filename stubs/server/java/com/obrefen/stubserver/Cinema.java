package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.obrefen.stubserver.Store.obj;
import static com.obrefen.stubserver.Store.s;

/**
 * The stub server's older "cinema-api" pages (test stand-in for the app's server), which the
 * older screens post forms to (/BackStage2/1.0/zh-cn/interface/*.php): plain JSON with status,
 * over the same movies and tags.
 */
final class Cinema {
    private Cinema() {
    }

    static JsonElement answer(Commands cs, String path, Map<String, String> form) {
        Store st = cs.st;
        String page = path.substring(path.lastIndexOf('/') + 1);
        List<JsonObject> movies = ContentCommands.movies(st);
        String before = form.getOrDefault("online_time", "0");
        switch (page) {
            case "GetMovieStory.php": {
                JsonObject m = st.row("movies", form.getOrDefault("movieid", ""));
                if (m == null) {
                    return obj("status", "0", "message", "图解不存在");
                }
                JsonArray story = new JsonArray();
                for (int k = 0; k < m.getAsJsonArray("pages").size(); k++) {
                    JsonObject p = Views.pageOf(m, k, "m");
                    story.add(obj("id", s(p, "id"), "image", s(p, "image"), "intro", s(p, "intro"), "pindex", k + 1));
                }
                m.addProperty("played", Store.i(m, "played") + 1);
                return st.absolute(status("story", story));
            }
            case "GetMoviesAndroid.php":
                return list(cs, movies, before);
            case "SearchMovies.php":
            case "GetH18Movies.php": {
                String key = form.getOrDefault("keyword", form.getOrDefault("seedkey", "")).toLowerCase();
                movies.removeIf(m -> !ContentCommands.has(m, key, "name", "subtitle", "author", "actor"));
                return list(cs, movies, before);
            }
            case "GetTagMovies.php": {
                String tag = form.getOrDefault("tag", "");
                movies.removeIf(m -> !Store.ids(m, "tags").contains(tag) && !tagNames(st, m).contains(tag));
                return list(cs, movies, before);
            }
            case "GetSameMovies_android.php": {
                JsonObject m = st.row("movies", form.getOrDefault("movieid", ""));
                movies.removeIf(o -> m == null || o == m || !ContentCommands.shared(o, m));
                return list(cs, movies, "0");
            }
            case "GetTagCount.php": {
                JsonArray tags = new JsonArray();
                for (JsonObject t : st.rows("tags", t -> s(t, "type").equals("1"))) {
                    List<JsonObject> tagged = st.rows("movies", m -> Store.ids(m, "tags").contains(s(t, "id")));
                    int played = 0, ding = 0;
                    for (JsonObject m : tagged) {
                        played += Store.i(m, "played");
                        ding += cs.v.dings("1", s(m, "id"));
                    }
                    tags.add(obj("tagid", s(t, "id"), "name", s(t, "name"), "total_count", tagged.size(), "new_count", "0",
                            "last_movie", tagged.isEmpty() ? "" : s(tagged.get(0), "name"), "total_played", played,
                            "total_ding", ding, "total_cai", "0"));
                }
                return status("default_key", "", "tags", tags);
            }
            case "GetAdvs.php": {
                JsonArray top = new JsonArray();
                for (JsonElement e : st.configList("banners")) {
                    JsonObject b = e.getAsJsonObject();
                    String pic = st.url(s(b, "pic"));
                    JsonArray shots = new JsonArray();
                    shots.add(pic);
                    JsonArray pics = new JsonArray();
                    pics.add(obj("id", s(b, "id"), "index", "1", "image", pic, "intro", s(b, "subtitle"), "script", ""));
                    top.add(obj("id", s(b, "id"), "image", pic, "app_type", "0", "name", s(b, "name"), "company", "", "icon", pic,
                            "score", "5", "intro", s(b, "subtitle"), "top_img", pic, "cell_img", pic, "screenshots", shots,
                            "open_url", "", "open_url_title", s(b, "name"), "website", "", "email", "", "show_details", "0",
                            "adv_pics", pics));
                }
                return status("top", top);
            }
            case "PlayedDingCai.php": {
                JsonObject data = StubServer.object(form.getOrDefault("json_data", "{}"));
                for (String key : new String[]{"played", "ding"}) {
                    JsonElement ids = data.get(key);
                    if (ids != null && ids.isJsonArray()) {
                        for (JsonElement id : ids.getAsJsonArray()) {
                            JsonObject m = st.row("movies", id.getAsString());
                            if (m != null) {
                                m.addProperty(key, Store.i(m, key) + 1);
                            }
                        }
                    }
                }
                return status();
            }
            case "CheckUpVersion.php":
                return st.config("version").deepCopy();
            default:
                return OldPages.answer(cs, page, form);
        }
    }

    private static JsonElement list(Commands cs, List<JsonObject> movies, String before) {
        JsonArray out = new JsonArray();
        for (JsonObject m : movies) {
            if (out.size() < 20 && (before.equals("0") || before.isEmpty() || Store.compare(s(m, "onlinetime"), before) < 0)) {
                JsonObject mv = cs.v.movie(m, "0");
                JsonObject o = obj("id", s(m, "id"), "name", s(m, "name"), "author", s(m, "author"), "actor", s(m, "actor"),
                        "intro", s(m, "intro"), "bpic", s(mv, "bpic"), "spic", s(mv, "spic"), "tags", s(mv, "tagstr"),
                        "zoneid", s(m, "zoneid"), "score", s(m, "score"), "showtime", s(m, "showtime"), "coming", "0",
                        "coming_time", s(m, "comingtime"), "sub_title", s(m, "subtitle"), "jian", s(m, "jian"),
                        "ding", s(mv.getAsJsonObject("readdata"), "ding"), "cai", "0", "played", Store.i(m, "played"),
                        "size", s(mv, "totalpage"), "or_key", s(m, "orkey"), "online_time", s(m, "onlinetime"), "hot", s(m, "hot"));
                o.addProperty("y_read", 0);
                out.add(o);
            }
        }
        return cs.st.absolute(status("movies", out));
    }

    /** {status: 1, key: value, ...} with the status a number. */
    static JsonObject status(Object... pairs) {
        JsonObject o = obj(pairs);
        o.addProperty("status", 1);
        return o;
    }

    static List<String> tagNames(Store st, JsonObject m) {
        List<String> names = new ArrayList<>();
        for (String id : Store.ids(m, "tags")) {
            JsonObject t = st.row("tags", id);
            if (t != null) {
                names.add(s(t, "name"));
            }
        }
        return names;
    }
}
