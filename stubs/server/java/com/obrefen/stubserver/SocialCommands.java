package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.obrefen.stubserver.Store.obj;
import static com.obrefen.stubserver.Store.s;

/**
 * The stub server's social commands (test stand-in for the app's server): comments and replies
 * on movies, albums, weis, papers, videos and users' boards, their likes, dings, keeps, follows,
 * blacklists, private mail with its shields, and the notices these leave.
 */
final class SocialCommands {
    private SocialCommands() {
    }

    static void register(final Commands cs) {
        final Store st = cs.st;
        final Views v = cs.v;

        // ---- comments: "V3" lists (all comments with their floors, hot ones apart)
        cs.on("m_comments_get", c -> threads(cs, c, "1", c.arg("movieid")));
        cs.on("w_comments_get", c -> threads(cs, c, "3", c.arg("weiid", c.arg("movieid"))));
        cs.on("p_comments_get", c -> threads(cs, c, "4", c.arg("paperid")));
        cs.on("m_topic_comment_list", c -> threads(cs, c, "2", c.arg("topicid")));
        cs.on("u_comment_list", c -> threads(cs, c, "5", c.arg("ck_userid")));
        // ---- comments: root comments with their replies (CommentItem)
        cs.on("m_comment_list", c -> obj("list", items(cs, c, "1", c.arg("movie_id"), null)));
        cs.on("video_comment_list", c -> obj("list", items(cs, c, "6", c.arg("video_id"), null)));
        cs.on("m_comment_reply_list", c -> obj("list", items(cs, c, "1", c.arg("movie_id"), c.arg("comment_id"))));
        cs.on("video_comment_reply_list", c -> obj("list", items(cs, c, "6", c.arg("video_id"), c.arg("comment_id"))));
        // ---- sending
        cs.on("m_send_comment", c -> sent(cs, c, "1", c.arg("movieid"), c.arg("comment")));
        cs.on("w_send_comment", c -> sent(cs, c, "3", c.arg("weiid", c.arg("movieid")), c.arg("comment")));
        cs.on("p_send_comment", c -> sent(cs, c, "4", c.arg("paperid"), c.arg("comment")));
        cs.on("m_topic_comment_send", c -> sent(cs, c, "2", c.arg("topicid"), c.arg("comment")));
        cs.on("u_comment_send", c -> sent(cs, c, "5", c.arg("to_userid"), c.arg("comment")));
        cs.on("video_comment_send", c -> sent(cs, c, "6", c.arg("video_id"), c.arg("comment_content")));
        cs.on("u_comment_reply", c -> {
            JsonObject parent = st.row("comments", c.arg("reply_id"));
            if (parent == null) {
                throw new Commands.Fail("评论不存在");
            }
            c.args.addProperty("reply_comment_id", s(parent, "id"));
            c.args.addProperty("reply_user_id", s(parent, "userid"));
            return sent(cs, c, s(parent, "kind"), s(parent, "target"), c.arg("content"));
        });
        cs.on("pub_comment_oo", c -> vote(cs, c, "oo"));
        cs.on("pub_comment_xx", c -> vote(cs, c, "xx"));

        // ---- dings and keeps
        cs.on("u_ding", c -> {
            JsonObject u = c.me();
            String kind = c.need("dtype"), id = c.need("did");
            if (v.content(kind, id, c.uid()) == null) {
                throw new Commands.Fail("内容不存在");
            }
            if (v.dinged(c.uid(), kind, id)) {
                throw new Commands.Fail("已经赞过了");
            }
            st.add("dings", obj("kind", kind, "did", id, "userid", s(u, "id")));
            String owner = owner(cs, kind, id);
            if (!owner.isEmpty() && !owner.equals(s(u, "id"))) {
                notice(cs, owner, "2", s(u, "id"), s(u, "name") + " 赞了你的作品", kind, id);
            }
            c.coin = WalletCommands.earn(cs, u, 1, "ding", "点赞奖励");
            c.message = "已赞";
            return obj("ding", v.dings(kind, id), "state", "1");
        });
        cs.on("u_del_ding", c -> {
            String kind = c.need("dtype"), id = c.need("did"), uid = s(c.me(), "id");
            st.remove("dings", d -> s(d, "kind").equals(kind) && s(d, "did").equals(id) && s(d, "userid").equals(uid));
            c.message = "已取消";
            return obj("ding", v.dings(kind, id), "state", "0");
        });
        cs.on("column_video_ding", c -> {
            String id = c.need("video_id"), uid = s(c.me(), "id");
            if (st.row("videos", id) == null) {
                throw new Commands.Fail("视频不存在");
            }
            if (v.dinged(uid, "6", id)) {
                c.message = "已经赞过了";
                return obj("state", "0", "ding", v.dings("6", id));
            }
            st.add("dings", obj("kind", "6", "did", id, "userid", uid));
            c.message = "已赞";
            return obj("state", "1", "ding", v.dings("6", id));
        });
        cs.on("u_keep", c -> {
            JsonObject u = c.member();
            String kind = c.need("ktype"), id = c.need("kid");
            if (v.content(kind, id, c.uid()) == null) {
                throw new Commands.Fail("内容不存在");
            }
            if (!v.kept(c.uid(), kind, id)) {
                st.add("keeps", obj("kind", kind, "kid", id, "userid", s(u, "id")));
            }
            c.message = "收藏成功";
            return obj("keep", v.keeps(kind, id));
        });
        cs.on("u_del_keep", c -> {
            String kind = c.need("ktype"), id = c.need("kid"), uid = s(c.me(), "id");
            st.remove("keeps", k -> s(k, "kind").equals(kind) && s(k, "kid").equals(id) && s(k, "userid").equals(uid));
            c.message = "已取消收藏";
            return obj("keep", v.keeps(kind, id));
        });
        // What a user liked (type = kind), newest first.
        cs.on("u_ding_get", c -> {
            String uid = c.arg("to_userid", c.uid());
            String kind = c.arg("type", "1");
            return obj("list", liked(cs, c, st.rows("dings", d -> s(d, "userid").equals(uid) && s(d, "kind").equals(kind)), kind, "did"));
        });
        cs.on("u_keep_get", c -> {
            String uid = s(c.me(), "id");
            String kind = c.arg("type", "1");
            return obj("list", liked(cs, c, st.rows("keeps", k -> s(k, "userid").equals(uid) && s(k, "kind").equals(kind)), kind, "kid"));
        });
        cs.on("u_ding_group", c -> {
            String uid = c.arg("to_userid", c.uid());
            JsonArray groups = new JsonArray();
            for (String kind : new String[]{"1", "3"}) {
                groups.add(obj("type", kind, "count", st.count("dings", d -> s(d, "userid").equals(uid) && s(d, "kind").equals(kind))));
            }
            return obj("list", groups);
        });
        // Who liked (and rewarded) a thing: function 1 a movie, 2 a wei, 5 a video; utype 1 a coin reward, 2 a like.
        Commands.Handler likers = c -> {
            String fn = c.arg("function", c.arg("dtype", "1"));
            String kind = fn.equals("5") ? "6" : fn.equals("2") ? "3" : fn;
            String id = c.arg("function_id", c.arg("did", c.arg("weiid", c.arg("movieid"))));
            List<JsonObject> people = new ArrayList<>();
            for (JsonObject r : st.rows("rewards", r -> s(r, "kind").equals(kind) && s(r, "target").equals(id))) {
                people.add(obj("utype", "1", "coin", s(r, "gold"), "user", v.user(s(r, "userid"), c.uid()), "addtime", s(r, "addtime")));
            }
            for (JsonObject d : st.rows("dings", d -> s(d, "kind").equals(kind) && s(d, "did").equals(id))) {
                people.add(obj("utype", "2", "coin", "0", "user", v.user(s(d, "userid"), c.uid()), "addtime", s(d, "addtime")));
            }
            return obj("users", Commands.list(c.page(people, "addtime", 20)), "usercount", people.size(),
                    "reward_text", "打赏>=666金币 or 6.66红包,曝光作品到首页!");
        };
        cs.on("pub_reward_users", likers);
        cs.on("m_ding_users_get", likers);
        cs.on("w_praise_reward", likers);

        // ---- follows, blacklists
        cs.on("u_user_follow_user", c -> {
            JsonObject u = c.member();
            String fid = c.need("followid");
            if (st.row("users", fid) == null || fid.equals(s(u, "id"))) {
                throw new Commands.Fail("不能关注");
            }
            if (blacklisted(st, fid, s(u, "id"))) {
                throw new Commands.Fail("对方已将你拉黑");
            }
            if (!v.follows(s(u, "id"), fid)) {
                st.add("follows", obj("userid", s(u, "id"), "followid", fid));
                notice(cs, fid, "3", s(u, "id"), s(u, "name") + " 关注了你", "5", s(u, "id"));
            }
            c.message = "关注成功";
            return obj("follow", "1");
        });
        cs.on("u_user_del_follow_user", c -> {
            String uid = s(c.me(), "id"), fid = c.need("followid");
            st.remove("follows", f -> s(f, "userid").equals(uid) && s(f, "followid").equals(fid));
            c.message = "已取消关注";
            return obj("follow", "0");
        });
        cs.on("u_check_follow_user", c -> obj("follow", v.follows(c.uid(), c.arg("followid")) ? "1" : "0",
                "isfollow", v.follows(c.uid(), c.arg("followid")) ? "1" : "0"));
        cs.on("u_user_list", c -> {
            String did = c.arg("did", c.uid());
            boolean fans = c.arg("dtype", "1").equals("2");
            List<JsonObject> rows = st.rows("follows", f -> s(f, fans ? "followid" : "userid").equals(did));
            Views.newestFirst(rows, "addtime");
            JsonArray list = new JsonArray();
            for (JsonObject f : c.page(rows, "addtime", 20)) {
                JsonObject gm = v.user(s(f, fans ? "userid" : "followid"), c.uid());
                gm.addProperty("follow_time", s(f, "addtime"));
                gm.addProperty("follow_show_time", s(f, "addtime").substring(0, 10));
                // The rows show showtime and page on with the last row's addtime: the follow's.
                gm.addProperty("showtime", s(f, "addtime").substring(0, 10));
                gm.addProperty("addtime", s(f, "addtime"));
                list.add(gm);
            }
            return obj("list", list);
        });
        cs.on("u_check_user_blacklist", c -> {
            c.status = blacklisted(st, c.uid(), c.arg("ck_userid")) ? 2 : 1;
            return obj();
        });
        cs.on("u_add_user_blacklist", c -> {
            String uid = s(c.me(), "id"), other = c.need("ck_userid");
            if (!blacklisted(st, uid, other)) {
                st.add("blacklist", obj("userid", uid, "blackid", other));
            }
            st.remove("follows", f -> s(f, "userid").equals(uid) && s(f, "followid").equals(other)
                    || s(f, "userid").equals(other) && s(f, "followid").equals(uid));
            c.message = "已加入黑名单";
            return obj();
        });
        cs.on("u_remove_user_blacklist", c -> {
            String uid = s(c.me(), "id"), other = c.need("ck_userid");
            st.remove("blacklist", b -> s(b, "userid").equals(uid) && s(b, "blackid").equals(other));
            c.message = "已移出黑名单";
            return obj();
        });
        cs.on("u_get_user_blacklist", c -> obj("list", people(cs, c, "blacklist", "blackid")));

        // ---- private mail and its shields
        cs.on("u_pmail_list", c -> {
            String uid = s(c.me(), "id");
            List<JsonObject> shields = st.rows("shields", x -> s(x, "userid").equals(uid));
            int unread = st.count("mails", x -> s(x, "to").equals(uid) && !s(x, "read").equals("1") && !shielded(st, uid, s(x, "from")));
            return obj("list", Commands.list(c.page(chats(cs, uid), "last_time", 10)), "unread", unread,
                    "shield", obj("title", "屏蔽列表", "subtitle", "已屏蔽" + shields.size() + "人",
                            "last_time_new", shields.isEmpty() ? "" : s(shields.get(shields.size() - 1), "addtime").substring(0, 10)));
        });
        cs.on("u_pmail_comment_list", c -> {
            String uid = s(c.me(), "id"), other = c.need("ck_userid");
            List<JsonObject> mails = st.rows("mails", m -> s(m, "from").equals(uid) && s(m, "to").equals(other)
                    || s(m, "from").equals(other) && s(m, "to").equals(uid));
            Views.newestFirst(mails, "addtime");
            // The newest page before basetime, oldest first (the chat shows the latest at the bottom).
            List<JsonObject> page = c.page(mails, "addtime", 20);
            java.util.Collections.reverse(page);
            JsonArray list = new JsonArray();
            for (JsonObject m : page) {
                list.add(mail(m));
                if (s(m, "to").equals(uid)) {
                    m.addProperty("read", "1");
                }
            }
            return obj("list", list);
        });
        cs.on("u_pmail_comment_send", c -> {
            String uid = s(c.member(), "id"), to = c.need("to_userid");
            if (st.row("users", to) == null || to.equals(uid)) {
                throw new Commands.Fail("用户不存在");
            }
            if (shielded(st, to, uid) || blacklisted(st, to, uid)) {
                throw new Commands.Fail("对方拒收你的私信");
            }
            JsonObject m = st.add("mails", obj("from", uid, "to", to, "content", c.need("content"), "read", "0"));
            c.message = "发送成功";
            return mail(m);
        });
        cs.on("u_pmail_shield_user", c -> {
            String uid = s(c.me(), "id"), other = c.need("shieldid");
            if (!shielded(st, uid, other)) {
                st.add("shields", obj("userid", uid, "shieldid", other));
            }
            c.message = "已屏蔽";
            return obj();
        });
        cs.on("u_pmail_shield_user_del", c -> {
            String uid = s(c.me(), "id"), other = c.need("shieldid");
            st.remove("shields", x -> s(x, "userid").equals(uid) && s(x, "shieldid").equals(other));
            c.message = "已取消屏蔽";
            return obj();
        });
        cs.on("u_pmail_shield_user_check", c -> {
            JsonObject o = obj();
            o.addProperty("shielded", shielded(st, c.uid(), c.arg("shieldid")) ? 1 : 0);
            return o;
        });
        cs.on("u_pmail_shield_user_list", c -> obj("list", people(cs, c, "shields", "shieldid")));

        // ---- notices
        cs.on("user_news", c -> {
            String uid = s(c.me(), "id");
            JsonArray h = new JsonArray();
            for (String type : new String[]{"4", "2", "3", "1"}) {
                h.add(obj("unread", unreadNotices(cs, uid, type)));
            }
            JsonArray vl = new JsonArray();
            List<JsonObject> sys = st.rows("notices", n -> s(n, "userid").equals(uid) && s(n, "type").equals("0"));
            if (!sys.isEmpty()) {
                JsonObject last = sys.get(sys.size() - 1);
                vl.add(obj("type", "official", "icon", "/img/official.png?w=64&h=64", "name", "系统通知", "content", s(last, "content"),
                        "time", s(last, "addtime").substring(5, 16), "unread", sys.stream().filter(n -> !s(n, "read").equals("1")).count()));
            }
            int total = st.count("mails", x -> s(x, "to").equals(uid) && !s(x, "read").equals("1") && !shielded(st, uid, s(x, "from")));
            for (JsonObject chat : chats(cs, uid)) {
                JsonObject u = chat.getAsJsonObject("user");
                vl.add(obj("type", "pmail", "icon", s(u, "avatar"), "name", s(u, "name"), "content", s(chat, "content"),
                        "time", s(chat, "last_time_show"), "unread", s(chat, "unread")));
            }
            for (String type : new String[]{"0", "1", "2", "3", "4"}) {
                total += unreadNotices(cs, uid, type);
            }
            return obj("h_list", h, "v_list", vl, "unread", total);
        });
        cs.on("u_sys_notification_list", c -> {
            String uid = s(c.me(), "id");
            String type = c.arg("news_type", "0");
            List<JsonObject> news = st.rows("notices", n -> s(n, "userid").equals(uid) && s(n, "type").equals(type));
            Views.newestFirst(news, "addtime");
            JsonArray list = new JsonArray();
            for (JsonObject n : c.page(news, "addtime", 20)) {
                n.addProperty("read", "1");
                JsonObject from = st.row("users", s(n, "from"));
                JsonObject cm = st.row("comments", s(n, "commentid"));
                list.add(obj("id", cm == null ? s(n, "id") : s(cm, "id"), "content", s(n, "content"), "add_time", s(n, "addtime"),
                        "show_time", s(n, "addtime").substring(5, 16), "ry_data", s(n, "data"), "ry_type", s(n, "datatype"),
                        "secopt", "0", "secret", "0", "pre_len", "0",
                        "user", from == null ? obj("id", "0", "name", "系统", "avatar", "/img/official.png?w=64&h=64", "sex", "0",
                                "works", "0", "belike", "0", "beplayed", "0") : v.user(from, uid),
                        "floors", cm == null ? new JsonArray() : floors(cs, cm)));
            }
            return obj("list", list);
        });
        cs.on("user_ding_notices", c -> {
            String uid = s(c.me(), "id");
            List<JsonObject> dings = new ArrayList<>();
            for (JsonObject w : v.works(uid)) {
                String kind = Views.kindOf(w);
                dings.addAll(st.rows("dings", d -> s(d, "kind").equals(kind) && s(d, "did").equals(s(w, "id"))));
            }
            Views.newestFirst(dings, "addtime");
            JsonArray list = new JsonArray();
            for (JsonObject d : c.page(dings, "addtime", 20)) {
                JsonObject u = v.user(s(d, "userid"), uid);
                JsonObject item = v.content(s(d, "kind"), s(d, "did"), uid);
                list.add(obj("content", "赞了你的作品《" + s(item, item.has("title") ? "title" : "name") + "》", "data_id", s(d, "did"),
                        "data_type", s(d, "kind"), "show_time", s(d, "addtime").substring(5, 16),
                        "user", obj("id", s(u, "id"), "name", s(u, "name"), "avatar", s(u, "avatar"))));
            }
            st.rows("notices", n -> s(n, "userid").equals(uid) && s(n, "type").equals("2")).forEach(n -> n.addProperty("read", "1"));
            return obj("notices", list);
        });
        cs.on("u_reward_messages", c -> {
            String uid = s(c.me(), "id");
            List<JsonObject> rewards = st.rows("rewards", r -> s(r, "touser").equals(uid));
            Views.newestFirst(rewards, "addtime");
            JsonArray list = new JsonArray();
            for (JsonObject r : c.page(rewards, "addtime", 20)) {
                list.add(obj("message", "打赏了你" + s(r, "gold") + "金币", "add_time", s(r, "addtime"), "user", v.user(s(r, "userid"), uid),
                        "data_type", s(r, "kind"), "data_id", s(r, "target")));
            }
            st.rows("notices", n -> s(n, "userid").equals(uid) && s(n, "type").equals("4")).forEach(n -> n.addProperty("read", "1"));
            return obj("messages", list);
        });
        cs.on("u_follow_user_movie_list", c -> {
            String uid = s(c.me(), "id");
            List<String> follows = new ArrayList<>();
            st.rows("follows", f -> s(f, "userid").equals(uid)).forEach(f -> follows.add(s(f, "followid")));
            List<JsonObject> movies = st.rows("movies", m -> {
                for (String id : Store.ids(m, "users")) {
                    if (follows.contains(id)) {
                        return true;
                    }
                }
                return false;
            });
            Views.newestFirst(movies, "onlinetime");
            return obj("ist", follows.isEmpty() ? "0" : "1", "prompt", follows.isEmpty() ? "还没有关注任何图解师" : "",
                    "list", ContentCommands.movieList(cs, c, c.page(movies, "onlinetime", 20)));
        });
    }

