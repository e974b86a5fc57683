package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import static com.obrefen.stubserver.Store.obj;
import static com.obrefen.stubserver.Store.s;

/**
 * The stub server's content commands (test stand-in for the app's server): the home screen, the
 * lists, rankings and search computed from what the store holds, movies told in pictures with
 * their pictures, albums, seasons, scores and pop texts, papers and videos.
 */
final class ContentCommands {
    private ContentCommands() {
    }

    static void register(final Commands cs) {
        final Store st = cs.st;
        final Views v = cs.v;

        // ---- the home screen
        cs.on("home_banner_ads", c -> obj("banner_ads", banners(cs), "menus", v.scripted(st.configList("home_menus"), "gw2c", "gw2c")));
        cs.on("ads_banner_get", c -> obj("banner_ads", banners(cs), "banners", banners(cs), "list", banners(cs)));
        cs.on("home_recommend", c -> {
            JsonArray cards = new JsonArray();
            String uid = c.uid();
            cards.add(card("1", "1", "热门图解", "0", data(cs, "1", top(movies(st), "played"), uid, 4)));
            cards.add(card("4", "4", "推荐", "0", adData(cs)));
            cards.add(card("3", "3", "最新微图解", "0", data(cs, "3", weis(st), uid, 4)));
            cards.add(card("6", "6", "曝光", "0", data(cs, "1", exposed(cs), uid, 3)));
            cards.add(card("7", "7", "编辑推荐", "0", data(cs, "1", st.rows("movies", m -> !s(m, "editornote").isEmpty()), uid, 3)));
            cards.add(card("8", "8", "推荐作者", "0", data(cs, "5", st.rows("users", u -> !v.works(s(u, "id")).isEmpty()), uid, 6)));
            cards.add(card("5", "5", "最新上线", "0", data(cs, "1", movies(st), uid, 3)));
            cards.add(card("2", "2", "热门专题", "0", data(cs, "2", st.rows("topics"), uid, 3)));
            // The items the user picked ("3,7,5"; "0" or "-1": the defaults), the ad always.
            List<String> picked = new ArrayList<>(java.util.Arrays.asList(c.arg("items", "0").split(",")));
            JsonArray shown = new JsonArray();
            for (JsonElement card : cards) {
                String id = s(card.getAsJsonObject(), "card_id");
                if (id.equals("4") || id.equals("1") || (picked.contains("0") || picked.contains("-1") || picked.isEmpty()
                        ? !id.equals("2") : picked.contains(id))) {
                    shown.add(card);
                }
            }
            return obj("cards", shown);
        });
        cs.on("m_tea_alert_dialog", c -> {
            JsonObject d = st.config("today_dialog").deepCopy();
            d.addProperty("script", v.gw2c(d.get("script")));
            return obj("dialog", d);
        });
        cs.on("movie_timeline_menu", c -> {
            JsonArray menus = new JsonArray();
            List<String> days = new ArrayList<>();
            for (JsonObject m : movies(st)) {
                String day = s(m, "onlinetime").substring(0, 10);
                if (!days.contains(day)) {
                    days.add(0, day);
                }
            }
            for (String day : days) {
                menus.add(obj("id", day, "name", day.substring(5)));
            }
            JsonObject o = obj("menus", menus);
            o.addProperty("selected", Math.max(0, days.size() - 1));
            return o;
        });
        cs.on("movie_timeline_list", c -> obj("movies", movieList(cs, c, c.page(st.rows("movies",
                m -> s(m, "onlinetime").startsWith(c.arg("menu_id"))), "onlinetime", 20))));
        cs.on("column_get_menu", c -> obj("menus", st.configList("columns")));
        cs.on("top_get_menu", c -> obj("menus", st.configList("ranking_menus")));
        cs.on("column_zheng_gao", c -> {
            JsonObject activ = st.config("column_notice");
            List<JsonObject> items = st.rows("movies", m -> !s(m, "editornote").isEmpty());
            return obj("zg_data", obj("activ", activ, "list", movieList(cs, c, items)));
        });
        // The columns' lists (the commands the column menus name).
        cs.on("column_paper_list", c -> obj("list", list(c.page(menu(st.rows("papers"), c.arg("menu_id")), "onlinetime", 20), p -> v.paper(p, c.uid()))));
        // Weis belong to no menu: the wei column lists them all.
        cs.on("column_wei_list", c -> obj("list", list(c.page(weis(st), "addtime", 20), w -> v.wei(w, c.uid()))));
        cs.on("column_video_list", c -> obj("list", list(c.page(menu(videos(st), c.arg("menu_id")), "onlinetime", 8), x -> v.video(x, c.uid()))));
        cs.on("video_relevant_list", c -> {
            String id = c.arg("video_id");
            return obj("list", list(c.page(st.rows("videos", x -> !s(x, "id").equals(id)), "onlinetime", 10), x -> v.video(x, c.uid())));
        });

        // ---- categories, rankings, lists
        cs.on("m_category", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : movies(st)) {
                if (matches(c, m)) {
                    list.add(m);
                }
            }
            sort(list, c.arg("sort", "0"));
            JsonObject category = st.config("category").deepCopy();
            JsonArray tags = new JsonArray();
            tags.add(obj("id", "0", "name", "全部"));
            for (JsonObject t : st.rows("tags", t -> s(t, "type").equals("1"))) {
                tags.add(obj("id", s(t, "id"), "name", s(t, "name")));
            }
            category.add("tags", tags);
            // The filters come with the first page of the unfiltered list only: the screen resets its
            // filter bar to the first choices whenever they come.
            boolean first = c.num("skip", 0) == 0 && c.arg("basetime", "0").equals("0");
            for (String f : new String[]{"sort", "tag", "zone", "showtime", "tv", "level"}) {
                first &= c.arg(f, "0").equals("0");
            }
            return obj("category", first ? category : null, "list", movieList(cs, c, c.page(list, "onlinetime", 20)));
        });
        // The forum: weis (showtype 1) and papers (showtype 2), newest (sort 0) or most played first.
        cs.on("m_forum", c -> {
            List<JsonObject> list = new ArrayList<>(weis(st));
            for (JsonObject p : st.rows("papers", p -> s(p, "type").equals("new"))) {
                JsonObject o = p.deepCopy();
                o.addProperty("addtime", s(p, "onlinetime"));
                list.add(o);
            }
            Views.newestFirst(list, "addtime");
            if (c.arg("sort").equals("1")) {
                list.sort(Comparator.comparingInt((JsonObject m) -> Store.i(m, "played")).reversed());
            }
            JsonObject cat = st.config("category");
            JsonArray items = new JsonArray();
            for (JsonObject r : c.page(list, "addtime", 20)) {
                items.add(s(r, "kind").equals("3") ? home(cs, "1", v.wei(r, c.uid())) : home(cs, "2", v.paper(st.row("papers", s(r, "id")), c.uid())));
            }
            return obj("category", obj("sorts", cat.get("sorts"), "tvs", cat.get("tvs")), "list", items);
        });
        cs.on("top_ranking_list", c -> {
            JsonObject menu = null;
            for (JsonElement e : st.configList("ranking_menus")) {
                if (s(e.getAsJsonObject(), "menu_id").equals(c.arg("menu_id"))) {
                    menu = e.getAsJsonObject();
                }
            }
            String type = menu == null ? "1" : s(menu, "data_type");
            JsonArray list = new JsonArray();
            if (type.equals("1")) {
                for (JsonObject m : c.page(top(movies(st), "played"), "id", 20)) {
                    JsonObject mv = v.movie(m, c.uid());
                    JsonArray users = mv.getAsJsonArray("users");
                    list.add(obj("movie_id", s(m, "id"), "name", s(m, "name"), "pic", s(mv, "spic"), "tag", s(mv, "tagstr"),
                            "user_name", users.size() > 0 ? s(users.get(0).getAsJsonObject(), "name") : s(m, "author"),
                            "played", s(mv.getAsJsonObject("readdata"), "played"), "ding", s(mv.getAsJsonObject("readdata"), "ding")));
                }
            } else {
                List<JsonObject> authors = st.rows("users", u -> !v.works(s(u, "id")).isEmpty());
                authors.sort(Comparator.comparingInt((JsonObject u) -> StubServer.number(s(v.user(u, c.uid()), "beplayed"), 0)).reversed());
                for (JsonObject u : c.page(authors, "id", 20)) {
                    JsonObject gm = v.user(u, c.uid());
                    JsonArray movies = new JsonArray();
                    for (JsonObject m : st.rows("movies", m -> Store.ids(m, "users").contains(s(u, "id")))) {
                        movies.add(obj("movie_id", s(m, "id"), "name", s(m, "name"), "pic", "/img/m" + s(m, "id") + "/cover.png"));
                    }
                    list.add(obj("user_id", s(u, "id"), "name", s(u, "name"), "avatar", s(u, "avatar"), "follow_num", s(gm, "befollow"),
                            "is_follow", s(gm, "isfollow"), "reward_gold", gold(cs, s(u, "id")), "reward_red", "0",
                            "played", s(gm, "beplayed"), "ding", s(gm, "belike"), "movies", movies));
                }
            }
            return obj("list", list, "rule_text", "按播放数排列，每日更新", "periods", st.configList("ranking_periods"),
                    "banner_ads", banners(cs));
        });
        cs.on("m_movie_more_menu_v2", c -> obj("menus", st.configList("more_menus")));
        cs.on("m_movie_more_menu", c -> obj("menus", st.configList("more_menus")));
        cs.on("m_movie_more_list_v2", c -> {
            String tag = c.arg("tag_id", "0");
            List<JsonObject> list = st.rows("movies", m -> tag.equals("0") || Store.ids(m, "tags").contains(tag));
            sort(list, c.arg("sort", "0"));
            return obj("list", movieList(cs, c, c.page(list, "onlinetime", 20)));
        });
        cs.on("m_home_topic", c -> obj("topics", list(c.page(topics(st), "onlinetime", 20), v::topic)));
        cs.on("m_topic_detail", c -> {
            JsonObject t = st.row("topics", c.arg("topicid"));
            if (t == null) {
                throw new Commands.Fail("专题不存在");
            }
            List<JsonObject> movies = new ArrayList<>();
            for (String id : Store.ids(t, "movies")) {
                if (st.row("movies", id) != null) {
                    movies.add(st.row("movies", id));
                }
            }
            return obj("topic", v.topic(t), "info", v.topic(t), "movies", movieList(cs, c, c.page(movies, "onlinetime", 20)));
        });
        cs.on("m_guess_like", c -> {
            List<JsonObject> list = st.rows("movies", m -> !v.dinged(c.uid(), "1", s(m, "id")));
            list.sort(Comparator.comparingInt((JsonObject m) -> v.dings("1", s(m, "id")) + Store.i(m, "played")).reversed());
            return obj("list", movieList(cs, c, c.page(list, "id", 20)));
        });
        cs.on("m_random_see", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : movies(st)) {
                for (int k = 0; k < m.getAsJsonArray("pages").size(); k++) {
                    JsonObject p = Views.pageOf(m, k, "m");
                    String pid = s(p, "id");
                    list.add(obj("id", pid, "image", s(p, "image"), "intro", s(p, "intro"), "script", "",
                            "pop", st.count("poptxts", x -> s(x, "pageid").equals(pid)), "pindex", k + 1, "movie", v.movie(m, c.uid())));
                }
            }
            java.util.Collections.shuffle(list, cs.random);
            return obj("list", Commands.list(c.page(list, "id", 10)));
        });
        // Today's picks (editor's notes first), as the home items TodayFragment reads.
        cs.on("m_recommended", c -> {
            List<JsonObject> picks = c.page(st.rows("movies", m -> !s(m, "editornote").isEmpty()), "onlinetime", 20);
            JsonArray list = new JsonArray();
            for (JsonObject m : picks) {
                JsonObject mv = v.movie(m, c.uid());
                list.add(MoreCommands.item("1", s(m, "name"), s(mv, "spic"), s(m, "intro"), s(m, "author"), mv));
            }
            return obj("list", list, "onlinetime", picks.isEmpty() ? "0" : s(picks.get(picks.size() - 1), "onlinetime"));
        });
        cs.on("home_exposure_list", c -> obj("list", movieList(cs, c, c.page(exposed(cs), "id", 20))));
        cs.on("home_teleplay_list", c -> obj("list", movieList(cs, c, c.page(movies(st), "onlinetime", 20))));
        cs.on("m_scheduling", c -> {
            JsonArray awaits = new JsonArray();
            List<JsonObject> coming = st.rows("movies", m -> !s(m, "comingtime").isEmpty());
            List<String> days = new ArrayList<>();
            for (JsonObject m : coming) {
                if (!days.contains(s(m, "comingtime").substring(0, 10))) {
                    days.add(s(m, "comingtime").substring(0, 10));
                }
            }
            java.util.Collections.sort(days);
            for (String day : days) {
                JsonArray plans = new JsonArray();
                for (JsonObject m : coming) {
                    if (s(m, "comingtime").startsWith(day)) {
                        // showtime: when it went online (PlanActivity offers a reminder while it is empty).
                        plans.add(obj("id", s(m, "id"), "type", "1", "name", s(m, "name"), "onlinetime", s(m, "comingtime"),
                                "showtime", Store.compare(s(m, "comingtime"), Store.now()) <= 0 ? s(m, "comingtime") : "",
                                "remind", st.count("reminds", r -> s(r, "movieid").equals(s(m, "id")) && s(r, "userid").equals(c.uid()))));
                    }
                }
                awaits.add(obj("day", day.substring(5), "week", week(day), "plans", plans));
            }
            return obj("awaits", awaits);
        });
        cs.on("m_online_remind_me", c -> {
            String id = c.need("movieid");
            if (!st.remove("reminds", r -> s(r, "movieid").equals(id) && s(r, "userid").equals(c.uid()))) {
                st.add("reminds", obj("movieid", id, "userid", c.me().get("id").getAsString()));
                c.message = "上线时将提醒您";
            } else {
                // Status 2 tells the app the reminder is gone.
                c.status = 2;
                c.message = "已取消提醒";
            }
            return obj();
        });
        cs.on("m_want_see_list", c -> {
            List<JsonObject> wants = st.rows("wantsee");
            wants.sort(Comparator.comparingInt((JsonObject w) -> Store.i(w, "votes")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject w : c.page(wants, "votes", 20)) {
                list.add(obj("id", s(w, "id"), "name", s(w, "name"), "add_time", s(w, "addtime"), "votes", s(w, "votes"), "update_time", s(w, "addtime")));
            }
            return obj("wslist", list);
        });
        cs.on("m_send_want_see", c -> {
            String say = c.need("say");
            List<JsonObject> same = st.rows("wantsee", w -> s(w, "name").equals(say));
            if (same.isEmpty()) {
                st.add("wantsee", obj("name", say, "votes", "1", "userid", c.uid()));
            } else {
                same.get(0).addProperty("votes", Store.i(same.get(0), "votes") + 1);
            }
            c.message = "已收到，我们会尽快制作";
            return obj();
        });
        cs.on("p_day_pic_list", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : c.page(st.rows("papers", p -> s(p, "type").equals("pic")), "onlinetime", 20)) {
                JsonObject pv = v.paper(p, c.uid());
                pv.addProperty("type", "pic");
                list.add(pv);
            }
            return obj("list", list);
        });

        // ---- tags, search
        cs.on("m_tag_list_get", c -> obj("list", movieList(cs, c, c.page(st.rows("movies", m -> Store.ids(m, "tags").contains(c.arg("tagid"))), "onlinetime", 20)),
                "tag", v.tag(c.arg("tagid")) == null ? obj() : v.tag(c.arg("tagid"))));
        // The tag pages read their items with parseHomeItems: each with its showtype.
        cs.on("p_tag_list_get", c -> obj("list", list(c.page(st.rows("papers", p -> Store.ids(p, "tags").contains(c.arg("tagid"))), "onlinetime", 20), p -> home(cs, "2", v.paper(p, c.uid()))),
                "tag", v.tag(c.arg("tagid")) == null ? obj() : v.tag(c.arg("tagid"))));
        cs.on("w_tag_list_get", c -> obj("list", list(c.page(st.rows("weis", w -> published(w) && Store.ids(w, "tags").contains(c.arg("tagid"))), "addtime", 20), w -> home(cs, "1", v.wei(w, c.uid()))),
                "tag", v.tag(c.arg("tagid")) == null ? obj() : v.tag(c.arg("tagid"))));
        cs.on("s_top_search", c -> {
            List<JsonObject> words = st.rows("searches");
            words.sort(Comparator.comparingInt((JsonObject w) -> Store.i(w, "count")).reversed());
            JsonArray list = new JsonArray();
            int n = 0;
            for (JsonObject w : words) {
                if (n < c.num("limit", 10)) {
                    list.add(obj("topnum", ++n, "keyword", s(w, "keyword")));
                }
            }
            return obj("list", list, "banners", banners(cs));
        });
        cs.on("s_search", c -> {
            String key = c.need("keyword").toLowerCase();
            List<JsonObject> words = st.rows("searches", w -> s(w, "keyword").equals(key));
            if (words.isEmpty()) {
                st.add("searches", obj("keyword", key, "count", "1"));
            } else {
                words.get(0).addProperty("count", Store.i(words.get(0), "count") + 1);
            }
            switch (c.arg("type", "1")) {
                case "2": {
                    JsonArray list = new JsonArray();
                    for (JsonObject w : c.page(st.rows("weis", w -> published(w) && has(w, key, "title", "intro")), "addtime", 20)) {
                        list.add(home(cs, "1", v.wei(w, c.uid())));
                    }
                    for (JsonObject p : c.page(st.rows("papers", p -> has(p, key, "name", "subtitle", "summary")), "onlinetime", 20)) {
                        list.add(home(cs, "2", v.paper(p, c.uid())));
                    }
                    return obj("list", list);
                }
                case "3":
                    return obj("list", list(c.page(st.rows("topics", t -> has(t, key, "name", "subtitle", "intro")), "onlinetime", 20), v::topic));
                case "4":
                    return obj("list", list(c.page(st.rows("users", u -> has(u, key, "name")), "id", 20), u -> v.user(u, c.uid())));
                default:
                    return obj("list", movieList(cs, c, c.page(st.rows("movies", m -> has(m, key, "name", "subtitle", "author", "actor", "intro")), "id", 20)));
            }
        });
        cs.on("s_stat_jian", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : st.rows("tags", t -> s(t, "type").equals("5"))) {
                list.add(obj("id", s(t, "id"), "name", s(t, "name"), "image", "/img/tag" + s(t, "id") + ".png"));
            }
            return obj("list", list);
        });
        cs.on("s_stat_jian_list", c -> {
            String tag = c.arg("jianid");
            return obj("list", list(c.page(st.rows("users", u -> Store.ids(u, "tags").contains(tag)), "id", 20), u -> v.user(u, c.uid())));
        });

        // ---- studio (the picture works' square)
        cs.on("studio_index", c -> {
            JsonArray tags = new JsonArray();
            for (JsonObject t : st.rows("tags", t -> s(t, "type").equals("3"))) {
                tags.add(obj("id", s(t, "id"), "name", s(t, "name"), "type", "1", "icon", "/img/tag" + s(t, "id") + ".png"));
            }
            return obj("tags", tags, "is_show", "1", "activ", st.config("studio_activ"), "list_style", "2",
                    "list", homeWeis(cs, c, c.page(weis(st), "addtime", 20)));
        });
        cs.on("studio_hot_list", c -> {
            List<JsonObject> list = weis(st);
            list.sort(Comparator.comparingInt((JsonObject w) -> v.dings("3", s(w, "id")) + Store.i(w, "played")).reversed());
            return obj("list", homeWeis(cs, c, c.page(list, "id", 20)));
        });
        cs.on("studio_activ_list", c -> obj("list", st.configList("activities")));
        cs.on("studio_work_header", c -> {
            JsonObject t = v.tag(c.arg("id"));
            String id = c.arg("id");
            int users = st.count("users", u -> !st.rows("weis", w -> s(w, "userid").equals(s(u, "id")) && Store.ids(w, "tags").contains(id)).isEmpty());
            JsonObject sorts = obj("1", "最新", "2", "最热");
            return obj("info", obj("title", t == null ? "工作室" : s(t, "name"), "subtitle", "", "icon", "/img/tag" + id + ".png",
                    "gw2c", Views.script(60, obj("actid", id)), "show_btn", "1", "pic", "/img/tag" + id + ".png?w=320&h=180",
                    "user_num", users, "art_num", st.count("weis", w -> published(w) && Store.ids(w, "tags").contains(id)), "sort", sorts));
        });
        cs.on("studio_work_list", c -> {
            String id = c.arg("id");
            List<JsonObject> list = st.rows("weis", w -> published(w) && (id.isEmpty() || Store.ids(w, "tags").contains(id)));
            Views.newestFirst(list, "addtime");
            if (c.arg("sort_id").equals("2")) {
                list.sort(Comparator.comparingInt((JsonObject w) -> v.dings("3", s(w, "id"))).reversed());
            }
            JsonObject tag = v.tag(id);
            return obj("list_title", tag == null ? "作品" : s(tag, "name"), "list_style", "2", "list", homeWeis(cs, c, c.page(list, "addtime", 20)));
        });

        // ---- one thing by its kind and id
        cs.on("base_info", c -> {
            String kind = c.arg("dtype", "1");
            JsonObject row = st.row(Views.table(kind), c.need("did"));
            JsonObject info = row == null ? null : v.content(kind, c.arg("did"), c.uid());
            if (info == null) {
                throw new Commands.Fail("内容不存在");
            }
            if (kind.equals("4") && !info.has("type")) {
                info.addProperty("type", "new");
            }
            return obj("info", info);
        });
        cs.on("m_movie_detail", c -> {
            JsonObject m = movie(st, c.arg("movieid", c.arg("movie_id")));
            return obj("movie", v.movie(m, c.uid()));
        });
        // The pictures of a movie (the reader's story); each read counts as a play.
        cs.on("m_vol_script", c -> {
            JsonObject m = movie(st, c.arg("movieid"));
            m.addProperty("played", Store.i(m, "played") + 1);
            return obj("story", v.pictures(m, "m"), "prestr", st.base + "/img/", "movie", v.movie(m, c.uid()));
        });
        cs.on("m_vol_adv_get", c -> {
            JsonObject m = movie(st, c.arg("movieid"));
            JsonArray pics = v.pictures(m, "m");
            JsonObject pic = pics.get(0).getAsJsonObject();
            for (JsonElement e : pics) {
                if (s(e.getAsJsonObject(), "id").equals(c.arg("volid"))) {
                    pic = e.getAsJsonObject();
                }
            }
            return obj("prestr", st.base + "/img/", "vol_adv", pic);
        });
        cs.on("m_statistics_get", c -> {
            JsonObject m = v.movie(movie(st, c.arg("movieid")), c.uid());
            JsonObject rd = m.getAsJsonObject("readdata");
            return obj("keep", s(rd, "keep"), "ding", s(rd, "ding"), "share", s(rd, "share"), "reward", s(rd, "gold"),
                    "bgimage", s(m, "bpic"), "uscore", s(m, "usersorce"), "mscore", s(m, "gmscore"));
        });
        cs.on("m_relate_to", c -> {
            JsonObject m = movie(st, c.arg("movieid"));
            List<JsonObject> rel = st.rows("movies", o -> o != m && shared(o, m));
            JsonArray rts = new JsonArray();
            for (JsonObject o : rel.subList(0, Math.min(rel.size(), c.num("limit", 6)))) {
                JsonObject mv = v.movie(o, c.uid());
                rts.add(obj("rtid", s(o, "id"), "rttype", "1", "image", s(mv, "spic"), "title", s(o, "name"), "subtitle", s(o, "subtitle"),
                        "tags", s(mv, "tagstr"), "author", s(o, "author"), "typename", "图解"));
            }
            return obj("rts", rts);
        });
        cs.on("w_relate_to", c -> {
            JsonObject w = st.row("weis", c.arg("weiid", c.arg("movieid")));
            List<JsonObject> rel = st.rows("weis", o -> o != w && published(o) && (w == null || shared(o, w)));
            JsonArray rts = new JsonArray();
            for (JsonObject o : rel.subList(0, Math.min(rel.size(), c.num("limit", 6)))) {
                JsonObject wv = v.wei(o, c.uid());
                rts.add(obj("rtid", s(o, "id"), "rttype", "3", "image", s(wv, "pic"), "title", s(o, "title"), "subtitle", s(o, "intro"),
                        "tags", "", "author", s(wv, "username"), "typename", "微图解"));
            }
            return obj("rts", rts, "list", list(rel, o -> v.wei(o, c.uid())));
        });
        Commands.Handler seasons = c -> {
            String sid = c.arg("season_id", c.arg("seasonid"));
            List<JsonObject> list = st.rows("movies", m -> !sid.isEmpty() && s(m, "seasonid").equals(sid));
            list.sort(Comparator.comparing((JsonObject m) -> s(m, "onlinetime")));
            JsonArray seasonsArr = new JsonArray();
            int n = 0;
            for (JsonObject m : list) {
                seasonsArr.add(obj("movie_id", s(m, "id"), "title", "第" + (++n) + "集", "selected", s(m, "id").equals(c.arg("movie_id")) ? "1" : "0", "ico", ""));
            }
            return obj("seasons", seasonsArr, "season_total", list.size(), "movies", movieList(cs, c, c.page(list, "onlinetime", 20)));
        };
        cs.on("m_season_v2_get", seasons);
        cs.on("m_season_get", seasons);
        cs.on("m_tv_list", c -> {
            String sid = c.arg("tv_id");
            JsonArray list = new JsonArray();
            for (JsonObject m : st.rows("movies", m -> !sid.isEmpty() && s(m, "seasonid").equals(sid))) {
                JsonObject mv = v.movie(m, c.uid());
                JsonObject o = obj("name", s(m, "name"), "total_page", s(mv, "totalpage"), "total_size", s(mv, "totalsize"),
                        "bpic", s(mv, "bpic"), "json", mv.toString());
                o.addProperty("id", Integer.parseInt(s(m, "id")));
                list.add(o);
            }
            return obj("list", list);
        });
        cs.on("m_goods", c -> obj("goods", Store.arr(st.rows("goods", g -> s(g, "movieid").equals(c.arg("movie_id"))))));

        // ---- scores
        cs.on("m_user_score_get", c -> {
            JsonObject m = v.movie(movie(st, c.arg("movieid")), c.uid());
            List<JsonObject> mine = st.rows("scores", r -> s(r, "movieid").equals(c.arg("movieid")) && s(r, "userid").equals(c.uid()));
            JsonArray users = m.getAsJsonArray("users");
            return obj("isfollow", users.size() > 0 ? s(users.get(0).getAsJsonObject(), "isfollow") : "0",
                    "open_dialog", "0", "dialog_config", st.config("score_dialog"),
                    "userscore", mine.isEmpty() ? "0" : s(mine.get(0), "score"), "add_time", mine.isEmpty() ? "" : s(mine.get(0), "addtime"),
                    "gmcomment", mine.isEmpty() ? "" : s(mine.get(0), "comment"), "open_share_activ", "0", "share_activ_title", "",
                    "gmscore", s(m, "gmscore"), "gmscoreusers", s(m, "gmscoreusers"), "score_contents", st.configList("score_contents"));
        });
        cs.on("m_send_score", c -> {
            JsonObject u = c.me();
            JsonObject m = movie(st, c.arg("movieid"));
            double score = Double.parseDouble(c.arg("score", "0"));
            if (score <= 0 || score > 10) {
                throw new Commands.Fail("评分无效");
            }
            st.remove("scores", r -> s(r, "movieid").equals(s(m, "id")) && s(r, "userid").equals(s(u, "id")));
            st.add("scores", obj("movieid", s(m, "id"), "userid", s(u, "id"), "score", String.valueOf(score), "comment", c.arg("comment")));
            if (!c.arg("comment").isEmpty()) {
                SocialCommands.comment(cs, c, "1", s(m, "id"), c.arg("comment"));
            }
            JsonObject mv = v.movie(m, c.uid());
            c.message = "评分成功";
            return obj("gmscore", s(mv, "gmscore"), "gmscoreusers", s(mv, "gmscoreusers"), "gmcomment", c.arg("comment"), "userscore", String.valueOf(score));
        });
        cs.on("m_score_list", c -> {
            List<JsonObject> list = st.rows("scores", r -> s(r, "movieid").equals(c.arg("movieid")));
            Views.newestFirst(list, "addtime");
            JsonArray out = new JsonArray();
            for (JsonObject r : c.page(list, "addtime", 20)) {
                // As SorceActivity reads a score: a comment's keys with the score as userscore.
                out.add(obj("id", s(r, "id"), "score", s(r, "score"), "comment", s(r, "comment"), "content", s(r, "comment"),
                        "add_time", s(r, "addtime"), "show_time", s(r, "addtime"), "addtime", s(r, "addtime"), "user", v.user(s(r, "userid"), c.uid()),
                        "pageindex", "0", "oo", "0", "xx", "0", "alert", "0", "showtime", s(r, "addtime").substring(5, 16), "userscore", s(r, "score")));
            }
            return obj("list", out, "scores", out);
        });

        // ---- pop texts (danmu) on pictures
        cs.on("m_vol_poptxt", c -> poptxts(cs, c, "1", movie(st, c.arg("movieid"))));
        Commands.Handler weiPops = c -> {
            JsonObject w = st.row("weis", c.arg("weiid", c.arg("movieid")));
            if (w == null) {
                throw new Commands.Fail("作品不存在");
            }
            return poptxts(cs, c, "3", w);
        };
        cs.on("w_vol_poptxt", weiPops);
        cs.on("w_wol_poptxt", weiPops);
        cs.on("m_send_poptxt", c -> sendPop(cs, c, "1", movie(st, c.arg("movieid"))));
        cs.on("w_send_poptxt", c -> {
            JsonObject w = st.row("weis", c.arg("weiid", c.arg("movieid")));
            if (w == null) {
                throw new Commands.Fail("作品不存在");
            }
            return sendPop(cs, c, "3", w);
        });
    }

    // ---- helpers

    static List<JsonObject> movies(Store st) {
        List<JsonObject> list = st.rows("movies");
        Views.newestFirst(list, "onlinetime");
        return list;
    }

    static List<JsonObject> weis(Store st) {
        List<JsonObject> list = st.rows("weis", ContentCommands::published);
        Views.newestFirst(list, "addtime");
        return list;
    }

    static List<JsonObject> videos(Store st) {
        List<JsonObject> list = st.rows("videos");
        Views.newestFirst(list, "onlinetime");
        return list;
    }

    static List<JsonObject> topics(Store st) {
        List<JsonObject> list = st.rows("topics");
        Views.newestFirst(list, "onlinetime");
        return list;
    }

    static boolean published(JsonObject w) {
        return !s(w, "published").equals("0");
    }

    static JsonObject movie(Store st, String id) {
        JsonObject m = st.row("movies", id);
        if (m == null) {
            throw new Commands.Fail("图解不存在");
        }
        return m;
    }

    static List<JsonObject> menu(List<JsonObject> rows, String menuId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rows) {
            if (menuId.isEmpty() || menuId.equals("0") || s(r, "menu").equals(menuId)) {
                list.add(r);
            }
        }
        return list;
    }

    static JsonArray list(List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(view.apply(r));
        }
        return a;
    }

    static JsonArray movieList(Commands cs, Commands.Call c, List<JsonObject> rows) {
        return list(rows, m -> cs.v.movie(m, c.uid()));
    }

    static JsonArray homeWeis(Commands cs, Commands.Call c, List<JsonObject> rows) {
        return list(rows, w -> home(cs, "1", cs.v.wei(w, c.uid())));
    }

    /** An item as parseHomeItems reads it: the wei or paper with its showtype. */
    static JsonObject home(Commands cs, String showtype, JsonObject item) {
        JsonObject o = item.deepCopy();
        o.addProperty("showtype", showtype);
        return o;
    }

    /** The rows sorted by a counter (highest first). */
    static List<JsonObject> top(List<JsonObject> rows, String by) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.sort(Comparator.comparingInt((JsonObject m) -> Store.i(m, by)).reversed());
        return list;
    }

    /** Movies exposed by their rewards: the most rewarded gold first, then the most played. */
    static List<JsonObject> exposed(Commands cs) {
        List<JsonObject> list = top(movies(cs.st), "played");
        list.sort(Comparator.comparingInt((JsonObject m) -> cs.v.gold("1", s(m, "id"))).reversed());
        return list;
    }

    static int gold(Commands cs, String uid) {
        int sum = 0;
        for (JsonObject r : cs.st.rows("rewards", r -> s(r, "touser").equals(uid))) {
            sum += Store.i(r, "gold");
        }
        return sum;
    }

    /** sort: 1 most played, 2 best scored, any other newest first. */
    static void sort(List<JsonObject> list, String sort) {
        switch (sort) {
            case "1":
                list.sort(Comparator.comparingInt((JsonObject m) -> Store.i(m, "played")).reversed());
                break;
            case "2":
                list.sort(Comparator.comparingDouble((JsonObject m) -> Double.parseDouble(s(m, "score").isEmpty() ? "0" : s(m, "score"))).reversed());
                break;
            default:
                Views.newestFirst(list, "onlinetime");
        }
    }

    static boolean matches(Commands.Call c, JsonObject m) {
        String tag = c.arg("tag", "0"), zone = c.arg("zone", "0"), year = c.arg("showtime", "0"), tv = c.arg("tv", "0"), level = c.arg("level", "0");
        // A year of four digits names its decade (2010: 2010-2019); a shorter one is a prefix (19: before 2000).
        return (tag.equals("0") || Store.ids(m, "tags").contains(tag)) && (zone.equals("0") || s(m, "zoneid").equals(zone))
                && (year.equals("0") || s(m, "showtime").startsWith(year.length() == 4 ? year.substring(0, 3) : year)) && (tv.equals("0") || s(m, "tv").equals(tv))
                && (level.equals("0") || s(m, "level").equals(level));
    }

    static boolean has(JsonObject row, String key, String... fields) {
        for (String f : fields) {
            if (s(row, f).toLowerCase().contains(key)) {
                return true;
            }
        }
        return false;
    }

    static boolean shared(JsonObject a, JsonObject b) {
        for (String t : Store.ids(a, "tags")) {
            if (Store.ids(b, "tags").contains(t)) {
                return true;
            }
        }
        return false;
    }

    static String week(String day) {
        try {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day));
            return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[cal.get(java.util.Calendar.DAY_OF_WEEK) - 1];
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    static JsonArray banners(Commands cs) {
        return cs.v.scripted(cs.st.configList("banners"), "gw2c", "script");
    }

    static JsonObject card(String id, String type, String title, String action, JsonArray data) {
        return obj("card_id", id, "card_type", type, "title", title, "icon", "/img/card" + type + ".png?w=32&h=32",
                "btn_title", "更多", "btn_action", action, "data", data);
    }

    static JsonArray adData(Commands cs) {
        JsonArray a = new JsonArray();
        JsonArray banners = banners(cs);
        if (banners.size() > 0) {
            JsonObject b = banners.get(0).getAsJsonObject();
            a.add(obj("data_id", s(b, "id"), "data_type", "0", "name", s(b, "name"), "subtitle", s(b, "subtitle"), "pic", s(b, "pic"),
                    "ad_area", s(b, "area"), "script", s(b, "script")));
        }
        return a;
    }

    /** The items of a home card (RecommendDataBean.DataBean), data_type being base_info's kind. */
    static JsonArray data(Commands cs, String kind, List<JsonObject> rows, String viewer, int limit) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows.subList(0, Math.min(limit, rows.size()))) {
            JsonObject o = cs.v.content(kind, s(r, "id"), viewer);
            JsonObject rd = o.has("readdata") ? o.getAsJsonObject("readdata") : obj();
            JsonArray users = o.has("users") ? o.getAsJsonArray("users") : new JsonArray();
            String user = o.has("user") ? s(o.getAsJsonObject("user"), "name") : users.size() > 0 ? s(users.get(0).getAsJsonObject(), "name") : s(o, "name");
            a.add(obj("data_id", s(o, "id"), "data_type", kind, "name", s(o, o.has("title") ? "title" : "name"),
                    "subtitle", s(o, o.has("subtitle") ? "subtitle" : "intro"), "pic", s(o, o.has("spic") ? "spic" : o.has("pic") ? "pic" : "avatar"),
                    "tag", s(o, "tagstr"), "user_name", user, "played", s(rd, "played").isEmpty() ? s(o, "beplayed") : s(rd, "played"),
                    "ding", s(rd, "ding").isEmpty() ? s(o, "belike") : s(rd, "ding"), "level", s(o, "level"),
                    "badge_text", s(o, "badge_text"), "badge_color", s(o, "badge_color"), "channel", s(o, "channel"),
                    "db_score", s(o, "score"), "vol_count", s(o, "totalpage"), "ad_area", "", "script", "", "is_follow", s(o, "isfollow")));
        }
        return a;
    }

    /** Pop texts of a movie or wei: "poptxts" {pictureId: [...]}; the pop list screens (page_index, no aid) get the pages from page_index on. */
    static JsonObject poptxts(Commands cs, Commands.Call c, String kind, JsonObject row) {
        Store st = cs.st;
        String id = s(row, "id");
        JsonArray pages = cs.v.pictures(row, kind.equals("1") ? "m" : "w");
        if (c.args.has("page_index") && !c.args.has("aid")) {
            JsonArray out = new JsonArray();
            int start = Math.max(1, c.num("page_index", 1));
            for (int k = start - 1; k < pages.size(); k++) {
                JsonObject pic = pages.get(k).getAsJsonObject();
                JsonArray pops = pops(cs, c, kind, id, s(pic, "id"));
                if (pops.size() == 0) {
                    continue;
                }
                out.add(obj("page_sort", k + 1, "page_count", pops.size(), "page_pic", st.base + "/img/" + s(pic, "image"), "pops", pops));
            }
            return obj("poptxts", out);
        }
        String min = c.arg("page_min", "0"), max = c.arg("page_max", "0");
        JsonObject byPage = obj();
        for (JsonElement e : pages) {
            String pid = s(e.getAsJsonObject(), "id");
            if (min.equals("0") && max.equals("0") || Store.compare(pid, min) >= 0 && Store.compare(pid, max) <= 0) {
                JsonArray pops = pops(cs, c, kind, id, pid);
                if (pops.size() > 0) {
                    byPage.add(pid, pops);
                }
            }
        }
        return obj("poptxts", byPage);
    }

    static JsonArray pops(Commands cs, Commands.Call c, String kind, String id, String pid) {
        JsonArray a = new JsonArray();
        int n = 0;
        for (JsonObject p : cs.st.rows("poptxts", p -> s(p, "kind").equals(kind) && s(p, "target").equals(id) && s(p, "pageid").equals(pid))) {
            a.add(pop(cs, p, c.uid(), ++n));
        }
        return a;
    }

    static JsonObject pop(Commands cs, JsonObject p, String viewer, int n) {
        JsonObject u = cs.v.user(s(p, "userid"), viewer);
        return obj("id", s(p, "id"), "page_index", s(p, "pageid"), "content", s(p, "content"), "add_time", s(p, "addtime"),
                "show_time", s(p, "addtime").substring(5, 16), "px", s(p, "px"), "py", s(p, "py"),
                "oo", Store.ids(p, "oo").size(), "xx", Store.ids(p, "xx").size(), "alert", "0", "sort_id", n,
                "user", obj("id", s(u, "id"), "name", s(u, "name"), "avatar", s(u, "avatar"), "sex", s(u, "sex"),
                        "role", s(u, "role"), "level", s(u, "level")));
    }

    static JsonObject sendPop(Commands cs, Commands.Call c, String kind, JsonObject row) {
        JsonObject u = c.me();
        String text = c.need("content");
        String pid = c.arg("pageindex", c.arg("page_index"));
        boolean onPage = false;
        for (JsonElement e : cs.v.pictures(row, kind.equals("1") ? "m" : "w")) {
            onPage |= s(e.getAsJsonObject(), "id").equals(pid);
        }
        if (!onPage) {
            throw new Commands.Fail("图片不存在");
        }
        JsonObject p = cs.st.add("poptxts", obj("kind", kind, "target", s(row, "id"), "pageid", pid, "userid", s(u, "id"),
                "content", text, "px", c.arg("px", "0"), "py", c.arg("py", "0"), "oo", new JsonArray(), "xx", new JsonArray()));
        c.message = "发送成功";
        c.coin = WalletCommands.earn(cs, u, 1, "poptxt", "发弹幕奖励");
        return pop(cs, p, s(u, "id"), 1);
    }
}
