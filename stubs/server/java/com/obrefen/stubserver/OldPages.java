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
 * pop texts, comments and reports of weis, follows, news, the lists of a user, mail and
 * the avatar backgrounds, over the same tables as the command endpoint. Answers {status, ...};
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
            case "GetComments.php": {
                String wid = form.getOrDefault("weiid", "");
                JsonArray list = new JsonArray();
                for (JsonObject x : page(st.rows("comments", x -> s(x, "kind").equals("3") && s(x, "target").equals(wid)),
                        x -> s(x, "addtime"), form.get("base_time"), StubServer.number(form.get("limit"), 20))) {
                    list.add(SocialCommands.render(cs, x, uid));
                }
                return st.absolute(status("comments_oo", list));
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
                String since = form.getOrDefault("base_time", "0"), base = since;
                List<JsonObject> rows = st.rows("papers");
                Views.newestFirst(rows, "onlinetime");
                if (form.getOrDefault("dctup", "1").equals("0") && !since.equals("0")) {
                    rows.removeIf(p -> Store.compare(s(p, "onlinetime"), since) <= 0);
                    base = "0";
                }
                JsonArray papers = new JsonArray();
                Map<String, JsonArray> byDate = new LinkedHashMap<>();
                for (JsonObject p : page(rows, p -> s(p, "onlinetime"), base, StubServer.number(form.get("limit"), 20))) {
                    JsonObject n = news(v, p, uid);
                    n.addProperty("type", "new");
                    papers.add(n);
                    byDate.computeIfAbsent(s(p, "onlinetime").substring(0, 10), d -> new JsonArray()).add(n);
                }
                if (!form.containsKey("dctup")) {
                    papers = new JsonArray();
                    for (Map.Entry<String, JsonArray> d : byDate.entrySet()) {
                        papers.add(obj("date_str", d.getKey(), "news", d.getValue()));
                    }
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
            case "GetUserPrefer.php":
                return prefer(cs, uid, form.getOrDefault("ck_userid", uid));
            case "SendMail.php": {
                String to = form.getOrDefault("to_userid", ""), text = form.getOrDefault("content", "").trim();
                if (me == null || st.row("users", to) == null || to.equals(uid)) {
                    return fail(me == null ? "请先登录" : "用户不存在");
                }
                if (text.isEmpty() || SocialCommands.shielded(st, to, uid) || SocialCommands.blacklisted(st, to, uid)) {
                    return fail(text.isEmpty() ? "你还没写私信内容呢" : "对方拒收你的私信");
                }
                JsonObject m = st.add("mails", obj("from", uid, "to", to, "content", text, "read", "0"));
                return status("message", "发送成功", "mail", SocialCommands.mail(m));
            }
            case "GetAvatarBgs.php": {
                JsonArray bgs = new JsonArray();
                for (JsonObject b : page(st.rows("avatarbgs"), b -> s(b, "addtime"), form.get("base_time"),
                        StubServer.number(form.get("limit"), 20))) {
                    bgs.add(obj("id", s(b, "id"), "name", s(b, "name"), "img_url", s(b, "image"), "subtitle", s(b, "subtitle"),
                            "use_count", st.count("users", u -> s(u, "avatarbg").equals(s(b, "id"))), "designer", s(b, "designer"),
                            "add_time", s(b, "addtime")));
                }
                return st.absolute(status("avatarbgs", bgs));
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

    /**
     * The movie tags a user likes (dings) and keeps, pvalue scaled to 10 for the top tag, and the
     * likeness of the two users' liked and kept movies (shared / all) as "same".
     */
    private static JsonObject prefer(Commands cs, String viewer, String ck) {
        Store st = cs.st;
        JsonArray prefer = new JsonArray();
        int top = 0;
        List<int[]> counts = new ArrayList<>();
        List<JsonObject> tags = st.rows("tags", t -> s(t, "type").equals("1"));
        for (JsonObject t : tags) {
            int likes = 0, keeps = 0;
            for (JsonObject m : st.rows("movies", m -> Store.ids(m, "tags").contains(s(t, "id")))) {
                likes += cs.v.dinged(ck, "1", s(m, "id")) ? 1 : 0;
                keeps += cs.v.kept(ck, "1", s(m, "id")) ? 1 : 0;
            }
            counts.add(new int[]{likes, keeps});
            top = Math.max(top, likes + keeps);
        }
        for (int k = 0; k < tags.size(); k++) {
            int[] n = counts.get(k);
            if (n[0] + n[1] > 0) {
                JsonObject t = tags.get(k);
                double value = 10.0 * (n[0] + n[1]) / top;
                JsonObject o = obj("tag_id", s(t, "id"), "tag_name", s(t, "name"), "read_times", n[0] + n[1], "like_times", n[0],
                        "pvalue", String.format("%.2f", value));
                o.addProperty("tag_count", st.count("movies", m -> Store.ids(m, "tags").contains(s(t, "id"))));
                o.addProperty("show_value", value);
                prefer.add(o);
            }
        }
        List<String> mine = liked(st, viewer), theirs = liked(st, ck);
        List<String> all = new ArrayList<>(mine);
        theirs.stream().filter(id -> !all.contains(id)).forEach(all::add);
        long shared = mine.stream().filter(theirs::contains).count();
        JsonObject o = status("prefer", prefer);
        o.addProperty("same", all.isEmpty() ? 0.0 : (double) shared / all.size());
        return o;
    }

    private static List<String> liked(Store st, String uid) {
        List<String> ids = new ArrayList<>();
        st.rows("dings", d -> s(d, "kind").equals("1") && s(d, "userid").equals(uid)).forEach(d -> ids.add(s(d, "did")));
        st.rows("keeps", d -> s(d, "kind").equals("1") && s(d, "userid").equals(uid) && !ids.contains(s(d, "kid")))
                .forEach(d -> ids.add(s(d, "kid")));
        return ids;
    }

    private static JsonObject fail(String message) {
        JsonObject o = obj("message", message, "error", message);
        o.addProperty("status", 0);
        return o;
    }
}