    // ---- comments

    /** Adds a comment (a reply when reply_comment_id is given) and tells the owner. */
    static JsonObject comment(Commands cs, Commands.Call c, String kind, String target, String text) {
        JsonObject u = c.me();
        if (text == null || text.trim().isEmpty()) {
            throw new Commands.Fail("评论不能为空");
        }
        if (cs.v.content(kind, target, c.uid()) == null) {
            throw new Commands.Fail("内容不存在");
        }
        String parent = c.arg("reply_comment_id", "0");
        if (!parent.equals("0") && cs.st.row("comments", parent) == null) {
            throw new Commands.Fail("回复的评论不存在");
        }
        JsonObject cm = cs.st.add("comments", obj("kind", kind, "target", target, "userid", s(u, "id"), "content", text.trim(),
                "reply_comment_id", parent, "reply_user_id", c.arg("reply_user_id", "0"), "oo", new JsonArray(), "xx", new JsonArray()));
        String owner = parent.equals("0") ? owner(cs, kind, target) : s(cs.st.row("comments", parent), "userid");
        if (!owner.isEmpty() && !owner.equals(s(u, "id"))) {
            JsonObject n = notice(cs, owner, "1", s(u, "id"), text.trim(), kind, target);
            n.addProperty("commentid", s(cm, "id"));
        }
        return cm;
    }

