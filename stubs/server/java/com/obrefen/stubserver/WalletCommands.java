package com.obrefen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static com.obrefen.stubserver.Store.obj;
import static com.obrefen.stubserver.Store.s;

/**
 * The stub server's wallet commands (test stand-in for the app's server): gold coins earned and
 * spent (rewards to authors), the gold income and red-envelope cash, exchange and withdrawal,
 * the wallet password and payout account, and charges, which stay unpaid (the payment stand-in
 * pays nothing). A user's "gold" is the coin balance, "goldin" the coins received as rewards not
 * yet taken, "cash" the cash balance in cents.
 */
final class WalletCommands {
    private WalletCommands() {
    }

    static void register(final Commands cs) {
        final Store st = cs.st;

        cs.on("pmt_my_wallet", c -> {
            JsonObject u = c.me();
            String uid = s(u, "id");
            String today = Store.now().substring(0, 10);
            int goldToday = 0, goldTotal = 0, cashToday = 0, cashTotal = 0;
            for (JsonObject r : st.rows("rewards", r -> s(r, "touser").equals(uid))) {
                goldTotal += Store.i(r, "gold");
                goldToday += s(r, "addtime").startsWith(today) ? Store.i(r, "gold") : 0;
            }
            for (JsonObject r : st.rows("records", r -> s(r, "userid").equals(uid) && s(r, "type").equals("bonus"))) {
                cashTotal += Store.i(r, "cash");
                cashToday += s(r, "addtime").startsWith(today) ? Store.i(r, "cash") : 0;
            }
            JsonArray dates = new JsonArray(), golds = new JsonArray(), bonus = new JsonArray();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -6);
            for (int k = 0; k < 7; k++) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                int g = 0;
                for (JsonObject r : st.rows("rewards", r -> s(r, "touser").equals(uid) && s(r, "addtime").startsWith(day))) {
                    g += Store.i(r, "gold");
                }
                dates.add(day.substring(5));
                golds.add(String.valueOf(g));
                bonus.add("0");
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            return obj("is_bonus_fun", "true", "bonus_article", "红包可提现到微信", "gold_num", Store.i(u, "gold"),
                    "bonus_cash_num", yuan(Store.i(u, "cash")), "gold_income", Store.i(u, "goldin"), "bonus_income", yuan(Store.i(u, "cash")),
                    "today_gold_income", goldToday, "total_gold_income", goldTotal, "today_bonus_income", yuan(cashToday),
                    "total_bonus_income", yuan(cashTotal), "gold_desc", "作品获得的金币打赏", "bonus_desc", "作品获得的红包",
                    "gold_free", Store.i(u, "goldin"), "bonus_free", yuan(Store.i(u, "cash")),
                    "chart_date_data", dates, "chart_gold_data", golds, "chart_bonus_data", bonus,
                    "isset_pay_pswd", s(u, "paypswd").isEmpty() ? "0" : "1", "isset_pay_account", accounts(u).size() > 0 ? "1" : "0",
                    "accounts", accounts(u));
        });
        cs.on("pmt_check_balance", c -> {
            JsonObject u = c.me();
            return obj("cash", yuan(Store.i(u, "cash")), "gold_coin", Store.i(u, "gold"), "take_cash", yuan(Store.i(u, "cash")),
                    "percent", "0");
        });
        // gold_num: the coins one yuan buys, as the templets give them (the exchange dialog multiplies a typed amount by it).
        cs.on("pmt_exchange_gold_coin_templet", c -> obj("templet", st.configList("exchange_templets"),
                "gold_num", Math.round(Store.i(templet(st, "1"), "gold_coin") / Float.parseFloat(s(templet(st, "1"), "cash")))));
        // Cash (cents) to gold coins by a templet; needs the wallet password.
        cs.on("pmt_exchange_gold_coin", c -> {
            JsonObject u = c.me();
            JsonObject t = templet(st, c.need("templet_id"));
            checkPassword(u, c.need("password"));
            int cents = Math.round(Float.parseFloat(s(t, "cash")) * 100);
            if (Store.i(u, "cash") < cents) {
                throw new Commands.Fail("红包余额不足");
            }
            u.addProperty("cash", String.valueOf(Store.i(u, "cash") - cents));
            u.addProperty("gold", String.valueOf(Store.i(u, "gold") + Store.i(t, "gold_coin")));
            record(cs, u, "exchange", Store.i(t, "gold_coin"), -cents, "红包兑换" + s(t, "gold_coin") + "金币");
            c.message = "兑换成功";
            return obj("gold_coin", Store.i(u, "gold"), "cash", yuan(Store.i(u, "cash")));
        });
        // The gold coins received as rewards go into the coin balance.
        cs.on("pmt_withdraw_gold_coin", c -> {
            JsonObject u = c.me();
            int income = Store.i(u, "goldin");
            if (income <= 0) {
                throw new Commands.Fail("没有可提取的金币");
            }
            u.addProperty("goldin", "0");
            u.addProperty("gold", String.valueOf(Store.i(u, "gold") + income));
            record(cs, u, "withdraw_gold", income, 0, "提取打赏金币" + income);
            c.message = "已提取" + income + "金币";
            return obj("gold_coin", Store.i(u, "gold"));
        });
        // Cash out to the bound account: needs the amount, the password and an account.
        cs.on("pmt_withdraw_cash", c -> {
            JsonObject u = c.me();
            int cents = Math.round(Float.parseFloat(c.need("amount")) * 100);
            checkPassword(u, c.need("password"));
            if (accounts(u).size() == 0) {
                throw new Commands.Fail("请先绑定提现账号");
            }
            if (cents <= 0 || cents > Store.i(u, "cash")) {
                throw new Commands.Fail("余额不足");
            }
            u.addProperty("cash", String.valueOf(Store.i(u, "cash") - cents));
            record(cs, u, "withdraw", 0, -cents, "提现" + yuan(cents) + "元");
            c.message = "提现申请已提交";
            return obj("cash", yuan(Store.i(u, "cash")));
        });
        cs.on("pmt_bind_cash_account", c -> {
            JsonObject u = c.me();
            String account = c.need("account");
            u.add("accounts", new JsonArray());
            if (!c.arg("action").equals("del")) {
                u.getAsJsonArray("accounts").add(obj("id", st.newId(), "account_name", c.arg("data", account), "type", c.arg("type")));
            }
            c.message = "绑定成功";
            return obj("accounts", accounts(u));
        });
        Commands.Handler setPassword = c -> {
            JsonObject u = c.me();
            String pswd = c.need("password");
            if (s(c.request, "gmcmd").equals("pmt_forget_wallet_pswd") && !cs.checkCode(s(u, "mobile"), c.arg("captcha"))) {
                throw new Commands.Fail("验证码错误");
            }
            if (s(c.request, "gmcmd").equals("pmt_set_wallet_pswd") && !s(u, "paypswd").isEmpty()) {
                throw new Commands.Fail("已设置过支付密码");
            }
            u.addProperty("paypswd", UserCommands.digest(pswd));
            c.message = "设置成功";
            return obj();
        };
        cs.on("pmt_set_wallet_pswd", setPassword);
        cs.on("pmt_forget_wallet_pswd", setPassword);
        cs.on("pmt_modify_wallet_pswd", c -> {
            JsonObject u = c.me();
            checkPassword(u, c.need("old_pswd"));
            u.addProperty("paypswd", UserCommands.digest(c.need("new_pswd")));
            c.message = "修改成功";
            return obj();
        });
        cs.on("pmt_change_reward_open", c -> {
            c.me().addProperty("reward_open", c.need("open"));
            c.message = c.arg("open").equals("1") ? "已开启打赏" : "已关闭打赏";
            return obj("reward_open", c.arg("open"));
        });
        cs.on("pmt_change_reward_text", c -> {
            c.me().addProperty("reward_text", c.need("text"));
            c.message = "修改成功";
            return obj("reward_text", c.arg("text"));
        });
        // An author's reward settings (the author comes encrypted: without it, the defaults).
        cs.on("pmt_get_wallet_config", c -> {
            JsonObject author = st.row("users", c.arg("ck_userid"));
            JsonObject conf = st.config("wallet").deepCopy();
            if (author != null) {
                // Kept as the app sends it ("1"/"0"), answered as the app reads it ("true"/"false").
                conf.addProperty("reward_open", s(author, "reward_open").equals("0") ? "false" : "true");
                if (!s(author, "reward_text").isEmpty()) {
                    conf.addProperty("reward_text", s(author, "reward_text"));
                }
            }
            return conf;
        });
        // A reward in gold coins to the maker of a movie, wei, paper or video.
        cs.on("pmt_gold_pay", c -> {
            JsonObject u = c.member();
            String kind = kindOfType(c.need("pay_fun_type"));
            String id = c.need("pay_fun_id");
            int gold = StubServer.number(c.need("pay_gold"), 0);
            String author = SocialCommands.owner(cs, kind, id);
            if (author.isEmpty()) {
                throw new Commands.Fail("作品不存在");
            }
            if (gold <= 0) {
                throw new Commands.Fail("金额无效");
            }
            if (Store.i(u, "gold") < gold) {
                throw new Commands.Fail("金币不足");
            }
            JsonObject to = st.row("users", author);
            u.addProperty("gold", String.valueOf(Store.i(u, "gold") - gold));
            to.addProperty("goldin", String.valueOf(Store.i(to, "goldin") + gold));
            st.add("rewards", obj("kind", kind, "target", id, "userid", s(u, "id"), "touser", author, "gold", gold));
            record(cs, u, "reward", -gold, 0, "打赏" + gold + "金币");
            record(cs, to, "bereward", gold, 0, "获得打赏" + gold + "金币");
            SocialCommands.notice(cs, author, "4", s(u, "id"), s(u, "name") + " 打赏了你" + gold + "金币", kind, id);
            c.message = "打赏成功";
            return obj("rest_gold", Store.i(u, "gold"));
        });
        // Charges go to the payment stand-in, which pays nothing: the order stays unpaid.
        Commands.Handler charge = c -> {
            JsonObject u = c.me();
            int amount = StubServer.number(c.need("amount"), 0);
            if (amount <= 0) {
                throw new Commands.Fail("金额无效");
            }
            JsonObject order = st.add("orders", obj("userid", s(u, "id"), "amount", amount, "channel", c.arg("channel"),
                    "function", c.arg("function"), "function_id", c.arg("function_id"), "paid", "0",
                    "order_no", "NO" + System.currentTimeMillis()));
            JsonObject o = obj("id", s(order, "id"), "object", "charge", "order_no", s(order, "order_no"), "channel", c.arg("channel"),
                    "currency", "cny", "subject", "金币充值", "body", "金币充值", "app", "app_stub");
            o.addProperty("amount", amount);
            o.addProperty("paid", false);
            o.addProperty("livemode", false);
            return o;
        };
        cs.on("pmt_charge", charge);
        cs.on("pmt_red_envelope_pay", charge);
        cs.on("pmt_pay_succeeded", c -> {
            JsonObject order = st.row("orders", c.need("p_order_id"));
            if (order == null || !s(order, "paid").equals("1")) {
                throw new Commands.Fail("订单未支付");
            }
            return obj();
        });
        cs.on("pmt_reward_record_list", c -> {
            String uid = s(c.me(), "id");
            String type = c.arg("type");
            List<JsonObject> list = st.rows("records", r -> s(r, "userid").equals(uid)
                    && (type.isEmpty() || type.equals("0") || type.equals("1") && Store.i(r, "gold") != 0 || type.equals("2") && Store.i(r, "cash") != 0));
            Views.newestFirst(list, "addtime");
            JsonArray out = new JsonArray();
            for (JsonObject r : c.page(list, "addtime", 20)) {
                out.add(obj("show_time", s(r, "addtime").substring(5, 16), "content", s(r, "text"), "add_time", s(r, "addtime")));
            }
            return obj("list", out);
        });
    }

    /** Gold coins the server gives for an action (at most 10 a day): added and answered as "coin". */
    static int earn(Commands cs, JsonObject u, int gold, String type, String text) {
        if (u == null) {
            return 0;
        }
        String today = Store.now().substring(0, 10);
        int earned = 0;
        for (JsonObject r : cs.st.rows("records", r -> s(r, "userid").equals(s(u, "id")) && s(r, "addtime").startsWith(today) && s(r, "earned").equals("1"))) {
            earned += Store.i(r, "gold");
        }
        if (earned + gold > 10) {
            return 0;
        }
        u.addProperty("gold", String.valueOf(Store.i(u, "gold") + gold));
        record(cs, u, type, gold, 0, text).addProperty("earned", "1");
        return gold;
    }

    static JsonObject record(Commands cs, JsonObject u, String type, int gold, int cents, String text) {
        return cs.st.add("records", obj("userid", s(u, "id"), "type", type, "gold", gold, "cash", cents, "text", text));
    }

    static void checkPassword(JsonObject u, String sent) {
        if (s(u, "paypswd").isEmpty()) {
            throw new Commands.Fail("请先设置支付密码");
        }
        if (!s(u, "paypswd").equals(UserCommands.digest(sent))) {
            throw new Commands.Fail("支付密码错误");
        }
    }

    static JsonObject templet(Store st, String id) {
        for (JsonElement e : st.configList("exchange_templets")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Commands.Fail("兑换项不存在");
    }

    static JsonArray accounts(JsonObject u) {
        return u.has("accounts") ? u.getAsJsonArray("accounts") : new JsonArray();
    }

    static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    static String kindOfType(String type) {
        switch (type) {
            case "wei": return "3";
            case "paper": return "4";
            case "video": return "6";
            default: return "1";
        }
    }
}
