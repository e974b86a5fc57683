package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static com.obrefen.stubserver.Store.obj;
import static com.obrefen.stubserver.Store.s;

/**
 * The stub server's command table (test stand-in for the app's server): gmcmd -> handler over
 * the store, and the answers of the other paths. A handler returns the content object (sent
 * URL-encoded); a Fail answers status 0 with its message.
 */
final class Commands {
    interface Handler {
        JsonObject run(Call c);
    }

    static class Fail extends RuntimeException {
        final JsonObject content;

        Fail(String message) {
            this(message, new JsonObject());
        }

        /** A failure whose content says what was wrong with each field. */
        Fail(String message, JsonObject content) {
            super(message);
            this.content = content;
        }
    }

    final Store st;
    final Views v;
    final Random random = new Random();
    private final Map<String, Handler> table = new HashMap<>();

    Commands(Store st) {
        this.st = st;
        this.v = new Views(st);
        UserCommands.register(this);
        ContentCommands.register(this);
        SocialCommands.register(this);
        WalletCommands.register(this);
        WeiCommands.register(this);
        MoreCommands.register(this);
    }

    void on(String gmcmd, Handler h) {
        table.put(gmcmd, h);
    }

    /** One command the app posted: {gmcmd, gmc, gmuid, gmimei, ...}. */
    final class Call {
        final JsonObject request;
        final JsonObject args;
        final JsonObject user;
        String message = "ok";
        int status = 1;
        int coin;

        Call(JsonObject request) {
            this.request = request;
            this.args = gmc(request.get("gmc"));
            this.user = st.row("users", s(request, "gmuid"));
        }

        String uid() {
            return user == null ? "0" : s(user, "id");
        }

        /** The user who sent the command; a Fail when nobody is logged in. */
        JsonObject me() {
            if (user == null) {
                throw new Fail("请先登录");
            }
            return user;
        }

        /** A user who signed in (e-mail or a social account), not a device guest. */
        JsonObject member() {
            JsonObject u = me();
            if (s(u, "email").isEmpty() && s(u, "mobile").isEmpty() && !u.has("sns")) {
                throw new Fail("请先登录");
            }
            return u;
        }

        String arg(String key) {
            return s(args, key);
        }

        String arg(String key, String otherwise) {
            String value = s(args, key);
            return value.isEmpty() ? otherwise : value;
        }

        String need(String key) {
            String value = s(args, key).trim();
            if (value.isEmpty()) {
                throw new Fail("参数错误");
            }
            return value;
        }

        int num(String key, int otherwise) {
            return StubServer.number(s(args, key), otherwise);
        }

        /** A page of the list (newest first by key): from "skip", else after "basetime", "limit" long. */
        List<JsonObject> page(List<JsonObject> list, String key, int limit) {
            int skip = num("skip", 0);
            String base = arg("basetime", arg("base_time", "0"));
            List<JsonObject> out = new ArrayList<>();
            int seen = 0;
            for (JsonObject o : list) {
                if (skip > 0 ? seen++ < skip : !base.equals("0") && Store.compare(s(o, key), base) >= 0) {
                    continue;
                }
                if (out.size() < num("limit", limit)) {
                    out.add(o);
                }
            }
            return out;
        }
    }

    JsonElement run(JsonObject request) {
        Handler h = table.get(s(request, "gmcmd"));
        if (h == null) {
            return answer(0, "不支持的命令", obj(), 0);
        }
        Call c = new Call(request);
        try {
            JsonObject content = h.run(c);
            return answer(c.status, c.message, content, c.coin);
        } catch (Fail f) {
            return answer(0, f.getMessage(), f.content, 0);
        } catch (RuntimeException e) {
            return answer(0, "参数错误", obj(), 0);
        }
    }