    static JsonObject sent(Commands cs, Commands.Call c, String kind, String target, String text) {
        JsonObject cm = comment(cs, c, kind, target, text);
        c.message = "评论成功";
        c.coin = WalletCommands.earn(cs, c.user, 1, "comment", "评论奖励");
        JsonObject o = render(cs, cm, c.uid());
        if (c.arg("is_get_comments").equals("1")) {
            o.add("comments", threads(cs, c, kind, target).get("comments"));
        }
        return o;
    }

    static String owner(Commands cs, String kind, String target) {
        JsonObject row = cs.st.row(Views.table(kind), target);
        if (row == null) {
            return "";
        }
        if (kind.equals("5")) {
            return target;
        }
        if (row.has("userid")) {
            return s(row, "userid");
        }
        List<String> users = Store.ids(row, "users");
        return users.isEmpty() ? "" : users.get(0);
    }

    static JsonObject threads(Commands cs, Commands.Call c, String kind, String target) {
        List<JsonObject> all = cs.st.rows("comments", x -> s(x, "kind").equals(kind) && s(x, "target").equals(target));
        Views.newestFirst(all, "addtime");
        List<JsonObject> hot = new ArrayList<>(all);
        hot.removeIf(x -> Store.ids(x, "oo").isEmpty());
        hot.sort(Comparator.comparingInt((JsonObject x) -> Store.ids(x, "oo").size()).reversed());
        JsonArray hots = new JsonArray(), list = new JsonArray();
        boolean first = c.arg("basetime", "0").equals("0") && c.num("skip", 0) == 0;
        for (JsonObject x : hot.subList(0, first ? Math.min(3, hot.size()) : 0)) {
            hots.add(render(cs, x, c.uid()));
        }
        for (JsonObject x : c.page(all, "addtime", 20)) {
            list.add(render(cs, x, c.uid()));
        }
        return obj("hot_comments", hots, "comments", list, "comments_total", all.size(), "list", list);
    }

