// Part of the backend stand-in (see StubServer): the endpoints of the cargo/route board, publishing and carriage records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class TaskApi {

    private static final int PAGE_SIZE = 10;
    /** A post's fields as the create call names them (snake_case) and as the update call does. */
    private static final String[][] TASK_FIELDS = {
            {"from_address", "fromAddress"}, {"from_address_code", "fromAddressCode"},
            {"to_address", "toAddress"}, {"to_address_code", "toAddressCode"},
            {"cargo_name", "cargoName"}, {"cargo_weight", "cargoWeight"}, {"cargo_volume", "cargoVolume"},
            {"carry_time", "carryTime"}, {"carry_price", "carryPrice"}, {"remark", "remark"}, {"car_id", "carId"}};
    /** A carriage record's stored fields and the parameters that fill them. */
    private static final String[][] CARRIAGE_FIELDS = {
            {"customer_name", "customerName"}, {"cargo", "cargo"}, {"cargo_weight", "cargoWeight"},
            {"cargo_volume", "cargoVolume"}, {"cargo_quantity", "cargoQuantity"}, {"freight", "freight"},
            {"cargo_nature", "cargoNatrue"}, {"ship_time", "shipTime"}, {"cargo_value", "cargoValue"},
            {"from_address", "fromAddress"}, {"from_address_code", "fromAddressCode"},
            {"to_address", "toAddress"}, {"to_address_code", "toAddressCode"}, {"car_usage", "carUsage"},
            {"car_no", "carNo"}, {"insurance_state", "insuranceState"}};

    private TaskApi() {
    }

    static void register(StubServer s) {
        Store db = s.store;
        s.on("/web/sys/dictItem/list", r -> "CAR_HWXZ".equals(r.p("dictCode")), r -> Json.ok(db.table("cargoKinds")));
        s.on("/web/sys/dictItem/list", r -> "CAR_YSXZ".equals(r.p("dictCode")), r -> Json.ok(db.table("transportKinds")));
        s.on("/web/task/createCargo", r -> create(db, r, "cargo"));
        s.on("/web/task/createCircuit", r -> create(db, r, "circuit"));
        s.on("/web/task/updateCargo", r -> {
            JsonObject task = own(db, r);
            if (task == null) {
                return r.user() == null ? Json.denied() : Json.fail("没有这条发布");
            }
            for (String[] f : TASK_FIELDS) {
                task.addProperty(f[0], r.p(f[1], ""));
            }
            return Json.ok(task);
        });
        s.on("/web/task/refresh", r -> {
            JsonObject task = own(db, r);
            if (task == null) {
                return r.user() == null ? Json.denied() : Json.fail("没有这条发布");
            }
            task.addProperty("refresh_time", System.currentTimeMillis());
            return Json.ok(task);
        });
        s.on("/web/task/drop", r -> {
            JsonObject task = own(db, r);
            if (task == null) {
                return r.user() == null ? Json.denied() : Json.fail("没有这条发布");
            }
            db.remove("tasks", task.get("id").getAsString());
            return Json.ok(task);
        });
        s.common("page", "task.list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : db.table("tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (matches(t.get("type").getAsString(), r.p("type", ""))
                        && inArea(t.get("from_address_code").getAsString(), r.p("fromAddressCode", ""))
                        && inArea(t.get("to_address_code").getAsString(), r.p("toAddressCode", ""))) {
                    rows.add(withPoster(db, t));
                }
            }
            // The latest published or refreshed first.
            rows.sort((a, b) -> Long.compare(b.get("refresh_time").getAsLong(), a.get("refresh_time").getAsLong()));
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            return Json.ok(Json.page(list, r.i("page", 1), PAGE_SIZE));
        });
        s.common("page", "task.myList", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return Json.denied();
            }
            return Json.ok(Json.page(newestFirst(db.where("tasks", "user_id", user.get("id").getAsString())),
                    r.i("page", 1), PAGE_SIZE));
        });
        s.on("/web/userCarriage/add", r -> saveCarriage(db, r, null));
        s.on("/web/userCarriage/update", r -> {
            JsonObject user = r.user();
            JsonObject row = db.find("carriages", "id", r.p("id", ""));
            if (user == null) {
                return Json.denied();
            }
            if (row == null || !row.get("user_id").getAsString().equals(user.get("id").getAsString())) {
                return Json.fail("没有这条承运记录");
            }
            return saveCarriage(db, r, row);
        });
        s.common("page", "userCarriage.myList", r -> {
            JsonObject user = r.user();
            if (user == null) {
                return Json.denied();
            }
            return Json.ok(Json.page(newestFirst(db.where("carriages", "user_id", user.get("id").getAsString())),
                    r.i("page", 1), PAGE_SIZE));
        });
    }

    /** Publishes a post of the user's: a cargo post or a route. */
    private static Object create(Store db, Req r, String type) {
        JsonObject user = r.user();
        if (user == null) {
            return Json.denied();
        }
        JsonObject task = new JsonObject();
        for (String[] f : TASK_FIELDS) {
            task.addProperty(f[0], r.p(f[0], r.p(f[1], "")));
        }
        task.addProperty("type", type);
        task.addProperty("user_id", user.get("id").getAsString());
        task.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        task.addProperty("refresh_time", System.currentTimeMillis());
        db.insert("tasks", task);
        task.addProperty("sn", (type.equals("cargo") ? "HY" : "XL") + task.get("id").getAsString());
        return Json.ok(task);
    }

    /** The post named by id, when it is the token user's; else null. */
    private static JsonObject own(Store db, Req r) {
        JsonObject user = r.user();
        JsonObject task = db.find("tasks", "id", r.p("id", ""));
        return user != null && task != null && task.get("user_id").getAsString().equals(user.get("id").getAsString())
                ? task : null;
    }

    private static boolean matches(String value, String wanted) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    /** True when the wanted area code (province, city or district) is one level of code "p|c|d". */
    private static boolean inArea(String code, String wanted) {
        if (wanted.isEmpty()) {
            return true;
        }
        for (String level : code.split("\\|")) {
            if (level.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    /** A board row: the post and its poster's name, phone, head image and id. */
    private static JsonObject withPoster(Store db, JsonObject task) {
        JsonObject row = task.deepCopy();
        JsonObject user = db.find("users", "id", task.get("user_id").getAsString());
        String phone = text(user, "phone");
        String name = text(user, "company");
        row.addProperty("user_name", !name.isEmpty() ? name : !text(user, "name").isEmpty() ? text(user, "name") : phone);
        row.addProperty("user_phone", phone);
        row.addProperty("user_head_image", text(user, "head_image"));
        return row;
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Adds a carriage record of the user's (row null) or overwrites row's fields. */
    private static Object saveCarriage(Store db, Req r, JsonObject row) {
        JsonObject user = r.user();
        if (user == null) {
            return Json.denied();
        }
        JsonObject record = row != null ? row : new JsonObject();
        for (String[] f : CARRIAGE_FIELDS) {
            record.addProperty(f[0], r.p(f[1], ""));
        }
        if (row != null) {
            return Json.ok(record);
        }
        record.addProperty("user_id", user.get("id").getAsString());
        db.insert("carriages", record);
        record.addProperty("sn", "CY" + record.get("id").getAsString());
        return Json.ok(record);
    }
}
