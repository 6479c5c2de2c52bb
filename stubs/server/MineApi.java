// Part of the backend stand-in (see StubServer): the endpoints of the doctor side's my page, bank card, QR code, records, sign-in, gifts, invite, feedback and registration.
// A user's doctor-side profile (doctor type, love points "xin", bank card) is a row of
// the "doctors" table, made with defaults the first time it is needed.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Calendar;

final class MineApi {

    /** Rows a page of the scan, bonus and read records. */
    private static final int RECORDS_PAGE = 10;
    private static final int GIFTS_PAGE = 10;
    private static final long DAY = 24L * 3600 * 1000;

    private MineApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;

        s.on("/cus/detail", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject d = doctor(store, u);
            String id = u.get("id").getAsString();
            JsonObject qr = store.find("qrcodes", "userId", id);
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            v.addProperty("headurl", str(u, "head_image", ""));
            v.addProperty("headurl_name", str(u, "head_image", ""));
            v.addProperty("nickname", str(u, "name", ""));
            v.addProperty("username", str(u, "phone", ""));
            v.addProperty("phone", str(u, "phone", ""));
            v.addProperty("company", str(u, "company", ""));
            v.addProperty("xin", str(d, "xin", "0"));
            v.addProperty("type", str(d, "type", "0"));
            v.addProperty("department", str(d, "department", ""));
            v.addProperty("location", "0");
            v.addProperty("locationName", "");
            v.addProperty("integral", "0");
            v.addProperty("follows", String.valueOf(qr == null ? 0 : store.where("qr_scans", "remark", str(qr, "remark", "")).size()));
            // 接单 and 好评 from the orders this doctor served, as the home page counts them
            JsonArray orders = store.where("orders", "doctor", id);
            int good = 0;
            for (JsonElement e : orders) {
                good += "1".equals(str(e.getAsJsonObject(), "result", "")) ? 1 : 0;
            }
            v.addProperty("service_times", String.valueOf(orders.size()));
            v.addProperty("week_service_times", String.valueOf(since(orders, "time", startOfWeek(System.currentTimeMillis()))));
            v.addProperty("month_service_times", String.valueOf(since(orders, "time", monthOf(System.currentTimeMillis())[0])));
            int money = 0;
            for (JsonElement e : store.where("bonus", "userId", id)) {
                money += e.getAsJsonObject().get("money").getAsInt();
            }
            v.addProperty("salary", String.valueOf(money));
            v.addProperty("bonus", String.valueOf(money));
            v.addProperty("perGoods", String.valueOf(orders.size() == 0 ? 0 : good * 100 / orders.size()));
            v.addProperty("perTime", "0");
            v.addProperty("memo", "");
            v.addProperty("idurl", "");
            v.addProperty("ceurl", "");
            v.addProperty("oturl", "");
            v.addProperty("email", "");
            v.addProperty("birthday", "");
            v.addProperty("work_years", "");
            v.addProperty("education", "");
            v.addProperty("invitecode", "YQ" + id);
            for (String k : new String[]{"card_no", "card_name", "card_account", "card_img_url", "card_img_name"}) {
                v.add(k, d.has(k) ? d.get(k) : JsonNull.INSTANCE);
            }
            return Json.ok(v);
        });
        s.on("/web/user/changeName", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            if (r.p("name", "").trim().isEmpty()) {
                return Json.fail("请输入姓名");
            }
            u.addProperty("name", r.p("name"));
            return said(Json.ok(null), "修改成功");
        });
        s.on("/web/user/changeAvatar", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            if (r.p("image", "").isEmpty()) {
                return Json.fail("请上传头像");
            }
            u.addProperty("head_image", s.url() + "/files/" + r.p("image"));
            return said(Json.ok(null), "头像修改成功");
        });

        s.on("/cus/bindCard", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            for (String k : new String[]{"card_name", "card_no", "card_account", "card_img"}) {
                if (r.p(k, "").trim().isEmpty()) {
                    return Json.fail("请完善银行卡信息");
                }
            }
            JsonObject d = doctor(store, u);
            d.addProperty("card_name", r.p("card_name"));
            d.addProperty("card_no", r.p("card_no"));
            d.addProperty("card_account", r.p("card_account"));
            d.addProperty("card_img_name", r.p("card_img"));
            d.addProperty("card_img_url", s.url() + "/files/" + r.p("card_img"));
            return said(Json.ok(null), "绑定成功");
        });

        // QR code: a user owns at most one code of the "qrcodes" table; scans of it are "qr_scans".
        s.on("/center/myqrcode", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject qr = store.find("qrcodes", "userId", u.get("id").getAsString());
            if (qr == null) {
                return Json.fail("您还没有二维码");
            }
            String remark = str(qr, "remark", "");
            return Json.ok(Json.obj("codeUrl", str(qr, "codeUrl", ""), "remark", remark,
                    "follows", String.valueOf(store.where("qr_scans", "remark", remark).size())));
        });
        s.on("/center/bindqrcode", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            String id = u.get("id").getAsString();
            JsonObject qr = store.find("qrcodes", "remark", r.p("remark", ""));
            if (qr == null) {
                return Json.fail("二维码编号不存在");
            }
            if (qr.has("userId") && !qr.get("userId").isJsonNull()) {
                return Json.fail(id.equals(qr.get("userId").getAsString()) ? "您已绑定该二维码" : "该二维码已被绑定");
            }
            if (store.find("qrcodes", "userId", id) != null) {
                return Json.fail("您已绑定其他二维码");
            }
            qr.addProperty("userId", id);
            return said(Json.ok(null), "绑定成功");
        });
        s.on("/center/applymedium", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            store.insert("qr_applies", Json.obj("userId", u.get("id").getAsString(), "time", System.currentTimeMillis()));
            return said(Json.ok(null), "申请成功");
        });
        s.on("/cus/subrecord", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject qr = store.find("qrcodes", "userId", u.get("id").getAsString());
            JsonArray rows = qr == null ? new JsonArray() : store.where("qr_scans", "remark", str(qr, "remark", ""));
            return Json.ok(Json.page(inMonth(rows, r), r.i("pageNo", 1), RECORDS_PAGE));
        });
        s.on("/cus/bonusrecord", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonArray rows = inMonth(store.where("bonus", "userId", u.get("id").getAsString()), r);
            return Json.ok(Json.page(rows, r.i("pageNo", 1), RECORDS_PAGE));
        });
        s.on("/cus/readRecord", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonArray rows = new JsonArray();
            // A read record (kept when the article page is opened) names the article read; its
            // title and summary are the article's. All of the reader's, newest first.
            for (JsonElement e : newestFirst(store.where("reads", "userId", u.get("id").getAsString()))) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                String id = str(row, "articleId", "");
                JsonObject article = store.find("articles", "id", id);
                row.addProperty("id", id);
                row.addProperty("title", article == null ? "" : str(article, "title", ""));
                row.addProperty("desc", article == null ? "" : str(article, "desc", ""));
                row.addProperty("url", s.url() + "/article/page?id=" + id + "&mobile=" + str(u, "phone", ""));
                rows.add(row);
            }
            return Json.ok(Json.page(rows, r.i("pageNo", 1), RECORDS_PAGE));
        });

        // Daily sign-in: one a day; the streak counts days in a row up to today or yesterday.
        s.on("/cus/sign", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            long today = dayStart(System.currentTimeMillis());
            for (JsonElement e : store.where("signs", "userId", u.get("id").getAsString())) {
                if (dayStart(e.getAsJsonObject().get("time").getAsLong()) == today) {
                    return Json.fail("今天已签到");
                }
            }
            store.insert("signs", Json.obj("userId", u.get("id").getAsString(), "time", System.currentTimeMillis()));
            return said(Json.ok(null), "签到成功");
        });
        s.on("/article/getServiceTimes", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            long week = startOfWeek(System.currentTimeMillis());
            JsonArray thisWeek = new JsonArray();
            java.util.Set<Long> days = new java.util.HashSet<>();
            for (JsonElement e : store.where("signs", "userId", u.get("id").getAsString())) {
                long t = e.getAsJsonObject().get("time").getAsLong();
                days.add(dayStart(t));
                if (t >= week) {
                    thisWeek.add(t);
                }
            }
            long day = dayStart(System.currentTimeMillis());
            if (!days.contains(day)) {
                day = dayStart(day - DAY / 2);
            }
            int series = 0;
            while (days.contains(day)) {
                series++;
                day = dayStart(day - DAY / 2);
            }
            return Json.ok(Json.obj("seriesnum", series, "firstDayOfWeek", week, "signDate", thisWeek));
        });

        // Gifts: the gift screens post to the register path, told apart by their parameter sets.
        s.on("/web/user/register", r -> r.only("token", "pageNumber"), r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject page = Json.page(store.table("gifts"), r.i("pageNumber", 1), GIFTS_PAGE);
            page.addProperty("totalXin", str(doctor(store, u), "xin", "0"));
            return Json.ok(page);
        });
        // {token, id} is also the shape of taking an order; a gift's id picks this one.
        s.on("/web/user/register", r -> r.only("token", "id") && store.find("gifts", "id", r.p("id")) != null, r -> {
            if (r.user() == null) {
                return Json.denied();
            }
            return Json.ok(store.find("gifts", "id", r.p("id")));
        });
        s.on("/web/user/register", r -> r.only("token", "id", "customerId"), r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject gift = store.find("gifts", "id", r.p("id", ""));
            if (gift == null) {
                return Json.fail("礼品不存在");
            }
            // The address form is filled from the user's last exchange.
            JsonArray mine = store.where("exchanges", "userId", u.get("id").getAsString());
            JsonObject last = mine.size() == 0 ? new JsonObject() : mine.get(mine.size() - 1).getAsJsonObject();
            JsonObject data = new JsonObject();
            for (String k : new String[]{"name", "phone", "province", "city", "area", "address"}) {
                data.add(k, last.has(k) ? last.get(k) : JsonNull.INSTANCE);
            }
            data.add("integralProduct", Json.obj("name", gift.get("name"), "needXin", gift.get("needXin")));
            return Json.ok(data);
        });
        s.on("/web/user/register", r -> r.only("token", "customerId", "productId", "name", "phone", "province", "city", "area", "address"), r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject gift = store.find("gifts", "id", r.p("productId", ""));
            if (gift == null) {
                return Json.fail("礼品不存在");
            }
            for (String k : new String[]{"name", "phone", "province", "city", "area", "address"}) {
                if (r.p(k, "").trim().isEmpty()) {
                    return Json.fail("请完善信息");
                }
            }
            int store1 = gift.get("store").getAsInt();
            if (store1 <= 0) {
                return Json.fail("库存不足");
            }
            JsonObject d = doctor(store, u);
            int xin = Integer.parseInt(str(d, "xin", "0"));
            int need = gift.get("needXin").getAsInt();
            if (xin < need) {
                return Json.fail("爱心不足");
            }
            d.addProperty("xin", String.valueOf(xin - need));
            gift.addProperty("store", store1 - 1);
            JsonObject ex = new JsonObject();
            ex.addProperty("userId", u.get("id").getAsString());
            ex.addProperty("productId", r.p("productId"));
            for (String k : new String[]{"name", "phone", "province", "city", "area", "address"}) {
                ex.addProperty(k, r.p(k).trim());
            }
            ex.addProperty("time", System.currentTimeMillis());
            store.insert("exchanges", ex);
            return said(Json.ok(null), "兑换成功");
        });

        s.on("/cus/feedback", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            if (r.p("content", "").trim().isEmpty()) {
                return Json.fail("请输入反馈内容");
            }
            store.insert("feedback", Json.obj("userId", u.get("id").getAsString(), "phone", r.p("phone", ""),
                    "content", r.p("content"), "image", r.p("image", ""), "time", System.currentTimeMillis()));
            return said(Json.ok(null), "反馈成功");
        });
    }

    /** The user's doctor-side profile row; a new one (type 0, no points) when there is none. */
    static JsonObject doctor(Store store, JsonObject u) {
        String id = u.get("id").getAsString();
        JsonObject d = store.find("doctors", "userId", id);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("userId", id);
            d.addProperty("type", "0");
            d.addProperty("xin", "0");
            store.table("doctors").add(d);
        }
        return d;
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    /** Sets the text both envelopes show. */
    private static JsonObject said(JsonObject answer, String text) {
        answer.addProperty("desc", text);
        answer.addProperty("info", text);
        return answer;
    }

    /** The rows whose createTime falls in the month of the request's time (now when absent), newest first. */
    private static JsonArray inMonth(JsonArray rows, Req r) {
        long[] month = monthOf(Long.parseLong(r.p("time", String.valueOf(System.currentTimeMillis()))));
        JsonArray in = new JsonArray();
        for (JsonElement e : rows) {
            long t = e.getAsJsonObject().get("createTime").getAsLong();
            if (t >= month[0] && t < month[1]) {
                in.add(e);
            }
        }
        return newestFirst(in);
    }

    /** The rows by createTime, newest first. */
    private static JsonArray newestFirst(JsonArray rows) {
        java.util.List<JsonObject> in = new java.util.ArrayList<>();
        for (JsonElement e : rows) {
            in.add(e.getAsJsonObject());
        }
        in.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject o : in) {
            out.add(o);
        }
        return out;
    }

    private static int since(JsonArray rows, String key, long from) {
        int n = 0;
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get(key).getAsLong() >= from) {
                n++;
            }
        }
        return n;
    }

    /** [first ms of the month, first ms of the next] in local time. */
    private static long[] monthOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(time));
        c.set(Calendar.DAY_OF_MONTH, 1);
        long start = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        return new long[]{start, c.getTimeInMillis()};
    }

    /** Monday 00:00 of the week of time, local time. */
    private static long startOfWeek(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(time));
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