    /** Root comments with their replies, or (with rootId) that comment with all its replies. */
    static JsonArray items(Commands cs, Commands.Call c, String kind, String target, String rootId) {
        List<JsonObject> roots = cs.st.rows("comments", x -> s(x, "kind").equals(kind) && s(x, "target").equals(target)
                && (rootId == null ? s(x, "reply_comment_id").equals("0") : s(x, "id").equals(rootId)));
        Views.newestFirst(roots, "addtime");
        if (c.arg("sort").equals("1")) {
            roots.sort(Comparator.comparingInt((JsonObject x) -> Store.ids(x, "oo").size()).reversed());
        }
        JsonArray list = new JsonArray();
        for (JsonObject x : rootId == null ? c.page(roots, "addtime", 20) : roots) {
            JsonObject o = render(cs, x, c.uid());
            List<JsonObject> replies = thread(cs, x);
            JsonArray rl = new JsonArray();
            for (JsonObject r : rootId == null ? replies : c.page(replies, "addtime", 20)) {
                JsonObject ro = render(cs, r, c.uid());
                JsonObject at = cs.st.row("users", s(r, "reply_user_id"));
                ro.addProperty("atuid", at == null ? "0" : s(at, "id"));
                ro.addProperty("atuname", at == null ? "" : s(at, "name"));
                ro.addProperty("atuavatar", at == null ? "" : s(at, "avatar"));
                rl.add(ro);
            }
            o.add("reply_list", rl);
            o.addProperty("reply_number", replies.size());
            list.add(o);
        }
        return list;
    }

