package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.obrefen.stubserver.Cinema.status;
import static com.obrefen.stubserver.Store.obj;
import static com.obrefen.stubserver.Store.s;

/**
 * The stub server's older cinema-api pages that the older screens post forms to (ApiConfig):
 * pop texts and reports of weis, feedback, follows, news by date and the lists of a user,
 * over the same tables as the command endpoint. Answers {status, ...};
 * paging by base_time (the time of the last item) and limit. Paying gold never succeeds here.
 */
final class OldPages {
    private OldPages() {
    }

    static JsonElement answer(Commands cs, String page, Map<String, String> form) {
        Store st = cs.st;
        Views v = cs.v;
        String uid = form.getOrDefault("userid", "");
        JsonObject me = st.row("users", uid);
        switch (page) {
            case "GetPopTxts.php": {
                JsonObject row = st.row("weis", form.getOrDefault("weiid", ""));
                if (row == null) {
                    return fail("图解不存在");
                }
                String min = form.getOrDefault("page_min", "0"), max = form.getOrDefault("page_max", "0");
                int limit = StubServer.number(form.get("limit"), 20);
                JsonObject byPage = new JsonObject();
                for (JsonElement e : v.pictures(row, "w")) {
                    String pid = s(e.getAsJsonObject(), "id");
                    if (!min.equals("0") && Store.compare(pid, min) < 0 || !max.equals("0") && Store.compare(pid, max) > 0) {
                        continue;
                    }
                    JsonArray pops = new JsonArray();
                    for (JsonObject p : page(st.rows("poptxts", p -> s(p, "kind").equals("3") && s(p, "target").equals(s(row, "id"))
                            && s(p, "pageid").equals(pid)), p -> s(p, "addtime"), form.get("base_time"), limit)) {
                        pops.add(ContentCommands.pop(cs, p, uid, pops.size() + 1));
                    }
                    if (pops.size() > 0) {
                        byPage.add(pid, pops);
                    }
                }
                return st.absolute(status("poptxts", byPage));
            }
            case "SendPopTxt.php": {
                JsonObject w = st.row("weis", form.getOrDefault("weiid", ""));
                String pid = form.getOrDefault("pageindex", ""), text = form.getOrDefault("content", "").trim();
                boolean onPage = false;
                for (JsonElement e : w == null ? new JsonArray() : v.pictures(w, "w")) {
                    onPage |= s(e.getAsJsonObject(), "id").equals(pid);
                }
                if (me == null || !onPage || text.isEmpty()) {
                    return fail(me == null ? "请先登录" : onPage ? "弹幕内容不能为空" : "图片不存在");
                }
                JsonObject p = st.add("poptxts", obj("kind", "3", "target", s(w, "id"), "pageid", pid, "userid", uid, "content", text,
                        "px", form.getOrDefault("px", "0"), "py", form.getOrDefault("py", "0"), "oo", new JsonArray(), "xx", new JsonArray()));
                return st.absolute(status("message", "发送成功", "poptxt", ContentCommands.pop(cs, p, uid, 1)));
            }
            case "Praise.php": {
                String wid = form.getOrDefault("weiid", "");
                if (me == null || st.row("weis", wid) == null) {
                    return fail(me == null ? "请先登录" : "微图解不存在");
                }
                st.add("reports", obj("page", page, "userid", uid, "kind", "3", "target", wid, "type", form.get("type")));
                return status("message", "举报成功");
            }
            case "PayGold.php":
                return fail("支付未开通，打赏失败");
            case "FeedBack.php":
                st.add("feedback", obj("userid", uid, "content", form.getOrDefault("feedback", form.get("say"))));
                return status("message", "谢谢你的意见");
            case "GetFans.php":
            case "GetFollows.php": {
                boolean fans = page.equals("GetFans.php");
                String ck = form.getOrDefault("ck_userid", uid);
                JsonArray users = new JsonArray();
                for (JsonObject f : page(st.rows("follows", f -> s(f, fans ? "followid" : "userid").equals(ck)), f -> s(f, "addtime"),
                        form.get("base_time"), StubServer.number(form.get("limit"), 20))) {
                    JsonObject u = v.user(s(f, fans ? "userid" : "followid"), uid);
                    u.addProperty("follow_time", s(f, "addtime"));
                    u.addProperty("follow_show_time", s(f, "addtime").substring(0, 10));
                    users.add(u);
                }
                return st.absolute(status("users", users));
            }
            case "GetNews.php": {
                List<JsonObject> rows = st.rows("papers");
                Views.newestFirst(rows, "onlinetime");
                Map<String, JsonArray> byDate = new LinkedHashMap<>();
                for (JsonObject p : page(rows, p -> s(p, "onlinetime"), form.getOrDefault("base_time", "0"),
                        StubServer.number(form.get("limit"), 20))) {
                    JsonObject n = news(v, p, uid);
                    n.addProperty("type", "new");
                    byDate.computeIfAbsent(s(p, "onlinetime").substring(0, 10), d -> new JsonArray()).add(n);
                }
                JsonArray papers = new JsonArray();
                for (Map.Entry<String, JsonArray> d : byDate.entrySet()) {
                    papers.add(obj("date_str", d.getKey(), "news", d.getValue()));
                }
                return st.absolute(status("papers", papers));
            }
            case "GetTagWeis.php": {
                String tag = form.getOrDefault("tag", "");
                JsonArray weis = new JsonArray();
                for (JsonObject w : page(st.rows("weis", w -> ContentCommands.published(w)
                        && (Store.ids(w, "tags").contains(tag) || Cinema.tagNames(st, w).contains(tag))),
                        w -> s(w, "addtime"), form.get("base_time"), StubServer.number(form.get("limit"), 20))) {
                    JsonObject o = v.wei(w, uid);
                    o.addProperty("baseTime", s(w, "addtime"));
                    weis.add(o);
                }
                return st.absolute(status("weis", weis));
            }
            case "GetTopicMovies.php": {
                JsonObject t = st.row("topics", form.getOrDefault("topicid", ""));
                List<JsonObject> rows = st.rows("movies", m -> t == null || Store.ids(t, "movies").contains(s(m, "id")));
                return movies(cs, page(rows, m -> s(m, "onlinetime"), form.get("base_time"), 20), m -> s(m, "onlinetime"), uid, null);
            }
            case "GetUserMovies.php":
            case "GetUserLikes.php": {
                String ck = form.getOrDefault("ck_userid", "");
                if (st.row("users", ck) == null) {
                    return fail("用户不存在");
                }
                int limit = StubServer.number(form.get("limit"), 20);
                if (page.equals("GetUserMovies.php")) {
                    List<JsonObject> made = page(st.rows("movies", m -> Store.ids(m, "users").contains(ck)), m -> s(m, "onlinetime"),
                            form.get("base_time"), limit);
                    return movies(cs, made, m -> s(m, "onlinetime"), uid, v.user(ck, uid));
                }
                Map<JsonObject, String> liked = new LinkedHashMap<>();
                for (JsonObject d : page(st.rows("dings", d -> s(d, "kind").equals("1") && s(d, "userid").equals(ck)),
                        d -> s(d, "addtime"), form.get("base_time"), limit)) {
                    JsonObject m = st.row("movies", s(d, "did"));
                    if (m != null) {
                        liked.put(m, s(d, "addtime"));
                    }
                }
                return movies(cs, new ArrayList<>(liked.keySet()), liked::get, uid, null);
            }
            case "GetUserPapers.php": {
                String ck = form.getOrDefault("ckuserid", "");
                JsonArray papers = new JsonArray();
                for (JsonObject p : page(st.rows("papers", p -> Store.ids(p, "users").contains(ck)), p -> s(p, "onlinetime"),
                        form.get("base_time"), StubServer.number(form.get("limit"), 20))) {
                    papers.add(news(v, p, uid));
                }
                return st.absolute(status("papers", papers));
            }
            default:
                return null;
        }
    }

