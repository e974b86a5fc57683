/*
 * Turns rows of the Store into Gson objects in the shapes the app reads, with the counters
 * recomputed by scanning store tables on every call and nothing cached. content picks a renderer
 * by kind, where "1" to "6" mean movie, topic, wei, paper, user and video; any other kind gives
 * null. A user's totals are summed over their works: published weis, plus the movies and papers
 * that list them. Script specs become URL-encoded JSON holding a and p, and a path in p that
 * starts with "/" is prefixed with the store's base. Page ids default to the row id plus a
 * two-digit page number.
 */
package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.obrefen.stubserver.Store.obj;
import static com.obrefen.stubserver.Store.s;

/**
 * The stub server's renderings (test stand-in for the app's server): each row of the store in
 * the shape the app's beans and parsers read (GraphMaker, MovieInfo, WMovieInfo, PaperInfo,
 * OfficialVideoBean, comments, ...), with the counters computed from the store.
 */
final class Views {
    private final Store st;

    Views(Store st) {
        this.st = st;
    }

    // ---- counters

    int dings(String kind, String id) {
        return st.count("dings", d -> s(d, "kind").equals(kind) && s(d, "did").equals(id));
    }

    int keeps(String kind, String id) {
        return st.count("keeps", d -> s(d, "kind").equals(kind) && s(d, "kid").equals(id));
    }

    int comments(String kind, String id) {
        return st.count("comments", d -> s(d, "kind").equals(kind) && s(d, "target").equals(id));
    }

    int poptxts(String kind, String id) {
        return st.count("poptxts", d -> s(d, "kind").equals(kind) && s(d, "target").equals(id));
    }

    int gold(String kind, String id) {
        int sum = 0;
        for (JsonObject r : st.rows("rewards", r -> s(r, "kind").equals(kind) && s(r, "target").equals(id))) {
            sum += Store.i(r, "gold");
        }
        return sum;
    }

    boolean dinged(String viewer, String kind, String id) {
        return st.count("dings", d -> s(d, "kind").equals(kind) && s(d, "did").equals(id) && s(d, "userid").equals(viewer)) > 0;
    }

    boolean kept(String viewer, String kind, String id) {
        return st.count("keeps", d -> s(d, "kind").equals(kind) && s(d, "kid").equals(id) && s(d, "userid").equals(viewer)) > 0;
    }

    boolean follows(String userid, String followid) {
        return st.count("follows", f -> s(f, "userid").equals(userid) && s(f, "followid").equals(followid)) > 0;
    }

    JsonObject readdata(String kind, JsonObject row) {
        String id = s(row, "id");
        return obj("ding", dings(kind, id), "cai", "0", "keep", keeps(kind, id), "played", Store.i(row, "played"),
                "share", Store.i(row, "share"), "gold", gold(kind, id), "rd", "0");
    }

    /** The works of a user: weis published, movies and papers made. */
    List<JsonObject> works(String uid) {
        List<JsonObject> list = new ArrayList<>();
        list.addAll(st.rows("weis", w -> s(w, "userid").equals(uid) && !s(w, "published").equals("0")));
        list.addAll(st.rows("movies", m -> Store.ids(m, "users").contains(uid)));
        list.addAll(st.rows("papers", p -> Store.ids(p, "users").contains(uid)));
        return list;
    }

    static String kindOf(JsonObject work) {
        return s(work, "kind");
    }

    // ---- users

    JsonObject user(JsonObject u, String viewer) {
        if (u == null) {
            u = obj("id", "0", "name", "");
        }
        String id = s(u, "id");
        int belike = 0, bekeep = 0, beplayed = 0, beshare = 0;
        List<JsonObject> works = works(id);
        for (JsonObject w : works) {
            String kind = kindOf(w);
            belike += dings(kind, s(w, "id"));
            bekeep += keeps(kind, s(w, "id"));
            beplayed += Store.i(w, "played");
            beshare += Store.i(w, "share");
        }
        int follow = st.count("follows", f -> s(f, "userid").equals(id));
        int fans = st.count("follows", f -> s(f, "followid").equals(id));
        int liuyan = comments("5", id);
        return obj("id", id, "name", s(u, "name"), "avatar", s(u, "avatar"), "sex", s(u, "sex").isEmpty() ? "0" : s(u, "sex"),
                "role", s(u, "role"), "level", s(u, "level").isEmpty() ? "1" : s(u, "level"), "feeling", s(u, "feeling"),
                "works", works.size(), "fans", fans, "follow", follow, "befollow", fans,
                "isfollow", follows(viewer, id) ? "1" : "0", "like", st.count("dings", d -> s(d, "userid").equals(id)),
                "belike", belike, "becai", "0", "bekeep", bekeep, "beplayed", beplayed, "beshare", beshare,
                "avatar_bg", avatarBg(u), "comment_all", liuyan, "comment_new", "0",
                "addtime", s(u, "addtime"), "showtime", s(u, "addtime"));
    }