    /** All replies under a comment, at any depth, oldest first. */
    static List<JsonObject> thread(Commands cs, JsonObject root) {
        List<JsonObject> out = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        ids.add(s(root, "id"));
        for (JsonObject x : cs.st.rows("comments")) {
            if (ids.contains(s(x, "reply_comment_id"))) {
                out.add(x);
                ids.add(s(x, "id"));
            }
        }
        return out;
    }

    /** A comment with every key the app's comment readers use. */
    static JsonObject render(Commands cs, JsonObject x, String viewer) {
        JsonObject u = cs.v.user(s(x, "userid"), viewer);
        String time = s(x, "addtime");
        String show = time.substring(5, 16);
        JsonObject o = obj("id", s(x, "id"), "pageindex", "0", "page_index", "0", "txtcontent", s(x, "content"), "content", s(x, "content"),
                "txtcolor", "", "oo", Store.ids(x, "oo").size(), "xx", Store.ids(x, "xx").size(), "alert", "0",
                "addtime", time, "showtime", show, "add_time", time, "show_time", show, "userscore", score(cs, x),
                "score", score(cs, x), "user", u, "floors", floors(cs, x),
                "vol", obj("id", "0", "movie_id", s(x, "target"), "name", "", "intro", ""),
                "uid", s(u, "id"), "uname", s(u, "name"), "uavatar", s(u, "avatar"), "utag", s(u, "role"),
                "ry_data", s(x, "target"), "ry_type", s(x, "kind"), "secopt", "0", "secret", "0", "pre_len", "0");
        o.addProperty("reply_number", 0);
        o.add("reply_list", new JsonArray());
        return o;
    }

