// Part of the backend stand-in (see StubServer): the endpoints of the doctor side's orders, order chat, common phrases and notices.
// An order goes waiting -> serving (a doctor grabbed it; back to waiting when withdrawn) -> served
// (the doctor invited the evaluation). Its chat is kept in "order_messages"; phrases of type "0"
// are everyone's, those of type "1" belong to the user who added them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class OrderApi {

    private OrderApi() {
    }

    static void register(StubServer s) {
        final Store store = s.store;

        // The waiting orders: /web/user/register with the token alone (RobFragment).
        s.on("/web/user/register", r -> r.only("token"), r -> {
            if (r.user() == null) {
                return Json.denied();
            }
            JsonArray list = new JsonArray();
            for (JsonObject o : orders(store, "waiting", null)) {
                list.add(row(store, o));
            }
            return Json.ok(list);
        });
        // Grab / accept an order: {token, id} (RobFragment, WaitingDetilActivity). The same set is
        // the gift detail's, whose ids are not orders'.
        s.on("/web/user/register", r -> r.only("token", "id") && store.find("orders", "id", r.p("id")) != null, r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject o = store.find("orders", "id", r.p("id"));
            if (!"waiting".equals(str(o, "state"))) {
                return Json.fail("该订单已被其他医生接走");
            }
            o.addProperty("state", "serving");
            o.addProperty("doctor", str(u, "id"));
            return answer(Json.ok(null), "接单成功");
        });
        // Withdraw an order with a reason: {token, id, content} (ChatActivity).
        s.on("/web/user/register", r -> r.only("token", "id", "content"), r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject o = mine(store, u, r.p("id"));
            if (o == null || !"serving".equals(str(o, "state"))) {
                return Json.fail("该工单不在服务中");
            }
            if (r.p("content", "").trim().length() < 6) {
                return Json.fail("退单理由不能少于6个字");
            }
            o.addProperty("state", "waiting");
            o.addProperty("doctor", "");
            store.insert("order_withdrawals", Json.obj("order_id", str(o, "id"), "doctor", str(u, "id"),
                    "reason", r.p("content"), "time", now()));
            return answer(Json.ok(null), "退单成功");
        });

        s.on("/cus/servering", r -> r.user() == null ? Json.denied() : Json.ok(rows(store, "serving", r.user())));
        s.on("/cus/contact", r -> r.user() == null ? Json.denied() : Json.ok(rows(store, "served", r.user())));

        // One page of an order's chat, newest first.
        s.on("/order/history", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject o = mine(store, u, r.p("id"));
            if (o == null) {
                return Json.fail("无权查看该工单");
            }
            JsonObject page = Json.page(messages(store, str(o, "id")), r.i("pageNo", 1), r.i("pageSize", 10));
            page.addProperty("businessName", str(u, "name"));
            page.addProperty("consulteName", str(o, "nickname"));
            return Json.ok(page);
        });
        s.on("/order/chat", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject o = mine(store, u, r.p("id"));
            if (o == null || !"serving".equals(str(o, "state"))) {
                return Json.fail("工单不在服务中");
            }
            if (r.p("content", "").trim().isEmpty()) {
                return Json.fail("不能发送空消息");
            }
            say(store, o, u, "text", r.p("content"));
            return Json.ok(null);
        });
        // A picture or a voice message; ChatActivity reads success as "true".
        s.on("/order/chatMedia", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject o = mine(store, u, r.p("id"));
            String type = r.p("type", "");
            if (o == null || !"serving".equals(str(o, "state")) || r.files.get("file") == null
                    || !(type.equals("picture") || type.equals("audio"))) {
                return Json.fail("发送失败");
            }
            JsonObject answer = Json.ok(say(store, o, u, type, r.keep(r.files.get("file"))));
            answer.addProperty("success", "true");
            return answer;
        });
        // The evaluation invitation ends the service: the order moves to the contacts.
        s.on("/order/evaluation", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject o = mine(store, u, r.p("id"));
            int problem = r.i("problem", 0);
            int result = r.i("result", 0);
            if (o == null || !"serving".equals(str(o, "state"))) {
                return Json.fail("工单不在服务中");
            }
            if (problem < 1 || problem > 3 || result < 1 || result > 2) {
                return Json.fail("请完成全部选择");
            }
            o.addProperty("problem", String.valueOf(problem));
            o.addProperty("result", String.valueOf(result));
            o.addProperty("evaluation", "已邀请评价");
            o.addProperty("state", "served");
            return answer(Json.ok(null), "邀请成功");
        });
        s.on("/order/complaint", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            if (mine(store, u, r.p("orderId")) == null) {
                return Json.fail("无权投诉该工单");
            }
            if (r.p("reason", "").trim().length() < 6) {
                return Json.fail("投诉原因不能少于6个字");
            }
            store.insert("complaints", Json.obj("order_id", r.p("orderId"), "doctor", str(u, "id"),
                    "reason", r.p("reason"), "time", now()));
            return answer(Json.ok(null), "投诉已提交");
        });
        s.on("/cus/isComplete", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            return str(u, "head_image").isEmpty() ? Json.fail("请上传头像") : Json.ok(null);
        });

        // The doctor's home page: counters, whether the doctor has a QR code (qrcode_status 1, else
        // 0), banner and notice line (from the notices), tools and the newest articles. No token is
        // a visitor; an unknown one is refused.
        s.on("/index/indexListM43", r -> {
            JsonObject u = r.user();
            if (u == null && !r.p("token", "").isEmpty()) {
                return Json.denied();
            }
            JsonObject data = new JsonObject();
            JsonArray banner = new JsonArray();
            JsonArray activity = new JsonArray();
            for (JsonElement e : store.table("notices")) {
                JsonObject n = e.getAsJsonObject();
                String url = s.url() + "/notice/page?id=" + str(n, "id");
                activity.add(Json.obj("id", str(n, "id"), "title", str(n, "title"), "url", url));
                if (!str(n, "imgurl").isEmpty()) {
                    banner.add(Json.obj("id", str(n, "id"), "thumb", str(n, "imgurl"), "url", url));
                }
            }
            data.add("activity", activity);
            data.add("banner", banner);
            data.add("toolList", store.table("home_tools"));
            data.add("list", ArticleApi.views(s, ArticleApi.articles(store, "0"), r));
            data.add("video", new JsonArray());
            data.addProperty("isLogin", u != null);
            if (u != null) {
                int served = 0;
                int good = 0;
                for (JsonElement e : store.where("orders", "doctor", str(u, "id"))) {
                    served++;
                    good += "1".equals(str(e.getAsJsonObject(), "result")) ? 1 : 0;
                }
                data.addProperty("service_time", String.valueOf(served));
                JsonObject qr = store.find("qrcodes", "userId", str(u, "id"));
                data.addProperty("follows", String.valueOf(qr == null ? 0 : store.where("qr_scans", "remark", str(qr, "remark")).size()));
                data.addProperty("qrcode_status", qr == null ? 0 : 1);
                data.addProperty("good_eval", String.valueOf(good));
            }
            return Json.ok(data);
        });
        s.on("/cus/setOnlineLog", r -> {
            if (r.user() == null) {
                return Json.denied();
            }
            store.insert("online_log", Json.obj("user", str(r.user(), "id"), "status", r.p("status", ""), "time", now()));
            return Json.ok(null);
        });
        s.on("/analysis/data", r -> {
            if (r.user() == null) {
                return Json.denied();
            }
            store.insert("analysis", Json.obj("user", str(r.user(), "id"), "type", r.p("type", ""), "time", now()));
            return Json.ok(null);
        });

        // Common phrases and their labels.
        s.on("/center/getLabelList", r -> Json.ok(Json.obj("list", store.table("phrase_labels"))));
        s.on("/center/expressionList", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : store.table("phrases")) {
                JsonObject p = e.getAsJsonObject();
                if ("0".equals(str(p, "type")) || str(u, "id").equals(str(p, "user"))) {
                    JsonObject label = store.find("phrase_labels", "id", str(p, "label_id"));
                    list.add(Json.obj("id", str(p, "id"), "content", str(p, "content"), "type", str(p, "type"),
                            "labelName", label == null ? "" : str(label, "content")));
                }
            }
            return Json.ok(Json.obj("data", list));
        });
        s.on("/center/saveCommonLanguage", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            String refused = checkPhrase(store, r);
            if (refused != null) {
                return Json.fail(refused);
            }
            store.insert("phrases", Json.obj("user", str(u, "id"), "type", "1", "content", r.p("content").trim(),
                    "label_id", r.p("label_id", "")));
            return answer(Json.ok(null), "添加成功");
        });
        s.on("/center/editExpression", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject p = store.find("phrases", "id", r.p("id"));
            if (p == null || !str(u, "id").equals(str(p, "user"))) {
                return Json.fail("只能编辑自己添加的常用语");
            }
            String refused = checkPhrase(store, r);
            if (refused != null) {
                return Json.fail(refused);
            }
            p.addProperty("content", r.p("content").trim());
            if (r.has("label_id")) {
                p.addProperty("label_id", r.p("label_id"));
            }
            return answer(Json.ok(null), "编辑成功");
        });
        s.on("/cus/deleteExpression", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject p = store.find("phrases", "id", r.p("id"));
            if (p == null || !str(u, "id").equals(str(p, "user"))) {
                return Json.fail("只能删除自己添加的常用语");
            }
            store.remove("phrases", str(p, "id"));
            return answer(Json.ok(null), "删除成功");
        });

        // Notices, newest first, each marked read ("1") or unread ("0") for the user.
        s.on("/cus/notice", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonArray rows = new JsonArray();
            for (int i = store.table("notices").size() - 1; i >= 0; i--) {
                JsonObject n = store.table("notices").get(i).getAsJsonObject().deepCopy();
                n.addProperty("url", s.url() + "/notice/page?id=" + str(n, "id"));
                n.addProperty("status", read(store, u, str(n, "id")) ? "1" : "0");
                rows.add(n);
            }
            return Json.ok(Json.page(rows, r.i("pageNo", 1), 10));
        });
        s.on("/cus/setArticleReadStatus", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            if (store.find("notices", "id", r.p("notice_id")) == null) {
                return Json.fail("没有这条通知");
            }
            if (!read(store, u, r.p("notice_id"))) {
                store.insert("notice_reads", Json.obj("user", str(u, "id"), "notice", r.p("notice_id")));
            }
            return Json.ok(null);
        });
        s.on("/notice/page", r -> {
            JsonObject n = store.find("notices", "id", r.p("id"));
            return n == null ? "<html><body>没有这条通知</body></html>"
                    : "<html><body><h3>" + str(n, "title") + "</h3><p>" + str(n, "content") + "</p></body></html>";
        });
    }

    /** The orders in this state, of this doctor (any doctor when null), newest first. */
    private static List<JsonObject> orders(Store store, String state, JsonObject doctor) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (state.equals(str(o, "state")) && (doctor == null || str(doctor, "id").equals(str(o, "doctor")))) {
                out.add(0, o);
            }
        }
        return out;
    }

    private static JsonArray rows(Store store, String state, JsonObject doctor) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders(store, state, doctor)) {
            list.add(row(store, o));
        }
        return list;
    }

    /** An order as the lists read it, with its last message. */
    private static JsonObject row(Store store, JsonObject o) {
        JsonObject row = o.deepCopy();
        JsonArray chat = messages(store, str(o, "id"));
        JsonObject last = chat.size() > 0 ? chat.get(0).getAsJsonObject() : null;
        String content = last == null ? str(o, "desc") : str(last, "content");
        if (last != null && "picture".equals(str(last, "msgtype"))) {
            content = "IJPG" + content;
        } else if (last != null && "audio".equals(str(last, "msgtype"))) {
            content = "AAMR" + content;
        }
        row.add("message", Json.obj("content", content, "time", last == null ? str(o, "time") : str(last, "create_time")));
        if (!row.has("evaluation")) {
            row.addProperty("evaluation", "");
        }
        return row;
    }

    /** The order's chat, newest first. */
    private static JsonArray messages(Store store, String orderId) {
        JsonArray kept = store.where("order_messages", "order_id", orderId);
        JsonArray out = new JsonArray();
        for (int i = kept.size() - 1; i >= 0; i--) {
            out.add(kept.get(i));
        }
        return out;
    }

    /** The order if this doctor holds it (serving or served), else null. */
    private static JsonObject mine(Store store, JsonObject doctor, String id) {
        JsonObject o = store.find("orders", "id", id);
        return o != null && str(doctor, "id").equals(str(o, "doctor")) ? o : null;
    }

    /** The doctor's message in the order's chat. */
    private static JsonObject say(Store store, JsonObject o, JsonObject doctor, String type, String content) {
        return store.insert("order_messages", Json.obj("order_id", str(o, "id"), "sender_type", "1", "msgtype", type,
                "content", content, "headurl", str(doctor, "head_image"), "create_time", now()));
    }

    private static String checkPhrase(Store store, Req r) {
        if (r.p("content", "").trim().length() < 6) {
            return "常用语不能少于6个字";
        }
        String label = r.p("label_id", "");
        return label.isEmpty() || store.find("phrase_labels", "id", label) != null ? null : "没有这个标签";
    }

    private static boolean read(Store store, JsonObject u, String noticeId) {
        for (JsonElement e : store.where("notice_reads", "user", str(u, "id"))) {
            if (noticeId.equals(str(e.getAsJsonObject(), "notice"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject answer(JsonObject o, String desc) {
        o.addProperty("desc", desc);
        o.addProperty("info", desc);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