    JsonObject user(String id, String viewer) {
        return user(st.row("users", id), viewer);
    }

    String avatarBg(JsonObject u) {
        JsonObject bg = st.row("avatarbgs", s(u, "avatarbg"));
        return bg == null ? "" : s(bg, "image");
    }

    JsonArray users(List<String> ids, String viewer) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            if (st.row("users", id) != null) {
                a.add(user(id, viewer));
            }
        }
        return a;
    }

    // ---- tags

    JsonObject tag(String id) {
        JsonObject t = st.row("tags", id);
        if (t == null) {
            return null;
        }
        return obj("id", id, "name", s(t, "name"), "color", s(t, "color"), "type", s(t, "type"), "toptype", s(t, "type"),
                "tagId", id, "gw2c", script(69, obj("id", id, "tp", s(t, "type"))), "hot", s(t, "hot"), "pk", id,
                "image", s(t, "image"), "img", s(t, "image"));
    }

    JsonArray tags(JsonObject row) {
        JsonArray a = new JsonArray();
        for (String id : Store.ids(row, "tags")) {
            JsonObject t = tag(id);
            if (t != null) {
                a.add(t);
            }
        }
        return a;
    }

    /** A seed script {a, p} as the app's gw2c text (URL-encoded JSON; page paths on this server). */
    String gw2c(JsonElement spec) {
        if (spec == null || !spec.isJsonObject()) {
            return spec == null ? "" : spec.getAsString();
        }
        JsonObject p = spec.getAsJsonObject().getAsJsonObject("p").deepCopy();
        if (s(p, "u").startsWith("/")) {
            p.addProperty("u", st.base + s(p, "u"));
        }
        return script(spec.getAsJsonObject().get("a").getAsInt(), p);
    }

    /** Copies of the items with their script spec (under key) turned into gw2c text (under as). */
    JsonArray scripted(JsonArray items, String key, String as) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove(key);
            o.addProperty(as, gw2c(e.getAsJsonObject().get(key)));
            a.add(o);
        }
        return a;
    }

    static String script(int action, JsonObject p) {
        try {
            JsonObject o = obj("p", p);
            o.addProperty("a", action);
            return URLEncoder.encode(o.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- movies, pictures

    JsonObject movie(JsonObject m, String viewer) {
        String id = s(m, "id");
        JsonObject o = obj();
        for (String k : new String[]{"id", "name", "subtitle", "intro", "author", "actor", "score", "showtime", "onlinetime",
                "comingtime", "zone", "zoneid", "badge_text", "badge_color", "editornote", "seasonid", "orkey", "jian", "hot", "top"}) {
            o.addProperty(k, s(m, k));
        }
        String cover = "/img/m" + id + "/cover.png";
        o.addProperty("bpic", cover + "?w=320&h=180");
        o.addProperty("spic", cover);
        o.addProperty("pic", cover);
        List<JsonObject> scores = st.rows("scores", r -> s(r, "movieid").equals(id));
        double sum = 0;
        String mine = "0";
        for (JsonObject r : scores) {
            sum += Double.parseDouble(s(r, "score"));
            if (s(r, "userid").equals(viewer)) {
                mine = s(r, "score");
            }
        }
        o.addProperty("gmscore", scores.isEmpty() ? s(m, "score") : String.format("%.1f", sum / scores.size()));
        o.addProperty("gmscoreusers", String.valueOf(scores.size()));
        o.addProperty("gmsorceusers_txt", scores.size() + "人评分");
        o.addProperty("usersorce", mine);
        StringBuilder tagstr = new StringBuilder();
        JsonArray tagmap = tags(m);
        for (int k = 0; k < tagmap.size(); k++) {
            tagstr.append(k > 0 ? " " : "").append(s(tagmap.get(k).getAsJsonObject(), "name"));
        }
        o.addProperty("tagstr", tagstr.toString());
        o.addProperty("tag_icon", "");
        o.addProperty("nametag", "");
        o.addProperty("comments", String.valueOf(comments("1", id)));
        o.addProperty("poptxts", String.valueOf(poptxts("1", id)));
        o.addProperty("formattime", s(m, "onlinetime"));
        int pages = m.getAsJsonArray("pages").size();
        o.addProperty("totalpage", String.valueOf(pages));
        o.addProperty("totalsize", String.valueOf(pages * 2));
        o.addProperty("reading_time", String.valueOf(pages));
        o.addProperty("sum", String.valueOf(pages));
        o.addProperty("coming", 0);
        o.addProperty("y_read", 0);
        o.addProperty("isLove", dinged(viewer, "1", id));
        o.addProperty("isSc", kept(viewer, "1", id));
        o.add("readdata", readdata("1", m));
        o.add("users", users(Store.ids(m, "users"), viewer));
        o.add("tagmap", tagmap);
        return o;
    }

    /** The pictures of a movie or wei as parsePicInfos reads them (image relative to prestr). */
    JsonArray pictures(JsonObject row, String prefix) {
        JsonArray a = new JsonArray();
        JsonArray pages = row.getAsJsonArray("pages");
        for (int k = 0; k < pages.size(); k++) {
            a.add(picture(row, k, prefix));
        }
        return a;
    }

    JsonObject picture(JsonObject row, int k, String prefix) {
        JsonObject page = pageOf(row, k, prefix);
        String pid = s(page, "id");
        return obj("id", pid, "image", s(page, "image").replace("/img/", ""), "intro", s(page, "intro"),
                "script", "", "popcount", st.count("poptxts", p -> s(p, "pageid").equals(pid)), "type", "1",
                "imgwidth", "480", "imgheight", "640", "imgtype", "0", "imgsize", "0");
    }

    /** Page k of a movie or wei: {id, image, intro}; seed pages are plain texts. */
    static JsonObject pageOf(JsonObject row, int k, String prefix) {
        JsonObject page = row.getAsJsonArray("pages").get(k).isJsonObject()
                ? row.getAsJsonArray("pages").get(k).getAsJsonObject() : obj("intro", row.getAsJsonArray("pages").get(k).getAsString());
        String id = s(row, "id") + String.format("%02d", k + 1);
        return obj("id", s(page, "id").isEmpty() ? id : s(page, "id"),
                "image", s(page, "image").isEmpty() ? "/img/" + prefix + s(row, "id") + "/" + (k + 1) + ".png?w=480&h=640" : s(page, "image"),
                "intro", s(page, "intro"));
    }

    // ---- weis

    JsonObject wei(JsonObject w, String viewer) {
        String id = s(w, "id");
        JsonObject maker = user(s(w, "userid"), viewer);
        String cover = s(w, "cover").isEmpty() ? s(pageOf(w, 0, "w"), "image") : s(w, "cover");
        JsonArray tags = tags(w);
        JsonArray storys = new JsonArray();
        for (int k = 0; k < w.getAsJsonArray("pages").size(); k++) {
            JsonObject p = pageOf(w, k, "w");
            storys.add(obj("id", s(p, "id"), "image", s(p, "image"), "intro", s(p, "intro"), "imageUrl", s(p, "image"),
                    "pageIndex", k + 1, "text", s(p, "intro")));
        }
        JsonObject channel = st.row("channels", s(w, "channel"));
        return obj("id", id, "title", s(w, "title"), "name", s(w, "title"), "intro", s(w, "intro"), "content", s(w, "intro"),
                "pic", cover, "channel", channel == null ? "" : s(channel, "name"),
                "totalpage", w.getAsJsonArray("pages").size(), "commentcount", comments("3", id), "poptxtcount", poptxts("3", id),
                "onlinetime", s(w, "addtime"), "showtime", s(w, "addtime"), "basetime", s(w, "addtime"),
                "orkey", id, "shareTitle", s(w, "title"), "shareContent", s(w, "intro"), "username", s(maker, "name"),
                "isLove", dinged(viewer, "3", id), "collected", kept(viewer, "3", id),
                "user", maker, "readdata", readdata("3", w), "tags", tags, "tagmap", tags, "storys", storys,
                "url_view", st.base + "/home/app/loadwei_see.php?k=" + id, "viewcount", Store.i(w, "played"),
                "followcount", keeps("3", id));
    }

    // ---- papers

    JsonObject paper(JsonObject p, String viewer) {
        String id = s(p, "id");
        String cover = "/img/p" + id + "/cover.png";
        String url = st.base + "/home/app/info/paper.php?id=" + id;
        return obj("id", id, "type", s(p, "type"), "name", s(p, "name"), "title", s(p, "name"),
                "subtitle", s(p, "subtitle"), "summary", s(p, "summary"), "openurl", url, "urlcatchver", "1",
                "bpic", cover + "?w=320&h=180", "blur", cover, "spic", cover, "image", cover,
                "users", users(Store.ids(p, "users"), viewer), "readdata", readdata("4", p), "shareurl", url,
                "isLove", dinged(viewer, "4", id), "onlinetime", s(p, "onlinetime"), "showtime", s(p, "onlinetime"),
                "online_time", s(p, "onlinetime"), "add_time", s(p, "onlinetime"),
                "month", s(p, "onlinetime").substring(5, 7), "day", s(p, "onlinetime").substring(8, 10),
                "comments", comments("4", id), "poptxts", poptxts("4", id), "channel", s(p, "channel"),
                "tagmap", tags(p), "url_view", url, "typenames", s(p, "channel"), "viewcount", Store.i(p, "played"),
                "followcount", keeps("4", id), "time2", s(p, "onlinetime"));
    }

    // ---- videos

    JsonObject video(JsonObject v, String viewer) {
        String id = s(v, "id");
        return obj("id", id, "type", "0", "title", s(v, "title"), "subtitle", s(v, "subtitle"),
                "spic", "/img/v" + id + "/cover.png?w=320&h=180", "url", st.base + "/img/v" + id + "/movie.mp4",
                "share_url", st.base + "/home/app/video.php?id=" + id, "format_time", s(v, "onlinetime"),
                "online_time", s(v, "onlinetime"), "played", Store.i(v, "played"), "ding", dings("6", id),
                "user", user(s(v, "userid"), viewer), "isPlaying", "0");
    }

    // ---- any content by kind

    JsonObject content(String kind, String id, String viewer) {
        switch (kind) {
            case "1":
                JsonObject m = st.row("movies", id);
                return m == null ? null : movie(m, viewer);
            case "2":
                JsonObject t = st.row("topics", id);
                return t == null ? null : topic(t);
            case "3":
                JsonObject w = st.row("weis", id);
                return w == null ? null : wei(w, viewer);
            case "4":
                JsonObject p = st.row("papers", id);
                return p == null ? null : paper(p, viewer);
            case "5":
                JsonObject u = st.row("users", id);
                return u == null ? null : user(u, viewer);
            case "6":
                JsonObject v = st.row("videos", id);
                return v == null ? null : video(v, viewer);
            default:
                return null;
        }
    }

    static String table(String kind) {
        switch (kind) {
            case "1": return "movies";
            case "2": return "topics";
            case "3": return "weis";
            case "4": return "papers";
            case "5": return "users";
            default: return "videos";
        }
    }

    /** An album (topic) in the MovieInfo shape that MovieAlbumActivity takes. */
    JsonObject topic(JsonObject t) {
        String id = s(t, "id");
        String cover = "/img/t" + id + "/cover.png";
        return obj("id", id, "name", s(t, "name"), "subtitle", s(t, "subtitle"), "intro", s(t, "intro"),
                "bpic", cover + "?w=320&h=180", "spic", cover, "pic", cover, "editornote", s(t, "intro"),
                "onlinetime", s(t, "onlinetime"), "sum", Store.ids(t, "movies").size(),
                "totalpage", Store.ids(t, "movies").size(), "comments", comments("2", id), "poptxts", "0",
                "readdata", readdata("2", t), "coming", 0, "y_read", 0, "jian", "0");
    }

    // ---- lists

    /** Newest first; rows of the same second by their ids, the later added first. */
    static void newestFirst(List<JsonObject> list, String key) {
        list.sort(Comparator.comparing((JsonObject o) -> s(o, key)).thenComparingInt(o -> Store.i(o, "id")).reversed());
    }
}
