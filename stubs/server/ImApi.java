// Part of the backend stand-in (see StubServer): the endpoints of messages between users.
// Messages are stored one row each; a session is one user's view of the talk with another user
// (its read mark), and its unread count and last text are computed from the stored messages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ImApi {

    private static final int PAGE_SIZE = 10;

    private ImApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/web/im/message/send", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Json.denied();
            }
            String content = r.p("content", "").trim();
            JsonObject to = st.find("users", "id", r.p("receiver_id", ""));
            if (content.isEmpty()) {
                return Json.fail("请输入内容");
            }
            if (to == null || to == me) {
                return Json.fail("接收人不存在");
            }
            String from = id(me);
            session(st, from, id(to));
            session(st, id(to), from);
            JsonObject m = new JsonObject();
            m.addProperty("sender_id", from);
            m.addProperty("receiver_id", id(to));
            m.addProperty("content", content);
            m.addProperty("title", r.p("title", ""));
            m.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return Json.ok(st.insert("im_messages", m));
        });
        s.common("page", "im.session.list", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Json.denied();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.where("im_sessions", "user_id", id(me))) {
                JsonObject ses = e.getAsJsonObject();
                String target = ses.get("target_id").getAsString();
                List<JsonObject> talk = talk(st, id(me), target);
                JsonObject last = talk.get(talk.size() - 1);
                JsonObject other = st.find("users", "id", target);
                int unread = 0;
                for (JsonObject m : talk) {
                    if (num(m) > ses.get("read_id").getAsInt() && target.equals(m.get("sender_id").getAsString())) {
                        unread++;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", id(ses));
                row.addProperty("target_id", target);
                row.addProperty("user_name", name(me));
                row.addProperty("user_avatar", str(me, "head_image"));
                row.addProperty("target_name", name(other));
                row.addProperty("target_avatar", str(other, "head_image"));
                row.addProperty("last_message_abbr", last.get("content").getAsString());
                row.addProperty("last_message_time", last.get("create_time").getAsString());
                row.addProperty("last_id", num(last));
                row.addProperty("unread_count", String.valueOf(unread));
                rows.add(row);
            }
            rows.sort((a, b) -> b.get("last_id").getAsInt() - a.get("last_id").getAsInt());
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            return Json.ok(Json.page(list, Math.max(1, r.i("page", 1)), PAGE_SIZE));
        });
        s.common("page", "im.message.messageDetail", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Json.denied();
            }
            JsonArray list = new JsonArray();
            List<JsonObject> talk = talk(st, id(me), r.p("receiver_id", ""));
            for (int i = talk.size() - 1; i >= 0; i--) {
                JsonObject m = talk.get(i).deepCopy();
                m.addProperty("sender_avatar", str(st.find("users", "id", m.get("sender_id").getAsString()), "head_image"));
                m.addProperty("receiver_avatar", str(st.find("users", "id", m.get("receiver_id").getAsString()), "head_image"));
                list.add(m);
            }
            return Json.ok(Json.page(list, Math.max(1, r.i("page", 1)), PAGE_SIZE));
        });
        s.on("/web/im/session/read", r -> {
            JsonObject ses = own(st, r);
            if (ses == null) {
                return r.user() == null ? Json.denied() : Json.fail("会话不存在");
            }
            List<JsonObject> talk = talk(st, ses.get("user_id").getAsString(), ses.get("target_id").getAsString());
            ses.addProperty("read_id", num(talk.get(talk.size() - 1)));
            return Json.ok(null);
        });
        s.on("/web/im/session/delete", r -> {
            JsonObject ses = own(st, r);
            if (ses == null) {
                return r.user() == null ? Json.denied() : Json.fail("会话不存在");
            }
            st.remove("im_sessions", id(ses));
            return Json.ok(null);
        });
    }

    /** The session of user with target; made when missing, read up to the messages so far. */
    private static void session(Store st, String user, String target) {
        for (JsonElement e : st.where("im_sessions", "user_id", user)) {
            if (target.equals(e.getAsJsonObject().get("target_id").getAsString())) {
                return;
            }
        }
        List<JsonObject> talk = talk(st, user, target);
        JsonObject ses = new JsonObject();
        ses.addProperty("user_id", user);
        ses.addProperty("target_id", target);
        ses.addProperty("read_id", talk.isEmpty() ? 0 : num(talk.get(talk.size() - 1)));
        st.insert("im_sessions", ses);
    }

    /** The session named by the id parameter, when it is the token's user's. */
    private static JsonObject own(Store st, Req r) {
        JsonObject me = r.user();
        JsonObject ses = st.find("im_sessions", "id", r.p("id", ""));
        return me == null || ses == null || !id(me).equals(ses.get("user_id").getAsString()) ? null : ses;
    }

    /** The messages between a and b, oldest first. */
    private static List<JsonObject> talk(Store st, String a, String b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table("im_messages")) {
            JsonObject m = e.getAsJsonObject();
            String from = m.get("sender_id").getAsString();
            String to = m.get("receiver_id").getAsString();
            if (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a)) {
                out.add(m);
            }
        }
        return out;
    }

    private static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    private static int num(JsonObject o) {
        return Integer.parseInt(id(o));
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String name(JsonObject user) {
        String name = str(user, "name");
        return name.isEmpty() ? str(user, "phone") : name;
    }
}