    /** {status, message, content (URL-encoded JSON), coin}; a failure also says its message as "error". */
    JsonObject answer(int status, String message, JsonObject content, int coin) {
        JsonObject o = obj("message", message, "content", encode(st.absolute(content).toString()), "coin", coin,
                "error", status == 1 ? null : message);
        o.addProperty("status", status);
        return o;
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The command's arguments: gmc is the URL-encoded JSON text, or that text DES-encrypted with
     * the app's key (AppConstants.GMC_KEY: blank here, so such gmc arrive blank and decode to {}).
     */
    static JsonObject gmc(JsonElement gmc) {
        if (gmc == null || gmc.isJsonNull()) {
            return new JsonObject();
        }
        if (gmc.isJsonObject()) {
            return gmc.getAsJsonObject();
        }
        String text = gmc.getAsString().trim();
        try {
            if (!text.startsWith("%7B") && !text.startsWith("{") && !text.isEmpty()) {
                text = decrypt(text);
            }
            return StubServer.object(URLDecoder.decode(text, "utf-8"));
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String decrypt(String text) throws Exception {
        String key = (String) Class.forName("com.obrefen.util.AppConstants").getField("GMC_KEY").get(null);
        if (key == null || key.getBytes(StandardCharsets.UTF_8).length < 8) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the other paths

    /** Uploads (Qiniu form: token, key, file): kept under /up/key if the token is one this server gave. */
    JsonElement upload(Map<String, String> form, Map<String, byte[]> files) {
        String token = form.get("token");
        if (token == null || st.count("tokens", t -> s(t, "token").equals(token)) == 0 || !files.containsKey("file")) {
            return obj("succ", "0", "error", "bad token");
        }
        String path = "/up/" + form.getOrDefault("key", st.newId());
        st.uploads.put(path, files.get("file"));
        return obj("succ", "1", "key", form.get("key"), "url", st.base + path);
    }

    /** Web pages the app opens (feedback, paper and wei pages, agreements, ...): a small HTML page. */
    String page(String path, Map<String, String> query) {
        if (path.endsWith("feedBack.php") && query.containsKey("content")) {
            st.add("feedback", obj("userid", query.get("userid"), "content", query.get("content")));
        }
        String title = path.substring(path.lastIndexOf('/') + 1), text = "";
        String id = query.getOrDefault("id", query.getOrDefault("k", ""));
        JsonObject row = path.contains("paper") ? st.row("papers", id) : path.contains("wei") ? st.row("weis", id) : null;
        if (row != null) {
            title = s(row, row.has("name") ? "name" : "title");
            text = s(row, row.has("summary") ? "summary" : "intro");
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    /** The paths other than the command endpoints. */
    JsonElement path(String path, Map<String, String> form, Map<String, byte[]> files, String headerUser) {
        switch (path) {
            case "/gmapi/app/version_upgrade":
                return answer(1, "ok", st.config("version"), 0);
            case "/gmapi/sms/send_captcha":
                return sendCode(form.get("mobile"));
            case "/gmapi/sms/check_captcha":
                return checkCode(form.get("mobile"), form.get("captcha")) ? answer(1, "验证成功", obj(), 0)
                        : answer(0, "验证码错误", obj(), 0);
            case "/gmapi/whitelist/check_domain":
                return answer(1, "ok", obj("check", "1"), 0);
            case "/gmapi/user/change_user_msg":
                return UserCommands.changeProfile(this, form, files);
            case "/boo/interface/api/qi/Get_Token.api.php":
                JsonObject token = st.add("tokens", obj("token", md5(st.newId() + random.nextLong()), "userid", form.get("gmuid")));
                return answer(1, "ok", obj("token", s(token, "token")), 0);
            case "/boo/interface/api/Active_Click.api.php":
                st.add("clicks", obj("userid", form.get("userid"), "click", form.get("click")));
                return obj("status", "1", "message", "ok");
            case "/appweb/uc/feedBack.php":
                st.add("feedback", obj("userid", form.get("userid"), "content", form.get("content")));
                return answer(1, "感谢您的反馈", obj(), 0);
            default:
                return path.startsWith("/BackStage2/") ? Cinema.answer(this, path, form) : null;
        }
    }

    // ---- codes sent by SMS or e-mail: kept in the outbox, where tests read them

    JsonObject sendCode(String to) {
        if (to == null || to.trim().isEmpty()) {
            return answer(0, "号码不能为空", obj(), 0);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.add("outbox", obj("to", to.trim(), "code", code));
        return answer(1, "验证码已发送", obj(), 0);
    }

    boolean checkCode(String to, String code) {
        List<JsonObject> sent = st.rows("outbox", o -> s(o, "to").equals(to == null ? "" : to.trim()));
        return !sent.isEmpty() && s(sent.get(sent.size() - 1), "code").equals(code == null ? "" : code.trim());
    }

    static JsonArray list(List<JsonObject> items) {
        return Store.arr(items);
    }
}
