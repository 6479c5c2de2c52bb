// Part of the backend stand-in (see StubServer): the endpoints of accounts — the version check,
// SMS codes, register, login, password reset, completing the profile, activation and logout.
package server;

import com.google.gson.JsonObject;

final class UserApi {

    private UserApi() {
    }

    static void register(StubServer s) {
        final Store store = s.store;
        // The version check posts to the register path with no parameters at all.
        s.on("/web/user/register", r -> r.only(), r -> {
            JsonObject v = store.table("version").get(0).getAsJsonObject();
            return Json.ok(v);
        });
        s.on("/web/user/getCodeForRegister", r -> {
            String phone = r.p("phone", "");
            if (store.find("users", "phone", phone) != null) {
                return Json.fail("该手机号已注册");
            }
            store.sendCode(phone);
            return Json.ok(null);
        });
        // The real register: RegisterActivity (phone, code, password, type) and the company form
        // (adds name, personName, address, detailAddress).
        s.on("/web/user/register", r -> r.has("phone", "code", "password", "type"), r -> {
            String phone = r.p("phone", "");
            if (store.find("users", "phone", phone) != null) {
                return Json.fail("该手机号已注册");
            }
            if (!store.takeCode(phone, r.p("code"))) {
                return Json.fail("验证码错误");
            }
            JsonObject u = new JsonObject();
            u.addProperty("phone", phone);
            u.addProperty("password", r.p("password"));
            u.addProperty("type", r.i("type", 0));
            u.addProperty("driver_state", 0);
            u.addProperty("name", r.p("personName", ""));
            u.addProperty("company", r.p("name", ""));
            u.addProperty("address", r.p("address", "") + r.p("detailAddress", ""));
            u.addProperty("head_image", "");
            u.addProperty("activeType", "2");
            store.insert("users", u);
            JsonObject answer = Json.ok(view(u, null));
            answer.addProperty("info", "注册成功");
            answer.addProperty("token", store.newToken(u));
            return answer;
        });
        s.on("/web/user/login", r -> {
            JsonObject u = store.find("users", "phone", r.p("phone", ""));
            if (u == null || !u.get("password").getAsString().equals(r.p("password"))) {
                return Json.fail("手机号或密码错误");
            }
            String token = store.newToken(u);
            JsonObject answer = Json.ok(view(u, token));
            // a driver whose verification is under review (driver_state 1) is told so
            boolean inReview = u.get("type").getAsInt() == 1 && u.get("driver_state").getAsInt() == 1;
            answer.addProperty("info", inReview ? "您的资料正在审核中，请耐心等待" : "登录成功");
            answer.addProperty("token", token);
            answer.addProperty("isSetPassword2", u.has("password2"));
            // "0" until the user applies for a loan rating (WalletApi), then "1".
            answer.addProperty("ratingApplyState", u.has("ratingApplyState") ? u.get("ratingApplyState").getAsString() : "0");
            return answer;
        });
        s.on("/web/user/getCodeForSetPassword", r -> {
            String phone = r.p("phone", "");
            if (store.find("users", "phone", phone) == null) {
                return Json.fail("该手机号未注册");
            }
            store.sendCode(phone);
            return Json.ok(null);
        });
        s.on("/web/user/forgetPassword", r -> {
            JsonObject u = store.find("users", "phone", r.p("phone", ""));
            if (u == null) {
                return Json.fail("该手机号未注册");
            }
            if (!store.takeCode(r.p("phone"), r.p("code"))) {
                return Json.fail("验证码错误");
            }
            u.addProperty("password", r.p("newPassword"));
            return Json.ok(null);
        });
        s.on("/cus/saveInfo", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            u.addProperty("hospital", r.p("hospital", ""));
            u.addProperty("name", r.p("nickname", ""));
            if ("0".equals(u.get("activeType").getAsString())) {
                u.addProperty("activeType", "1");
            }
            return Json.ok(null);
        });
        // SetEnableAccountActivity treats every code but "1" as activated, so a stranger is refused
        // with "1".
        s.on("/cus/activate", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.fail("请先登录");
            }
            if ("0".equals(u.get("activeType").getAsString())) {
                return Json.fail("请先完善信息");
            }
            u.addProperty("activeType", "2");
            return Json.ok(null);
        });
        s.on("/web/user/logout", r -> {
            store.dropToken(r.p("token"));
            return Json.ok(null);
        });
    }

    /** The user as the app reads it: no passwords; the fields of both login answers. */
    static JsonObject view(JsonObject u, String token) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("password2");
        String name = v.has("name") ? v.get("name").getAsString() : "";
        v.addProperty("username", u.get("phone").getAsString());
        v.addProperty("nickname", name);
        v.addProperty("headurl", v.get("head_image").getAsString());
        v.addProperty("location", "0");
        v.addProperty("chatid", u.get("phone").getAsString());
        v.addProperty("chatpd", u.get("id").getAsString());
        if (token != null) {
            v.addProperty("token", token);
        }
        return v;
    }
}