    static String score(Commands cs, JsonObject x) {
        if (!s(x, "kind").equals("1")) {
            return "0";
        }
        List<JsonObject> r = cs.st.rows("scores", y -> s(y, "movieid").equals(s(x, "target")) && s(y, "userid").equals(s(x, "userid")));
        return r.isEmpty() ? "0" : s(r.get(0), "score");
    }

    /** The comments this one answers, oldest first, as floors. */
    static JsonArray floors(Commands cs, JsonObject x) {
        List<JsonObject> chain = new ArrayList<>();
        JsonObject p = cs.st.row("comments", s(x, "reply_comment_id"));
        while (p != null && chain.size() < 20) {
            chain.add(0, p);
            p = cs.st.row("comments", s(p, "reply_comment_id"));
        }
        JsonArray a = new JsonArray();
        int n = 0;
        for (JsonObject f : chain) {
            JsonObject fu = cs.st.row("users", s(f, "userid"));
            JsonObject o = obj("floor_id", s(f, "id"), "floor_userid", s(f, "userid"), "floor_user_name", s(fu, "name"),
                    "floor_user_say", s(f, "content"), "news_from", s(f, "kind"), "news_from_data", s(f, "target"));
            o.addProperty("floor_num", ++n);
            a.add(o);
        }
        return a;
    }

