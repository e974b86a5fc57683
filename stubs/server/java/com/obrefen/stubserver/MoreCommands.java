package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static com.obrefen.stubserver.Store.obj;
import static com.obrefen.stubserver.Store.s;

/**
 * The stub server's remaining commands (test stand-in for the app's server): the customisable
 * home (its packages and the items a user picks), a studio's users, a user's page of the older
 * screens, and the older screens' movie lists, picture wall, picture library and a user's graph
 * report.
 */
final class MoreCommands {
    private MoreCommands() {
    }

    static void register(final Commands cs) {
        final Store st = cs.st;
        final Views v = cs.v;

        // The home items a user can pick (checked: 1 fixed, 2 picked, 3 not picked).
        Commands.Handler items = c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.configList("home_items")) {
                JsonObject i = e.getAsJsonObject();
                out.add(obj("item_id", s(i, "id"), "item_title", s(i, "title"), "item_subtitle", s(i, "subtitle"),
                        "item_icon", "/img/item" + s(i, "id") + ".png?w=64&h=64", "checked", s(i, "checked"), "isdeleted", "0"));
            }
            return obj("items", out);
        };
        cs.on("home_custom_column", items);
        cs.on("home_selector_column", items);
        cs.on("m_items", items);
        cs.on("m_recommend_custom_v2", c -> {
            JsonArray list = new JsonArray();
            for (String id : new String[]{"1", "2", "3"}) {
                list.add(pack(cs, c, id));
            }
            JsonObject dialog = st.config("today_dialog").deepCopy();
            dialog.addProperty("script", v.gw2c(dialog.get("script")));
            JsonArray menus = v.scripted(st.configList("home_menus"), "gw2c", "gw2c");
            return obj("advs", ContentCommands.banners(cs), "dialog", dialog, "list", list,
                    "menubar", obj("btn1", menus.get(0), "btn2", menus.get(1), "btn3", menus.get(2)));
        });
        cs.on("m_recommend_refresh", c -> obj("info", pack(cs, c, c.arg("package_id", "1"))));
        // The users who made weis under a studio tag.
        cs.on("studio_user_list", c -> {
            String id = c.arg("id");
            List<JsonObject> users = st.rows("users", u -> st.count("weis", w -> s(w, "userid").equals(s(u, "id"))
                    && ContentCommands.published(w) && (id.isEmpty() || Store.ids(w, "tags").contains(id))) > 0);
            return obj("list", ContentCommands.list(c.page(users, "id", 20), u -> v.user(u, c.uid())));
        });
        cs.on("u_center", c -> {
            JsonObject u = st.row("users", c.arg("ckuserId", c.arg("ck_userid", c.uid())));
            if (u == null) {
                throw new Commands.Fail("用户不存在");
            }
            JsonObject gm = v.user(u, c.uid());
            gm.addProperty("avatarbg", v.avatarBg(u));
            List<JsonObject> movies = st.rows("movies", m -> Store.ids(m, "users").contains(s(u, "id")));
            Views.newestFirst(movies, "onlinetime");
            return obj("userinfo", gm, "movielist", ContentCommands.movieList(cs, c, c.page(movies, "onlinetime", 20)));
        });
        // The older screens.
        cs.on("m_movie_list", c -> {
            JsonObject cat = st.config("category");
            JsonArray tags = new JsonArray();
            for (JsonObject t : st.rows("tags", t -> s(t, "type").equals("1"))) {
                tags.add(obj("id", s(t, "id"), "name", s(t, "name"), "mount", st.count("movies", m -> Store.ids(m, "tags").contains(s(t, "id")))));
            }
            List<JsonObject> list = st.rows("movies", m -> ContentCommands.matches(c, m));
            ContentCommands.sort(list, c.arg("sort", "0"));
            return obj("tabs", obj("tags", tags, "showtimes", cat.get("showtimes"), "zones", cat.get("zones"), "sorts", cat.get("sorts")),
                    "movies", ContentCommands.movieList(cs, c, c.page(list, "onlinetime", 20)));
        });
        cs.on("m_proj_wall", c -> obj("movies", ContentCommands.movieList(cs, c, c.page(ContentCommands.top(ContentCommands.movies(st), "played"), "id", 20))));
        cs.on("v_gallery_list", c -> {
            JsonObject g = st.row("galleries", c.need("galleryid"));
            if (g == null) {
                throw new Commands.Fail("图库不存在");
            }
            JsonArray materials = new JsonArray();
            for (int k = 1; k <= Store.i(g, "count"); k++) {
                materials.add(obj("imageId", s(g, "id") + k, "imgurl", "/img/g" + s(g, "id") + "/" + k + ".png?w=480&h=320",
                        "imageIntro", "", "imageName", s(g, "name") + k));
            }
            return obj("materials", materials);
        });
        cs.on("u_graph", c -> {
            // The nine boxes of the user's graph report, in the order of its screen's entries: movies, weis and
            // papers made; movies, albums and weis liked; movies, albums and weis kept.
            String uid = c.uid();
            String[] navs = {"图解", "微图解", "画报", "赞过的图解", "赞过的专辑", "赞过的微图解", "收藏的图解", "收藏的专辑", "收藏的微图解"};
            int[] nums = {st.count("movies", m -> Store.ids(m, "users").contains(uid)),
                    st.count("weis", w -> s(w, "userid").equals(uid)), st.count("papers", p -> Store.ids(p, "users").contains(uid)),
                    st.count("dings", d -> s(d, "kind").equals("1") && s(d, "userid").equals(uid)),
                    st.count("dings", d -> s(d, "kind").equals("2") && s(d, "userid").equals(uid)),
                    st.count("dings", d -> s(d, "kind").equals("3") && s(d, "userid").equals(uid)),
                    st.count("keeps", d -> s(d, "kind").equals("1") && s(d, "userid").equals(uid)),
                    st.count("keeps", d -> s(d, "kind").equals("2") && s(d, "userid").equals(uid)),
                    st.count("keeps", d -> s(d, "kind").equals("3") && s(d, "userid").equals(uid))};
            JsonArray list = new JsonArray();
            for (int k = 0; k < navs.length; k++) {
                list.add(obj("img", "/img/report" + (k + 1) + ".png?w=120&h=120", "nav", navs[k], "num", String.valueOf(nums[k])));
            }
            return obj("list", list);
        });
    }

    /** A home package of the older home (1 movies, 2 weis, 3 papers) with its items. */
    static JsonObject pack(Commands cs, Commands.Call c, String id) {
        Store st = cs.st;
        JsonArray list = new JsonArray();
        String title;
        if (id.equals("2")) {
            title = "微图解";
            for (JsonObject w : ContentCommands.weis(st).subList(0, Math.min(4, ContentCommands.weis(st).size()))) {
                JsonObject wv = cs.v.wei(w, c.uid());
                list.add(item("2", s(w, "title"), s(wv, "pic"), s(w, "intro"), s(wv, "username"), wv));
            }
        } else if (id.equals("3")) {
            title = "文章";
            for (JsonObject p : st.rows("papers", p -> s(p, "type").equals("new"))) {
                JsonObject pv = cs.v.paper(p, c.uid());
                list.add(item("3", s(p, "name"), s(pv, "spic"), s(p, "summary"), "", pv));
            }
        } else {
            title = "热门图解";
            for (JsonObject m : ContentCommands.top(ContentCommands.movies(st), "played").subList(0, 4)) {
                JsonObject mv = cs.v.movie(m, c.uid());
                list.add(item("1", s(m, "name"), s(mv, "spic"), s(m, "intro"), s(m, "author"), mv));
            }
        }
        return obj("package_id", id, "package_icon", "/img/card" + id + ".png?w=32&h=32", "package_title", title,
                "package_type", id, "package_btn_title", "换一换", "package_btn_icon", "/img/refresh.png?w=32&h=32", "list", list);
    }

    static JsonObject item(String type, String title, String image, String content, String grapher, JsonObject data) {
        return obj("type", type, "title", title, "icon", "", "image", image, "content", content, "grapher", grapher,
                "subtitle", s(data, "subtitle"), "editornote", s(data, "editornote"), "showtype", "1", "data", data);
    }
}
