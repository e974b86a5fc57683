package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.obrefen.stubserver.Store.obj;
import static com.obrefen.stubserver.Store.s;

/**
 * The stub server's account commands (test stand-in for the app's server): device guests,
 * e-mail registration and login, codes, password change, e-mail, phone and social binding,
 * profile and avatar background, the user's page, states, checks and reports.
 */
final class UserCommands {
    private UserCommands() {
    }

    static void register(final Commands cs) {
        final Store st = cs.st;
        final Views v = cs.v;

        // The start: the user of gmuid, or the guest of this device (made on its first visit).
        cs.on("u_checking_user", c -> {
            JsonObject u = c.user;
            if (u == null) {
                String imei = s(c.request, "gmimei");
                List<JsonObject> guests = st.rows("users", g -> !imei.isEmpty() && s(g, "imei").equals(imei) && s(g, "email").isEmpty());
                u = guests.isEmpty() ? welcome(cs, st.add("users", obj("kind", "5", "name", "游客" + (st.rows("users").size() + 1),
                        "imei", imei, "sex", "0", "level", "1", "role", "游客"))) : guests.get(0);
            }
            return userinfo(cs, u);
        });
        cs.on("u_send_captcha", c -> {
            String email = c.need("email");
            boolean known = !st.rows("users", u -> s(u, "email").equalsIgnoreCase(email)).isEmpty();
            if (c.arg("action").equals("2") && !known) {
                throw new Commands.Fail("该邮箱未注册");
            }
            if (!c.arg("action").equals("2") && known) {
                throw new Commands.Fail("该邮箱已被使用");
            }
            if (s(cs.sendCode(email), "status").equals("0")) {
                throw new Commands.Fail("发送失败");
            }
            c.message = "邮件已发送";
            return obj();
        });
        cs.on("u_check_captcha", c -> {
            if (!cs.checkCode(c.arg("email"), c.arg("captcha"))) {
                throw new Commands.Fail("验证码错误");
            }
            return obj();
        });
        cs.on("u_mailbox_register", c -> {
            String name = c.arg("nickname").trim(), email = c.arg("email").trim();
            JsonObject errors = obj("nickname", "", "email", "", "captcha", "");
            if (name.length() < 2 || name.length() > 18) {
                errors.addProperty("nickname", "昵称长度不在范围内");
            } else if (!st.rows("users", u -> s(u, "name").equals(name)).isEmpty()) {
                errors.addProperty("nickname", "昵称已被使用");
            }
            if (!email.contains("@") || !st.rows("users", u -> s(u, "email").equalsIgnoreCase(email)).isEmpty()) {
                errors.addProperty("email", "邮箱不可用");
            }
            if (!cs.checkCode(email, c.arg("captcha"))) {
                errors.addProperty("captcha", "验证码错误");
            }
            if (!s(errors, "nickname").isEmpty() || !s(errors, "email").isEmpty() || !s(errors, "captcha").isEmpty() || c.arg("password").isEmpty()) {
                throw new Commands.Fail("注册失败", errors);
            }
            JsonObject u = welcome(cs, st.add("users", obj("kind", "5", "name", name, "email", email, "pswd", digest(c.arg("password")),
                    "sex", "0", "level", "1", "role", "图解师", "imei", s(c.request, "gmimei"))));
            c.message = "注册成功";
            return userinfo(cs, u);
        });
        Commands.Handler login = c -> {
            String email = c.arg("email").trim();
            String pswd = digest(c.arg("pswd", c.arg("password")));
            List<JsonObject> found = st.rows("users", u -> s(u, "email").equalsIgnoreCase(email) && !pswd.isEmpty() && s(u, "pswd").equals(pswd));
            if (found.isEmpty()) {
                throw new Commands.Fail("邮箱或密码错误");
            }
            c.message = "登录成功";
            return userinfo(cs, found.get(0));
        };
        cs.on("u_mailbox_login", login);
        cs.on("u_email_signin", login);
        cs.on("u_change_password", c -> {
            String email = c.need("email");
            List<JsonObject> found = st.rows("users", u -> s(u, "email").equalsIgnoreCase(email));
            if (found.isEmpty() || !cs.checkCode(email, c.arg("captcha"))) {
                throw new Commands.Fail("验证码错误");
            }
            found.get(0).addProperty("pswd", digest(c.need("password")));
            c.message = "密码已修改";
            return obj();
        });
        cs.on("u_mailbox_binding", c -> {
            JsonObject u = c.me();
            String email = c.arg("email").trim();
            JsonObject errors = obj("email", "", "captcha", "");
            if (!email.contains("@") || !st.rows("users", o -> s(o, "email").equalsIgnoreCase(email) && o != u).isEmpty()) {
                errors.addProperty("email", "邮箱不可用");
            }
            if (!cs.checkCode(email, c.arg("captcha"))) {
                errors.addProperty("captcha", "验证码错误");
            }
            if (!s(errors, "email").isEmpty() || !s(errors, "captcha").isEmpty()) {
                throw new Commands.Fail("绑定失败", errors);
            }
            u.addProperty("email", email);
            u.addProperty("pswd", digest(c.arg("password")));
            c.message = "绑定成功";
            return obj("bind_email", email);
        });
        // Social sign-in: the account bound to that social id, or a new one.
        cs.on("u_umeng_sns_sign", c -> {
            String sns = c.need("sns"), id = c.need("sns_id");
            List<JsonObject> found = st.rows("users", u -> u.has("sns") && s(u.getAsJsonObject("sns"), sns).equals(id));
            JsonObject u;
            if (found.isEmpty()) {
                JsonObject data = StubServer.object(c.arg("sns_data"));
                String name = s(data, "screen_name").isEmpty() ? s(data, "nickname") : s(data, "screen_name");
                u = welcome(cs, st.add("users", obj("kind", "5", "name", name.isEmpty() ? sns + id : name, "sex", "0", "level", "1",
                        "role", "图解师", "sns", obj(sns, id))));
            } else {
                u = found.get(0);
            }
            c.message = "登录成功";
            return userinfo(cs, u);
        });
        cs.on("u_bind_sns", c -> {
            JsonObject u = c.me();
            String sns = c.need("sns"), id = c.need("sns_id");
            if (!st.rows("users", o -> o != u && o.has("sns") && s(o.getAsJsonObject("sns"), sns).equals(id)).isEmpty()) {
                throw new Commands.Fail("该账号已绑定其他用户");
            }
            if (!u.has("sns")) {
                u.add("sns", obj());
            }
            u.getAsJsonObject("sns").addProperty(sns, id);
            c.message = "绑定成功";
            return userinfo(cs, u);
        });
        cs.on("u_check_user_mobile", c -> obj("mobile", s(c.me(), "mobile")));
        // Phone binding: action 1 binds, 2 changes; the code is the one sent to that number.
        cs.on("u_bind_mobile", c -> {
            JsonObject u = c.me();
            String mobile = c.need("mobile");
            if (!cs.checkCode(mobile, c.arg("captcha"))) {
                throw new Commands.Fail("验证码错误");
            }
            if (!st.rows("users", o -> o != u && s(o, "mobile").equals(mobile)).isEmpty()) {
                throw new Commands.Fail("该手机号已被绑定");
            }
            u.addProperty("mobile", mobile);
            c.message = "绑定成功";
            return obj("mobile", mobile);
        });
        cs.on("u_avatar_bg_list", c -> {
            List<JsonObject> bgs = st.rows("avatarbgs");
            JsonArray list = new JsonArray();
            for (JsonObject bg : c.page(bgs, "id", 20)) {
                String id = s(bg, "id");
                list.add(obj("id", id, "name", s(bg, "name"), "subtitle", s(bg, "subtitle"), "img_url", s(bg, "image"),
                        "designer", s(bg, "designer"), "add_time", s(bg, "addtime"),
                        "use_count", st.count("users", u -> s(u, "avatarbg").equals(id))));
            }
            return obj("list", list);
        });
        cs.on("user_info", c -> {
            JsonObject u = c.me();
            String uid = s(u, "id");
            JsonObject gm = v.user(u, uid);
            List<JsonObject> mlike = st.rows("dings", d -> s(d, "userid").equals(uid) && s(d, "kind").equals("1"));
            List<JsonObject> wlike = st.rows("dings", d -> s(d, "userid").equals(uid) && s(d, "kind").equals("3"));
            int today = 0;
            for (JsonObject r : st.rows("records", r -> s(r, "userid").equals(uid) && s(r, "addtime").startsWith(Store.now().substring(0, 10)))) {
                today += Math.max(0, Store.i(r, "gold"));
            }
            return obj("info", obj("user_id", uid, "name", s(u, "name"), "avatar", s(u, "avatar"), "avatar_bg", v.avatarBg(u),
                    "role", s(u, "role"), "level", s(gm, "level"), "notice", s(u, "notice"),
                    "mpic", mlike.isEmpty() ? "" : "/img/m" + s(mlike.get(mlike.size() - 1), "did") + "/cover.png",
                    "vpic", wlike.isEmpty() ? "" : "/img/w" + s(wlike.get(wlike.size() - 1), "did") + "/1.png",
                    "stats_works", s(gm, "works"), "stats_belike", s(gm, "belike"), "stats_beplay", s(gm, "beplayed"),
                    "stats_keep", st.count("keeps", k -> s(k, "userid").equals(uid)), "stats_mlike", mlike.size(),
                    "stats_wlike", wlike.size(), "stats_bonus", Store.i(u, "gold"), "stats_today_bonus", today));
        });
        cs.on("u_send_notice", c -> {
            c.me().addProperty("notice", c.arg("content"));
            c.message = "公告发布成功";
            return obj();
        });
        cs.on("u_personal_center", c -> {
            JsonObject u = st.row("users", c.arg("ck_userid", c.uid()));
            if (u == null) {
                throw new Commands.Fail("用户不存在");
            }
            String uid = s(u, "id");
            JsonObject gm = v.user(u, c.uid());
            gm.addProperty("avatarbg", v.avatarBg(u));
            List<JsonObject> movies = st.rows("movies", m -> Store.ids(m, "users").contains(uid));
            JsonArray mv = new JsonArray();
            int mplay = 0, mding = 0;
            for (JsonObject m : movies) {
                mv.add(v.movie(m, c.uid()));
                mplay += Store.i(m, "played");
                mding += v.dings("1", s(m, "id"));
            }
            JsonArray articles = new JsonArray();
            int wplay = 0, wding = 0, wcount = 0;
            for (JsonObject w : st.rows("weis", w -> s(w, "userid").equals(uid) && !s(w, "published").equals("0"))) {
                JsonObject wv = v.wei(w, c.uid());
                articles.add(obj("article_id", s(w, "id"), "article_type", "3", "channel", s(wv, "channel"), "title", s(w, "title"), "pic", s(wv, "pic")));
                wplay += Store.i(w, "played");
                wding += v.dings("3", s(w, "id"));
                wcount++;
            }
            for (JsonObject p : st.rows("papers", p -> Store.ids(p, "users").contains(uid))) {
                articles.add(obj("article_id", s(p, "id"), "article_type", "4", "channel", s(p, "channel"), "title", s(p, "name"), "pic", "/img/p" + s(p, "id") + "/cover.png"));
            }
            return obj("is_author", movies.isEmpty() && wcount == 0 ? "0" : "1", "is_top_movies", movies.isEmpty() ? "0" : "1",
                    "user_info", gm, "notice", s(u, "notice"),
                    "fav_movie_num", st.count("keeps", k -> s(k, "userid").equals(uid) && s(k, "kind").equals("1")),
                    "fav_wei_num", st.count("keeps", k -> s(k, "userid").equals(uid) && s(k, "kind").equals("3")),
                    "data", obj("works_num", s(gm, "works"), "play_num", s(gm, "beplayed"), "ding_num", s(gm, "belike"),
                            "comment_num", s(gm, "comment_all"), "follow_num", s(gm, "follow"), "fans_num", s(gm, "befollow")),
                    "movie", obj("movies", mv, "works_num", movies.size(), "play_num", mplay, "ding_num", mding),
                    "article", obj("articles", articles, "wei_works", wcount, "wei_played", wplay, "wei_ding", wding,
                            "works_num", articles.size(), "play_num", wplay, "ding_num", wding));
        });
        // New states since check_time (of the user's followings, or the user's own), unread mail.
        cs.on("user_check_dongtai", c -> {
            String uid = c.uid();
            String since = c.arg("check_time", "0");
            List<JsonObject> states = c.arg("check_from").equals("1") ? states(cs, uid, c.uid()) : feed(cs, uid);
            boolean fresh = !states.isEmpty() && (since.equals("0") || Store.compare(s(states.get(0), "show_time"), since) > 0);
            return obj("check_state", fresh ? "1" : "0",
                    "pmail_state", st.count("mails", m -> s(m, "to").equals(uid) && !s(m, "read").equals("1")) > 0 ? "1" : "0");
        });
        cs.on("user_dongtai", c -> {
            String who = c.arg("from_userid", c.uid());
            List<JsonObject> all = c.arg("from").equals("3") ? feed(cs, who) : states(cs, who, c.uid());
            String filter = c.arg("filter", "0");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sItem : all) {
                String type = s(sItem, "data_type");
                if (filter.equals("0") || filter.equals("1") && type.length() == 1 || filter.equals("2") && type.equals("20")) {
                    list.add(sItem);
                }
            }
            JsonObject u = st.row("users", who);
            return obj("list", Commands.list(c.page(list, "show_time", 20)), "user_join_time", u == null ? "" : s(u, "addtime").substring(0, 10));
        });
        cs.on("u_movie_prefer", c -> {
            String other = c.arg("ck_userid", c.uid());
            JsonArray mine = radar(cs, c.uid()), theirs = radar(cs, other);
            double same = 0;
            for (int k = 0; k < mine.size(); k++) {
                same += 1 - Math.abs(mine.get(k).getAsJsonObject().get("pvalue").getAsDouble()
                        - theirs.get(k).getAsJsonObject().get("pvalue").getAsDouble());
            }
            JsonObject o = obj("my_radar_chart", mine, "ck_radar_chart", theirs, "prefer", theirs);
            o.addProperty("same", mine.size() == 0 ? 0 : Math.round(same / mine.size() * 100) / 100.0);
            return o;
        });
        cs.on("u_check_user_news_type", c -> {
            String uid = s(c.me(), "id");
            JsonObject o = obj();
            String[][] types = {{"sys", "0", "系统通知"}, {"comment", "1", "评论"}, {"like", "2", "赞"}, {"follow", "3", "新的朋友"},
                    {"reward", "4", "打赏"}, {"lvmsg", "5", "留言"}};
            for (String[] t : types) {
                List<JsonObject> news = st.rows("notices", n -> s(n, "userid").equals(uid) && s(n, "type").equals(t[1]));
                o.add(t[0], summary(t[2], news, "content"));
            }
            List<JsonObject> mails = st.rows("mails", m -> s(m, "to").equals(uid));
            o.add("pmail", summary("私信", mails, "content"));
            return o;
        });
        cs.on("pub_alert", c -> {
            st.add("alerts", obj("userid", c.uid(), "alert_type", c.arg("alert_type"), "alert_type_id", c.arg("alert_type_id"),
                    "alert_fun", c.arg("alert_fun"), "alert_fun_id", c.arg("alert_fun_id"), "alert_cause", c.arg("alert_cause"),
                    "alert_reason", c.arg("alert_reason")));
            c.message = "举报成功，我们会尽快处理";
            return obj();
        });
        // Reports the app sends and reads nothing back from: recorded.
        for (String report : new String[]{"report_point", "report_push", "user_on_click_report", "c_count_adview", "c_movie_vol_adv_hit"}) {
            cs.on(report, c -> {
                JsonObject row = c.args.deepCopy();
                row.addProperty("gmcmd", s(c.request, "gmcmd"));
                row.addProperty("userid", c.uid());
                st.add("reports", row);
                return obj();
            });
        }
        cs.on("u_share_success", c -> {
            String kind = kindOfKey(c.arg("datakey"));
            JsonObject row = st.row(Views.table(kind), c.arg("dataid"));
            if (row != null) {
                row.addProperty("share", Store.i(row, "share") + 1);
            }
            if (c.user != null && st.count("records", r -> s(r, "userid").equals(c.uid()) && s(r, "type").equals("share")
                    && s(r, "addtime").startsWith(Store.now().substring(0, 10))) < 3) {
                c.coin = WalletCommands.earn(cs, c.user, 2, "share", "分享奖励");
            }
            return obj();
        });
    }

    /** A new account gets the welcome notice. */
    static JsonObject welcome(Commands cs, JsonObject u) {
        SocialCommands.notice(cs, s(u, "id"), "0", "", "欢迎来到影画志！", "", "");
        return u;
    }

    /** A password as the app sends it (MD5 in hex or Base64) as lower-case hex. */
    static String digest(String sent) {
        String p = sent == null ? "" : sent.trim();
        if (p.matches("[0-9a-fA-F]{32}")) {
            return p.toLowerCase();
        }
        try {
            byte[] b = Base64.getMimeDecoder().decode(p);
            if (b.length == 16) {
                StringBuilder sb = new StringBuilder();
                for (byte x : b) {
                    sb.append(String.format("%02x", x & 0xff));
                }
                return sb.toString();
            }
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        return p.isEmpty() ? "" : Commands.md5(p);
    }

    static String kindOfKey(String datakey) {
        switch (datakey) {
            case "adv":
            case "topic": return "2";
            case "paper": return "4";
            case "wei": return "3";
            default: return "1";
        }
    }

    /** The user as updateUserInfo reads it: {userinfo, snsbind}. */
    static JsonObject userinfo(Commands cs, JsonObject u) {
        JsonObject gm = cs.v.user(u, s(u, "id"));
        JsonObject sns = u.has("sns") ? u.getAsJsonObject("sns") : obj();
        String id = s(u, "id");
        return obj("userinfo", obj("userid", id, "name", s(u, "name"), "intro", s(u, "intro"), "sex", s(gm, "sex"),
                        "avatar", s(u, "avatar"), "email", s(u, "email"), "age", s(u, "age").isEmpty() ? "0" : s(u, "age"),
                        "avatarbg", cs.v.avatarBg(u), "feeling", s(u, "feeling"), "level", s(gm, "level"), "role", s(u, "role"),
                        "gold", Store.i(u, "gold"), "belike", s(gm, "belike"), "bekeep", s(gm, "bekeep"), "beexpose", "0",
                        "beplayed", s(gm, "beplayed"), "ismsg", cs.st.count("mails", m -> s(m, "to").equals(id) && !s(m, "read").equals("1")) > 0 ? "1" : "0",
                        "follow", s(gm, "follow"), "befollow", s(gm, "befollow"), "isfollow", "0", "isactiv", "0",
                        "gold_url", "/appweb/uc/goldList.php", "mall_url", "/appweb/shop2/", "isopenpage", "0", "openurl", "",
                        "progress", "0"),
                "snsbind", obj("baiduyts", s(sns, "baiduyts").isEmpty() ? "0" : s(sns, "baiduyts"),
                        "qq", s(sns, "qq").isEmpty() ? "0" : s(sns, "qq"), "sinawb", s(sns, "sinawb").isEmpty() ? "0" : s(sns, "sinawb"),
                        "weixin", s(sns, "weixin").isEmpty() ? "0" : s(sns, "weixin")));
    }

    /** POST /gmapi/user/change_user_msg: name, sex, feeling, avabgid and the avatar picture (img). */
    static JsonElement changeProfile(Commands cs, Map<String, String> form, Map<String, byte[]> files) {
        JsonObject u = cs.st.row("users", form.getOrDefault("userid", ""));
        if (u == null) {
            return cs.answer(0, "请先登录", obj(), 0);
        }
        String name = form.get("name");
        if (name != null) {
            if (name.trim().isEmpty() || !cs.st.rows("users", o -> o != u && s(o, "name").equals(name.trim())).isEmpty()) {
                return cs.answer(0, "昵称不可用", obj(), 0);
            }
            u.addProperty("name", name.trim());
        }
        for (String k : new String[]{"sex", "feeling"}) {
            if (form.containsKey(k)) {
                u.addProperty(k, form.get(k));
            }
        }
        if (form.containsKey("avabgid") && cs.st.row("avatarbgs", form.get("avabgid")) != null) {
            u.addProperty("avatarbg", form.get("avabgid"));
        }
        if (files.containsKey("img")) {
            String path = "/up/avatar" + s(u, "id") + "_" + cs.st.newId() + ".png";
            cs.st.uploads.put(path, files.get("img"));
            u.addProperty("avatar", path);
        }
        return cs.answer(1, "修改成功", userinfo(cs, u), 0);
    }

    // ---- states: what a user did, newest first, as MyStateBeanInfo

    static List<JsonObject> states(Commands cs, String uid, String viewer) {
        Store st = cs.st;
        List<JsonObject> list = new ArrayList<>();
        JsonObject gm = cs.v.user(uid, viewer);
        for (JsonObject w : st.rows("weis", w -> s(w, "userid").equals(uid) && !s(w, "published").equals("0"))) {
            list.add(state(cs, "3", "发布了微图解", "", cs.v.content("3", s(w, "id"), viewer), gm, s(w, "addtime"), ""));
        }
        for (JsonObject d : st.rows("dings", d -> s(d, "userid").equals(uid) && s(d, "kind").equals("1"))) {
            list.add(state(cs, "1", "喜欢了图解", "", cs.v.content("1", s(d, "did"), viewer), gm, s(d, "addtime"), ""));
        }
        for (JsonObject k : st.rows("keeps", k -> s(k, "userid").equals(uid) && s(k, "kind").equals("1"))) {
            list.add(state(cs, "2", "收藏了图解", "", cs.v.content("1", s(k, "kid"), viewer), gm, s(k, "addtime"), ""));
        }
        for (JsonObject r : st.rows("scores", r -> s(r, "userid").equals(uid))) {
            JsonObject m = cs.v.content("1", s(r, "movieid"), viewer);
            JsonObject item = state(cs, "20", "点评了图解", s(r, "comment"), m, gm, s(r, "addtime"), "");
            item.addProperty("gmscore", s(r, "score"));
            list.add(item);
        }
        for (JsonObject r : st.rows("rewards", r -> s(r, "userid").equals(uid))) {
            String kind = s(r, "kind");
            list.add(state(cs, "10", "打赏了作品", "打赏了" + s(r, "gold") + "金币", cs.v.content(kind, s(r, "target"), viewer), gm,
                    s(r, "addtime"), kind.equals("3") ? "2" : kind.equals("4") ? "3" : "1"));
        }
        list.removeIf(o -> o == null);
        Views.newestFirst(list, "show_time");
        return list;
    }

    static JsonObject state(Commands cs, String type, String title, String text, JsonObject content, JsonObject user, String time, String rewardType) {
        if (content == null) {
            return null;
        }
        String name = s(content, content.has("title") ? "title" : "name");
        JsonObject rd = content.has("readdata") ? content.getAsJsonObject("readdata") : obj();
        return obj("data_type", type, "data_id", s(content, "id"), "card_title", title, "card_text", text, "reward_type", rewardType,
                "title", name, "comment", s(content, content.has("comments") ? "comments" : "commentcount"),
                "subtitle", s(content, content.has("subtitle") ? "subtitle" : "intro"), "bpic", s(content, content.has("bpic") ? "bpic" : "pic"),
                "spic", s(content, content.has("spic") ? "spic" : "pic"), "played", s(rd, "played"), "ding", s(rd, "ding"),
                "user", user, "year", s(content, "showtime"), "tagmap", content.has("tagmap") ? content.get("tagmap") : new JsonArray(),
                "gmscore", s(content, "gmscore").isEmpty() ? "0" : s(content, "gmscore"), "show_time", time, "online_time", time);
    }

    static List<JsonObject> feed(Commands cs, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : cs.st.rows("follows", f -> s(f, "userid").equals(uid))) {
            list.addAll(states(cs, s(f, "followid"), uid));
        }
        Views.newestFirst(list, "show_time");
        return list;
    }

    /** How much of what a user read and liked carries each movie tag (0..1). */
    static JsonArray radar(Commands cs, String uid) {
        JsonArray a = new JsonArray();
        List<JsonObject> tags = cs.st.rows("tags", t -> s(t, "type").equals("1"));
        int total = 0;
        int[] counts = new int[tags.size()];
        for (JsonObject d : cs.st.rows("dings", d -> s(d, "userid").equals(uid) && s(d, "kind").equals("1"))) {
            JsonObject m = cs.st.row("movies", s(d, "did"));
            for (int k = 0; k < tags.size(); k++) {
                if (m != null && Store.ids(m, "tags").contains(s(tags.get(k), "id"))) {
                    counts[k]++;
                    total++;
                }
            }
        }
        for (int k = 0; k < tags.size(); k++) {
            double p = total == 0 ? 0 : Math.round(counts[k] * 100.0 / total) / 100.0;
            JsonObject o = obj("tag_id", s(tags.get(k), "id"), "tag_name", s(tags.get(k), "name"), "read_times", counts[k],
                    "like_times", counts[k]);
            o.addProperty("pvalue", p);
            o.addProperty("tag_count", counts[k]);
            o.addProperty("show_value", p);
            a.add(o);
        }
        return a;
    }

    static JsonObject summary(String title, List<JsonObject> items, String textKey) {
        JsonObject last = items.isEmpty() ? null : items.get(items.size() - 1);
        long unread = items.stream().filter(n -> !s(n, "read").equals("1")).count();
        return obj("title", title, "subtitle", last == null ? "" : s(last, textKey), "last_time", last == null ? "" : s(last, "addtime"),
                "last_time_show", last == null ? "" : s(last, "addtime").substring(5, 16), "unread", unread);
    }
}