    static JsonObject vote(Commands cs, Commands.Call c, String key) {
        String uid = s(c.me(), "id");
        JsonObject cm = cs.st.row("comments", c.need("comment_id"));
        if (cm == null) {
            throw new Commands.Fail("评论不存在");
        }
        if (Store.ids(cm, "oo").contains(uid) || Store.ids(cm, "xx").contains(uid)) {
            throw new Commands.Fail("已经评价过了");
        }
        cm.getAsJsonArray(key).add(uid);
        c.message = "ok";
        return obj("oo", Store.ids(cm, "oo").size(), "xx", Store.ids(cm, "xx").size());
    }

    // ---- helpers

    static JsonArray liked(Commands cs, Commands.Call c, List<JsonObject> rows, String kind, String idKey) {
        Views.newestFirst(rows, "addtime");
        JsonArray list = new JsonArray();
        for (JsonObject r : c.page(rows, "addtime", 20)) {
            JsonObject item = cs.v.content(kind, s(r, idKey), c.uid());
            if (item != null) {
                // The screens page on with the last item's onlinetime: here the time it was liked or kept.
                item.addProperty("onlinetime", s(r, "addtime"));
                item.addProperty("basetime", s(r, "addtime"));
                item.addProperty("keepTime", s(r, "addtime"));
                list.add(item);
            }
        }
        return list;
    }

