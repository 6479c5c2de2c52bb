// Part of the backend stand-in (see StubServer): the endpoints of member centre, membership, wallet and payments, policies, referrals, services, settings.
// A balance payment is the server's own work (pay password and stored balance). WeChat and Alipay
// payments are only ordered here: the billing services are not rebuilt, nothing ever reports them
// paid, so they never credit a balance or grant a rank.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class WalletApi {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    private WalletApi() {
    }

    /** A handler for a signed-in user; strangers get Json.denied(). */
    private interface UserHandler {
        Object handle(Req r, JsonObject u) throws Exception;
    }

    private static StubServer.Handler auth(final UserHandler h) {
        return r -> {
            JsonObject u = r.user();
            return u == null ? Json.denied() : h.handle(r, u);
        };
    }

    static void register(final StubServer s) {
        final Store db = s.store;

        // Membership: the ranks (weight 0 is the plain user), the user's own rank and balance.
        s.common("page", "rankInfo.list", auth((r, u) -> Json.ok(Json.page(db.table("ranks"), 1, 100))));
        s.common("page", "user.myRank", auth((r, u) -> {
            JsonObject rank = Json.obj("vip_flag", u.has("rank_id") ? "1" : "0",
                    "rank_start_date", str(u, "rank_start_date"), "rank_expire_date", str(u, "rank_expire_date"),
                    "money", money(u).toPlainString());
            JsonArray list = new JsonArray();
            list.add(rank);
            return Json.ok(Json.page(list, 1, 1));
        }));
        // A rank is bought after applying for it; the application passes once the company is
        // verified (company_auth_state 2).
        s.on("/web/rankApply/add", auth((r, u) -> {
            JsonObject rank = db.find("ranks", "id", r.p("rankId", ""));
            if (rank == null || weight(rank) < 1) {
                return Json.fail("会员等级不存在");
            }
            JsonObject apply = rankApply(db, u, rank);
            if (apply == null) {
                db.insert("rankApplies", Json.obj("user_id", id(u), "rank_id", id(rank), "create_time", now()));
            }
            JsonObject answer = Json.ok(null);
            answer.addProperty("info", verified(u) ? "申请已通过，请缴纳会费" : "申请已提交，请等待审核");
            return answer;
        }));
        s.on("/web/user/isRankApply", auth((r, u) -> {
            JsonObject rank = db.find("ranks", "id", r.p("rankId", ""));
            if (rank == null || weight(rank) < 1) {
                return Json.fail("会员等级不存在");
            }
            JsonObject answer = Json.ok(null);
            if (rankApply(db, u, rank) == null) {
                state(answer, "-1", "未申请该会员等级");
            } else if (!verified(u)) {
                state(answer, "0", "会员申请审核中，企业认证通过后即可购买");
            } else {
                state(answer, "1", "可购买");
                answer.addProperty("firstBuy", !u.has("rank_id"));
            }
            return answer;
        }));
        s.on("/web/user/rank", auth((r, u) -> {
            final JsonObject rank = db.find("ranks", "id", r.p("rank_id", r.p("id", "")));
            if (rank == null || weight(rank) < 1) {
                return Json.fail("会员等级不存在");
            }
            if (rankApply(db, u, rank) == null || !verified(u)) {
                return Json.fail("请先申请该会员等级");
            }
            String refereePhone = r.p("referee_phone", "");
            final JsonObject referee = refereePhone.isEmpty() ? null : db.find("users", "phone", refereePhone);
            if (!refereePhone.isEmpty() && (referee == null || referee == u)) {
                return Json.fail("推荐人不存在");
            }
            return pay(db, r, u, "rank", id(rank), new BigDecimal(str(rank, "year_price")), () -> {
                grantRank(u, rank);
                if (referee != null && !u.has("referee_id")) {
                    u.addProperty("referee_id", id(referee));
                    u.addProperty("referee_time", now());
                }
                distribute(db, u, new BigDecimal(str(rank, "year_price")));
            });
        }));
        s.on("/web/user/service", auth((r, u) -> {
            final JsonObject order = db.find("serviceOrders", "id", r.p("id", ""));
            if (order == null || !id(u).equals(str(order, "user_id")) || !"0".equals(str(order, "state"))) {
                return Json.fail("订单不存在或已支付");
            }
            return pay(db, r, u, "service", id(order), new BigDecimal(str(order, "price")),
                    () -> order.addProperty("state", "1"));
        }));
        s.on("/web/user/deposit", auth((r, u) -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.p("amount", "0"));
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            if (amount.signum() <= 0) {
                return Json.fail("请输入正确的充值金额");
            }
            if ("yepay".equals(r.p("payMethod"))) {
                return Json.fail("请选择微信或支付宝充值");
            }
            return pay(db, r, u, "deposit", "", amount, null);
        }));

        // Wallet transactions and distribution income, within the asked dates.
        s.common("page", "wallet.myWalletDetails.list", auth((r, u) ->
                Json.ok(Json.page(between(db.where("walletDetails", "user_id", id(u)), "create_time", r), r.i("page", 1), PAGE_SIZE))));
        s.common("page", "distribute.myDistributeList", auth((r, u) ->
                Json.ok(Json.page(between(db.where("distributions", "promoter_id", id(u)), "update_time", r), r.i("page", 1), PAGE_SIZE))));
        // The companies this user referred (each bought a rank naming this user as referee).
        s.common("page", "distribute.mySubordinateList", auth((r, u) -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : db.where("users", "referee_id", id(u))) {
                JsonObject o = e.getAsJsonObject();
                String company = str(o, "company");
                rows.add(Json.obj("company", company.isEmpty() ? str(o, "phone") : company, "head_image", str(o, "head_image"),
                        "create_time", str(o, "referee_time"), "displayName", str(o, "phone")));
            }
            return Json.ok(Json.page(rows, r.i("page", 1), r.has("page") ? PAGE_SIZE : 100));
        }));
        s.common("page", "loan.myServiceOrder.list", auth((r, u) -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : db.where("serviceOrders", "user_id", id(u))) {
                if ("0".equals(str(e.getAsJsonObject(), "state"))) {
                    rows.add(e);
                }
            }
            return Json.ok(Json.page(rows, r.i("page", 1), PAGE_SIZE));
        }));

        // Policies and applications for them.
        s.common("page", "policy.list", auth((r, u) -> Json.ok(Json.page(db.table("policies"), r.i("page", 1), PAGE_SIZE))));
        s.common("add", "policyApply.add", auth((r, u) -> {
            if (db.find("policies", "id", r.p("policy_id", "")) == null) {
                return Json.fail("政策不存在");
            }
            if (r.p("title", "").trim().isEmpty()) {
                return Json.fail("请输入标题");
            }
            db.insert("policyApplies", Json.obj("user_id", id(u), "policy_id", r.p("policy_id"), "title", r.p("title"),
                    "content", r.p("content", ""), "create_time", now()));
            return Json.ok(null);
        }));
        s.on("/web/loanRatingApply/add", auth((r, u) -> {
            if ("1".equals(str(u, "ratingApplyState"))) {
                return Json.fail("您已申请过评级");
            }
            u.addProperty("ratingApplyState", "1");
            return Json.ok(null);
        }));

        // Pay password: setting one needs the old one or an SMS code checked first.
        s.on("/web/user/checkPayPassword", auth((r, u) -> {
            if (!u.has("password2")) {
                return Json.fail("您还未设置支付密码");
            }
            if (!str(u, "password2").equals(r.p("payPassword"))) {
                return Json.fail("支付密码错误");
            }
            mark(db, "payVerified", u);
            return Json.ok(null);
        }));
        s.on("/web/user/sendMsgForChangePayPassword", auth((r, u) -> {
            db.sendCode(str(u, "phone"));
            return Json.ok(null);
        }));
        s.on("/web/user/checkPhoneByCode", auth((r, u) -> {
            if (!db.takeCode(str(u, "phone"), r.p("code"))) {
                return Json.fail("验证码错误");
            }
            mark(db, "payVerified", u);
            return Json.ok(null);
        }));
        s.on("/web/user/setPayPassword", auth((r, u) -> {
            if (!r.p("newPayPassword", "").matches("\\d{6}")) {
                return Json.fail("支付密码须为6位数字");
            }
            if (!take(db, "payVerified", u)) {
                return Json.fail("请先验证原支付密码或手机号");
            }
            u.addProperty("password2", r.p("newPayPassword"));
            JsonObject answer = Json.ok(null);
            answer.addProperty("info", "支付密码设置成功");
            return answer;
        }));

        // Changing the phone number: a code to the old number, then one to the new number.
        s.on("/web/user/sendMsgByChangePhone", auth((r, u) -> {
            if (!str(u, "phone").equals(r.p("newPhone"))) {
                return Json.fail("手机号与当前账号不符");
            }
            db.sendCode(str(u, "phone"));
            return Json.ok(null);
        }));
        s.on("/web/user/checkOldPhone", auth((r, u) -> {
            if (!db.takeCode(str(u, "phone"), r.p("code"))) {
                return Json.fail("验证码错误");
            }
            mark(db, "phoneVerified", u);
            return Json.ok(null);
        }));
        s.on("/web/user/sendMsgByNewPhone", auth((r, u) -> {
            if (db.where("phoneVerified", "user_id", id(u)).size() == 0) {
                return Json.fail("请先验证原手机号");
            }
            if (db.find("users", "phone", r.p("newPhone", "")) != null) {
                return Json.fail("该手机号已注册");
            }
            db.sendCode(r.p("newPhone"));
            return Json.ok(null);
        }));
        s.on("/web/user/checkNewPhone", auth((r, u) -> {
            String phone = r.p("newPhone", "");
            if (db.where("phoneVerified", "user_id", id(u)).size() == 0) {
                return Json.fail("请先验证原手机号");
            }
            if (db.find("users", "phone", phone) != null) {
                return Json.fail("该手机号已注册");
            }
            if (!db.takeCode(phone, r.p("newCode"))) {
                return Json.fail("验证码错误");
            }
            take(db, "phoneVerified", u);
            u.addProperty("phone", phone);
            return Json.ok(null);
        }));
    }

    /**
     * Pays price for the user by payMethod: "yepay" from the balance, against the pay password,
     * then done runs; "wxpay"/"alipay" order the payment from the billing service (stays unpaid).
     */
    private static Object pay(Store db, Req r, JsonObject u, String kind, String targetId, BigDecimal price, Runnable done) {
        String method = r.p("payMethod", "");
        price = price.setScale(2, RoundingMode.HALF_UP);
        if ("yepay".equals(method)) {
            if (!u.has("password2")) {
                return Json.fail("请先设置支付密码");
            }
            if (!str(u, "password2").equals(r.p("password2"))) {
                return Json.fail("支付密码错误");
            }
            if (money(u).compareTo(price) < 0) {
                return Json.fail("余额不足");
            }
            change(db, u, price.negate(), "rank".equals(kind) ? "购买会员" : "购买服务");
            done.run();
            JsonObject answer = Json.ok(null);
            answer.addProperty("info", "支付成功");
            return answer;
        }
        if (!"wxpay".equals(method) && !"alipay".equals(method)) {
            return Json.fail("不支持的支付方式");
        }
        JsonObject payment = db.insert("payments", Json.obj("user_id", id(u), "kind", kind, "target_id", targetId,
                "amount", price.toPlainString(), "method", method, "state", "unpaid", "create_time", now()));
        JsonObject answer = Json.ok(null);
        answer.addProperty("paymentId", id(payment));
        if ("wxpay".equals(method)) {
            answer.addProperty("wxpayParams", Json.obj("appid", "wx-stand-in", "partnerid", "stand-in",
                    "prepayid", "wx" + id(payment), "noncestr", id(payment), "timestamp",
                    String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in").toString());
        } else {
            answer.addProperty("alipayParams", "out_trade_no=" + id(payment) + "&total_amount=" + price.toPlainString()
                    + "&subject=" + kind);
        }
        return answer;
    }

    /** A year of the rank, from today or from the end of the rank still running. */
    private static void grantRank(JsonObject u, JsonObject rank) {
        LocalDate today = LocalDate.now();
        LocalDate from = today;
        if (u.has("rank_expire_date") && !LocalDate.parse(str(u, "rank_expire_date")).isBefore(today)) {
            from = LocalDate.parse(str(u, "rank_expire_date"));
        } else {
            u.addProperty("rank_start_date", today.toString());
        }
        u.addProperty("rank_expire_date", from.plusYears(1).toString());
        u.addProperty("rank_id", id(rank));
        u.addProperty("ranking_weight", str(rank, "weight"));
        u.addProperty("rank_rights", str(rank, "rights"));
    }

    /** The buyer's referee, if a member now, gets the share rate of the referee's own rank. */
    private static void distribute(Store db, JsonObject buyer, BigDecimal price) {
        JsonObject referee = db.find("users", "id", str(buyer, "referee_id"));
        if (referee == null || !member(referee)) {
            return;
        }
        JsonObject rank = db.find("ranks", "id", str(referee, "rank_id"));
        BigDecimal share = price.multiply(new BigDecimal(str(rank, "member_share_rate"))).setScale(2, RoundingMode.HALF_UP);
        change(db, referee, share, "分销收入");
        BigDecimal total = new BigDecimal(str(referee, "total_distribute_money").isEmpty() ? "0" : str(referee, "total_distribute_money"));
        referee.addProperty("total_distribute_money", total.add(share).toPlainString());
        String company = str(buyer, "company");
        db.insert("distributions", Json.obj("promoter_id", id(referee), "buyer_id", id(buyer),
                "buyer_company_name", company.isEmpty() ? str(buyer, "phone") : company,
                "buyer_company_image", str(buyer, "head_image"), "distribute_level", "1",
                "update_time", now(), "distribute_money", share.toPlainString()));
    }

    /** Adds amount (negative: takes it) to the balance and records the transaction. */
    private static void change(Store db, JsonObject u, BigDecimal amount, String sourceType) {
        BigDecimal before = money(u);
        BigDecimal after = before.add(amount);
        u.addProperty("money", after.toPlainString());
        db.insert("walletDetails", Json.obj("user_id", id(u), "source_type", sourceType, "create_time", now(),
                "remark", sourceType, "original_money", before.toPlainString(), "change_money", amount.abs().toPlainString(),
                "money_type", amount.signum() < 0 ? "0" : "1", "current_money", after.toPlainString()));
    }

    /** The rows whose day (the date part of key) lies between queryTimeSt and queryTimeEd, newest first. */
    private static JsonArray between(JsonArray rows, String key, Req r) {
        LocalDate from = day(r.p("queryTimeSt"), LocalDate.MIN);
        LocalDate to = day(r.p("queryTimeEd"), LocalDate.MAX);
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            LocalDate d = LocalDate.parse(str(rows.get(i).getAsJsonObject(), key).substring(0, 10));
            if (!d.isBefore(from) && !d.isAfter(to)) {
                out.add(rows.get(i));
            }
        }
        return out;
    }

    private static LocalDate day(String text, LocalDate def) {
        try {
            return text == null || text.isEmpty() ? def : LocalDate.parse(text, DAY);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static JsonObject rankApply(Store db, JsonObject u, JsonObject rank) {
        for (JsonElement e : db.where("rankApplies", "user_id", id(u))) {
            if (id(rank).equals(str(e.getAsJsonObject(), "rank_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean verified(JsonObject u) {
        return "2".equals(str(u, "company_auth_state"));
    }

    private static boolean member(JsonObject u) {
        return u.has("rank_expire_date") && !LocalDate.parse(str(u, "rank_expire_date")).isBefore(LocalDate.now());
    }

    /** Notes a check the user passed, for the next step to take once. */
    private static void mark(Store db, String table, JsonObject u) {
        if (db.where(table, "user_id", id(u)).size() == 0) {
            db.insert(table, Json.obj("user_id", id(u)));
        }
    }

    private static boolean take(Store db, String table, JsonObject u) {
        JsonObject row = db.find(table, "user_id", id(u));
        return row != null && db.remove(table, id(row));
    }

    private static void state(JsonObject answer, String state, String info) {
        answer.addProperty("state", state);
        answer.addProperty("success", state);
        answer.addProperty("info", info);
        answer.addProperty("desc", info);
    }

    private static BigDecimal money(JsonObject u) {
        return new BigDecimal(u.has("money") ? str(u, "money") : "0").setScale(2, RoundingMode.HALF_UP);
    }

    private static int weight(JsonObject rank) {
        return Integer.parseInt(str(rank, "weight"));
    }

    private static String id(JsonObject row) {
        return str(row, "id");
    }

    private static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
