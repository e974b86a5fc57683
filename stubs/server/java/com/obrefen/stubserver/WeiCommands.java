package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.obrefen.stubserver.Store.obj;
import static com.obrefen.stubserver.Store.s;

/**
 * The stub server's wei and works commands (test stand-in for the app's server): a wei with its
 * pages, its series, the user's weis and tags, channels, the picture library and the films a wei
 * links to, publishing a made wei (pictures uploaded before), and a maker's works.
 */
final class WeiCommands {
    private WeiCommands() {
    }

    static void register(final Commands cs) {
        final Store st = cs.st;
        final Views v = cs.v;

        cs.on("w_graph_detail", c -> {
            JsonObject w = wei(st, c.arg("weiid"));
            if (!ContentCommands.published(w) && !s(w, "userid").equals(c.uid())) {
                throw new Commands.Fail("作品不存在");
            }
            w.addProperty("played", Store.i(w, "played") + 1);
            return obj("detail", v.wei(w, c.uid()));
        });
        // The series a wei belongs to: the weis linked by "serialised" (the one before).
        cs.on("w_serialize_list", c -> {
            JsonObject w = wei(st, c.arg("weiid"));
            List<JsonObject> chain = new ArrayList<>();
            JsonObject first = w;
            while (st.row("weis", s(first, "serialised")) != null && chain.size() < 100) {
                first = st.row("weis", s(first, "serialised"));
                chain.add(first);
            }
            chain.clear();
            for (JsonObject x = first; x != null && chain.size() < 100; ) {
                chain.add(x);
                final String id = s(x, "id");
                List<JsonObject> next = st.rows("weis", y -> s(y, "serialised").equals(id) && ContentCommands.published(y));
                x = next.isEmpty() ? null : next.get(0);
            }
            if (chain.size() < 2) {
                chain.clear();
            }
            return obj("total", chain.size(), "weis", ContentCommands.list(c.page(chain, "id", 20), x -> v.wei(x, c.uid())));
        });
        cs.on("w_my_graph", c -> {
            String uid = s(c.me(), "id");
            List<JsonObject> list = st.rows("weis", w -> s(w, "userid").equals(uid));
            Views.newestFirst(list, "addtime");
            JsonArray mine = ContentCommands.list(c.page(list, "addtime", 20), w -> v.wei(w, uid));
            return obj("mygraphs", mine, "list", mine);
        });
        cs.on("w_wei_list", c -> obj("list", ContentCommands.list(c.page(ContentCommands.weis(st), "addtime", 20), w -> v.wei(w, c.uid()))));
        cs.on("w_my_tags", c -> {
            String uid = c.uid();
            List<String> used = new ArrayList<>();
            for (JsonObject w : st.rows("weis", w -> s(w, "userid").equals(uid))) {
                used.addAll(Store.ids(w, "tags"));
            }
            JsonArray tags = new JsonArray();
            for (JsonObject t : st.rows("tags", t -> s(t, "type").equals("3"))) {
                tags.add(obj("id", s(t, "id"), "name", s(t, "name"), "used", used.contains(s(t, "id")) ? "1" : "0"));
            }
            return obj("tags", tags);
        });
        cs.on("w_pub_channel_list", c -> {
            JsonArray channels = new JsonArray();
            for (JsonObject ch : st.rows("channels")) {
                channels.add(obj("id", s(ch, "id"), "title", s(ch, "name"), "desc", s(ch, "desc"),
                        "works", st.count("weis", w -> ContentCommands.published(w) && s(w, "channel").equals(s(ch, "id")))));
            }
            JsonArray activs = new JsonArray();
            for (JsonElement e : st.configList("activities")) {
                JsonObject a = e.getAsJsonObject();
                activs.add(obj("id", s(a, "id"), "title", s(a, "title"), "desc", s(a, "subtitle"), "pic", s(a, "pic"), "url", "/appweb/activ.php?id=" + s(a, "id")));
            }
            return obj("activs", activs, "channels", channels);
        });
        cs.on("w_base_film", c -> {
            String key = c.arg("keyword").toLowerCase();
            List<JsonObject> list = st.rows("movies", m -> key.isEmpty() || ContentCommands.has(m, key, "name", "subtitle"));
            list.removeIf(m -> Store.compare(s(m, "id"), c.arg("lastid", "0")) <= 0 && !c.arg("lastid", "0").equals("0"));
            JsonArray films = new JsonArray();
            for (JsonObject m : list.subList(0, Math.min(list.size(), c.num("limit", 20)))) {
                films.add(obj("id", s(m, "id"), "name", s(m, "name"), "profile", s(m, "subtitle")));
            }
            return obj("films", films);
        });
        cs.on("w_base_gallery", c -> {
            String key = c.arg("keyword").replaceFirst("^0$", "").toLowerCase();
            JsonArray gallerys = new JsonArray();
            for (JsonObject g : c.page(st.rows("galleries", g -> key.isEmpty() || ContentCommands.has(g, key, "name")), "id", 20)) {
                gallerys.add(obj("id", s(g, "id"), "name", s(g, "name"), "imgurl", "/img/g" + s(g, "id") + "/1.png",
                        "imgnum", Store.i(g, "count"), "cover", "/img/g" + s(g, "id") + "/1.png", "basetime", s(g, "id")));
            }
            return obj("gallerys", gallerys);
        });
        cs.on("w_gallery_list", c -> {
            JsonObject g = st.row("galleries", c.need("galleryid"));
            if (g == null) {
                throw new Commands.Fail("图库不存在");
            }
            JsonArray materials = new JsonArray();
            for (int k = 1; k <= Store.i(g, "count"); k++) {
                JsonObject o = obj("url", "/img/g" + s(g, "id") + "/" + k + ".png?w=480&h=320", "size", "2048");
                o.addProperty("width", 480);
                o.addProperty("height", 320);
                materials.add(o);
            }
            return obj("materials", materials);
        });
        // Publishing: the pictures were uploaded before (their URLs are this server's /up/ paths).
        cs.on("w_upload_story", c -> {
            JsonObject u = c.me();
            String title = c.need("title");
            JsonArray pages = new JsonArray();
            JsonElement story = c.args.get("story");
            if (story != null && story.isJsonArray()) {
                for (JsonElement e : story.getAsJsonArray()) {
                    JsonObject p = e.getAsJsonObject();
                    pages.add(obj("image", local(st, s(p, "image")), "intro", s(p, "intro")));
                }
            }
            if (pages.size() == 0) {
                throw new Commands.Fail("作品没有图片");
            }
            JsonArray tags = new JsonArray();
            JsonElement t = c.args.get("tags");
            if (t != null && t.isJsonArray()) {
                t.getAsJsonArray().forEach(e -> tags.add(e.getAsString()));
            } else {
                for (String id : c.arg("tags").split("[,，\\s]+")) {
                    if (st.row("tags", id) != null) {
                        tags.add(id);
                    }
                }
            }
            JsonObject w = st.add("weis", obj("kind", "3", "title", title, "intro", c.arg("intro"), "userid", s(u, "id"),
                    "cover", local(st, c.arg("coverurl")), "pages", pages, "tags", tags, "channel", c.arg("channelid"),
                    "linkopus", c.arg("linkopus"), "serialised", c.arg("serialised"), "activeid", c.arg("activeid"), "published", "1"));
            c.message = "发布成功";
            c.coin = WalletCommands.earn(cs, u, 5, "publish", "发布作品奖励");
            return obj("weiid", s(w, "id"));
        });
        // A maker's works: type 1 movies (4: all of them, short), 2 weis, 3 papers; sort 0 newest, 1 played, 2 liked.
        cs.on("u_grapher_works_get", c -> {
            String uid = c.arg("authorid", c.uid());
            String type = c.arg("type", "1");
            String sort = c.arg("sort", "0");
            List<JsonObject> rows;
            String kind;
            if (type.equals("2")) {
                rows = st.rows("weis", w -> s(w, "userid").equals(uid) && ContentCommands.published(w));
                kind = "3";
            } else if (type.equals("3")) {
                rows = st.rows("papers", p -> Store.ids(p, "users").contains(uid));
                kind = "4";
            } else {
                rows = st.rows("movies", m -> Store.ids(m, "users").contains(uid));
                kind = "1";
            }
            Views.newestFirst(rows, rows.isEmpty() || rows.get(0).has("onlinetime") ? "onlinetime" : "addtime");
            if (sort.equals("1")) {
                rows.sort(Comparator.comparingInt((JsonObject r) -> Store.i(r, "played")).reversed());
            } else if (sort.equals("2")) {
                rows.sort(Comparator.comparingInt((JsonObject r) -> v.dings(kind, s(r, "id"))).reversed());
            }
            JsonObject author = st.row("users", uid);
            List<JsonObject> top = new ArrayList<>();
            for (String id : Store.ids(author, "top_movies")) {
                if (st.row("movies", id) != null) {
                    top.add(st.row("movies", id));
                }
            }
            return obj("list", ContentCommands.list(type.equals("4") ? rows : c.page(rows, sort.equals("0") ? "onlinetime" : "id", 20),
                    r -> v.content(kind, s(r, "id"), c.uid())),
                    "top_works", ContentCommands.movieList(cs, c, top), "total", rows.size());
        });
        cs.on("u_movie_top", c -> {
            JsonObject u = c.me();
            JsonArray ids = new JsonArray();
            for (String id : c.arg("top_movies").split(",")) {
                JsonObject m = st.row("movies", id.trim());
                if (m != null && Store.ids(m, "users").contains(s(u, "id"))) {
                    ids.add(id.trim());
                }
            }
            u.add("top_movies", ids);
            c.message = "设置成功";
            return obj();
        });
    }

    static JsonObject wei(Store st, String id) {
        JsonObject w = st.row("weis", id);
        if (w == null) {
            throw new Commands.Fail("作品不存在");
        }
        return w;
    }

    /** A picture URL of this server as its path (so it follows the server's address). */
    static String local(Store st, String url) {
        return url.startsWith(st.base) ? url.substring(st.base.length()) : url;
    }
}