    static JsonArray people(Commands cs, Commands.Call c, String table, String key) {
        String uid = s(c.me(), "id");
        List<JsonObject> rows = cs.st.rows(table, b -> s(b, "userid").equals(uid));
        Views.newestFirst(rows, "addtime");
        JsonArray list = new JsonArray();
        for (JsonObject b : c.page(rows, "addtime", 20)) {
            JsonObject gm = cs.v.user(s(b, key), uid);
            gm.addProperty("addtime", s(b, "addtime"));
            gm.addProperty("showtime", s(b, "addtime").substring(0, 10));
            list.add(gm);
        }
        return list;
    }

    static boolean blacklisted(Store st, String uid, String other) {
        return st.count("blacklist", b -> s(b, "userid").equals(uid) && s(b, "blackid").equals(other)) > 0;
    }

    static boolean shielded(Store st, String uid, String other) {
        return st.count("shields", x -> s(x, "userid").equals(uid) && s(x, "shieldid").equals(other)) > 0;
    }

    static JsonObject mail(JsonObject m) {
        return obj("id", s(m, "id"), "send_userid", s(m, "from"), "to_userid", s(m, "to"), "content", s(m, "content"),
                "add_time", s(m, "addtime"), "add_time_show", s(m, "addtime").substring(5, 16), "readed", s(m, "read"));
    }

    /** A notice to a user: type 0 system, 1 comment, 2 like, 3 new friend, 4 reward. */
    static JsonObject notice(Commands cs, String to, String type, String from, String content, String datatype, String data) {
        return cs.st.add("notices", obj("userid", to, "type", type, "from", from, "content", content, "datatype", datatype,
                "data", data, "read", "0"));
    }

    static int unreadNotices(Commands cs, String uid, String type) {
        return cs.st.count("notices", n -> s(n, "userid").equals(uid) && s(n, "type").equals(type) && !s(n, "read").equals("1"));
    }

    /** A user's conversations, newest first: the last mail with each other user (shielded ones left out). */
    static List<JsonObject> chats(Commands cs, String uid) {
        List<String> others = new ArrayList<>();
        List<JsonObject> mails = cs.st.rows("mails", m -> s(m, "from").equals(uid) || s(m, "to").equals(uid));
        Views.newestFirst(mails, "addtime");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : mails) {
            String other = s(m, "from").equals(uid) ? s(m, "to") : s(m, "from");
            if (others.contains(other) || shielded(cs.st, uid, other)) {
                continue;
            }
            others.add(other);
            int unread = cs.st.count("mails", x -> s(x, "from").equals(other) && s(x, "to").equals(uid) && !s(x, "read").equals("1"));
            list.add(obj("content", s(m, "content"), "last_time", s(m, "addtime"), "last_time_show", s(m, "addtime").substring(5, 16),
                    "unread", unread, "user", cs.v.user(other, uid)));
        }
        return list;
    }
}