    /** Newest first by time; after base (older than it) unless base is "0" or empty; at most limit. */
    private static List<JsonObject> page(List<JsonObject> rows, Function<JsonObject, String> time, String base, int limit) {
        rows.sort(Comparator.comparing(time).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (out.size() < limit && (base == null || base.isEmpty() || base.equals("0") || Store.compare(time.apply(o), base) < 0)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The movies as the older screens' V3MovieInfo reads them (by field name), with their paging time as baseTime. */
    private static JsonElement movies(Commands cs, List<JsonObject> rows, Function<JsonObject, String> time, String viewer, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject m : rows) {
            out.add(v3(cs, m, viewer, time.apply(m)));
        }
        return cs.st.absolute(status("movies", out, "user", user));
    }

    private static JsonObject v3(Commands cs, JsonObject m, String viewer, String baseTime) {
        JsonObject mv = cs.v.movie(m, viewer);
        JsonObject o = obj("id", s(m, "id"), "movieId", s(m, "id"), "name", s(m, "name"), "title", s(m, "name"),
                "subtitle", s(m, "subtitle"), "subTitle", s(m, "subtitle"), "description", s(m, "intro"), "desc", s(m, "intro"),
                "area", s(m, "zone"), "year", s(m, "showtime"), "tagsText", s(mv, "tagstr"), "poster", s(mv, "spic"),
                "cover", s(mv, "spic"), "coverUrl", s(mv, "spic"), "bigPic", s(mv, "bpic"), "score", s(mv, "gmscore"),
                "scoreCount", s(mv, "gmscoreusers"), "userScore", s(mv, "usersorce"), "pageCount", s(mv, "totalpage"),
                "commentCount", s(mv, "comments"), "danmakuCount", s(mv, "poptxts"), "onlineTime", s(m, "onlinetime"),
                "seasonId", s(m, "seasonid"), "baseTime", baseTime, "tags", mv.get("tagmap"));
        o.addProperty("isDing", mv.get("isLove").getAsBoolean());
        o.addProperty("collected", mv.get("isSc").getAsBoolean());
        return o;
    }

    /** A paper in the older news shape (sub_title, open_url, user, share_url, online_time). */
    private static JsonObject news(Views v, JsonObject p, String viewer) {
        JsonObject pp = v.paper(p, viewer);
        return obj("id", s(pp, "id"), "name", s(pp, "name"), "sub_title", s(pp, "subtitle"), "summary", s(pp, "summary"),
                "open_url", s(pp, "openurl"), "urlcatch_ver", s(pp, "urlcatchver"), "bpic", s(pp, "bpic"), "blur", s(pp, "blur"),
                "spic", s(pp, "spic"), "user", pp.get("users"), "readdata", pp.get("readdata"), "share_url", s(pp, "shareurl"),
                "online_time", s(pp, "onlinetime"), "comments", s(pp, "comments"), "poptxts", s(pp, "poptxts"));
    }

    private static JsonObject fail(String message) {
        JsonObject o = obj("message", message, "error", message);
        o.addProperty("status", 0);
        return o;
    }
}
