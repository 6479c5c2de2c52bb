// Part of the backend stand-in (see StubServer): the endpoints of my cars and the verifications (real name, driver, company).
// There is no audit back office: a complete driver or company verification is approved at once.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CarApi {

    private CarApi() {
    }

    static void register(final StubServer s) {
        final Store db = s.store;

        // Car types (厢式货车 ...) from the seed table carTypes.
        s.on("/web/sys/dictItem/list", r -> "CAR_CLLX".equals(r.p("dictCode")), r -> Json.ok(db.table("carTypes")));

        s.common("list", "car.list", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonArray rows = new JsonArray();
            if (r.i("pageNumber", 1) == 1) {
                for (JsonElement e : db.where("cars", "user_id", id(u))) {
                    JsonObject car = e.getAsJsonObject().deepCopy();
                    car.addProperty("driving_license", url(s, str(car, "driving_license")));
                    rows.add(car);
                }
            }
            return Json.ok(rows);
        });
        s.common("add", "car.add", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject car = new JsonObject();
            car.addProperty("user_id", id(u));
            String missing = fill(car, r);
            return missing != null ? Json.fail(missing) : Json.ok(db.insert("cars", car));
        });
        s.common("update", "car.update", r -> {
            JsonObject car = ownCar(db, r);
            if (car == null) {
                return r.user() == null ? Json.denied() : Json.fail("车辆不存在");
            }
            JsonObject changed = car.deepCopy();
            String missing = fill(changed, r);
            if (missing != null) {
                return Json.fail(missing);
            }
            for (String k : changed.keySet()) {
                car.add(k, changed.get(k));
            }
            return Json.ok(car);
        });
        s.common("update", "car.delete", r -> {
            JsonObject car = ownCar(db, r);
            if (car == null) {
                return r.user() == null ? Json.denied() : Json.fail("车辆不存在");
            }
            db.remove("cars", str(car, "id"));
            return Json.ok(null);
        });

        s.on("/web/realnameAuth/add", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            if (blank(r, "realName", "idCard", "idPicture")) {
                return Json.fail("请完善资料");
            }
            JsonObject row = Json.obj("user_id", id(u), "real_name", r.p("realName"), "id_card", r.p("idCard"),
                    "id_card_picture", name(r.p("idPicture")), "referee_phone", r.p("refereePhone", ""));
            db.table("realnameAuths").remove(db.find("realnameAuths", "user_id", id(u)));
            db.insert("realnameAuths", row);
            return Json.ok(null);
        });

        s.common("page", "user.companyList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.table("users")) {
                String company = str(e.getAsJsonObject(), "company");
                if ("0".equals(str(e.getAsJsonObject(), "type")) && !company.isEmpty()) {
                    list.add(Json.obj("company", company, "id", id(e.getAsJsonObject())));
                }
            }
            return Json.ok(Json.page(list, 1, Math.max(1, list.size())));
        });
        s.on("/web/user/driverAuth", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            if (blank(r, "belongCompany", "realName", "idCard", "idCardPicture", "licensePlate", "carIdentityNumber",
                    "engineNumber", "carModel", "contactPerson", "phone", "vehicleLicensePicture")) {
                return Json.fail("请完善资料");
            }
            JsonObject row = Json.obj("user_id", id(u), "belong_company", r.p("belongCompany"), "real_name", r.p("realName"),
                    "id_card", r.p("idCard"), "id_card_picture", name(r.p("idCardPicture")),
                    "license_plate", r.p("licensePlate"), "car_identify_number", r.p("carIdentityNumber"),
                    "engine_number", r.p("engineNumber"), "car_model", r.p("carModel"),
                    "contact_person", r.p("contactPerson"), "phone", r.p("phone"),
                    "vehicle_license_picture", name(r.p("vehicleLicensePicture")));
            db.table("driverAuths").remove(db.find("driverAuths", "user_id", id(u)));
            db.insert("driverAuths", row);
            u.addProperty("driver_state", 2);
            u.addProperty("belong_company", r.p("belongCompany"));
            return Json.ok(null);
        });
        s.common("page", "driverUser.me", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonArray list = new JsonArray();
            JsonObject row = db.find("driverAuths", "user_id", id(u));
            if (row != null) {
                row = row.deepCopy();
                row.addProperty("id_card_picture", url(s, str(row, "id_card_picture")));
                row.addProperty("vehicle_license_picture", url(s, str(row, "vehicle_license_picture")));
                row.addProperty("driver_state", u.has("driver_state") ? u.get("driver_state").getAsInt() : 0);
                list.add(row);
            }
            return Json.ok(Json.page(list, 1, 1));
        });

        s.on("/web/companyAuth/add", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            if (blank(r, "companyName", "registerNo", "registerPlace", "aAddress", "fund", "corporation",
                    "businessScope", "licenseFile", "rAddressCode")) {
                return Json.fail("请完善资料");
            }
            JsonObject row = Json.obj("user_id", id(u), "company_name", r.p("companyName"), "register_no", r.p("registerNo"),
                    "register_place", r.p("registerPlace"), "a_address", r.p("aAddress"), "fund", r.p("fund"),
                    "corporation", r.p("corporation"), "business_scope", r.p("businessScope"),
                    "license_file", name(r.p("licenseFile")), "register_city", r.p("rAddressCity", ""),
                    "r_address_code", r.p("rAddressCode"), "audit_remark", "");
            db.table("companyAuths").remove(db.find("companyAuths", "user_id", id(u)));
            db.insert("companyAuths", row);
            u.addProperty("company_auth_state", 2);
            u.addProperty("company", r.p("companyName"));
            return Json.ok(null);
        });
        s.common("detail", "companyUser.myCompanyAuthState", r -> {
            JsonObject u = r.user();
            return u == null ? Json.denied()
                    : Json.ok(Json.obj("company_auth_state", u.has("company_auth_state") ? u.get("company_auth_state").getAsInt() : 0));
        });
        s.common("detail", "companyAuth.me", r -> {
            JsonObject u = r.user();
            if (u == null) {
                return Json.denied();
            }
            JsonObject row = db.find("companyAuths", "user_id", id(u));
            if (row == null) {
                return Json.ok(null);
            }
            row = row.deepCopy();
            row.addProperty("license_file", url(s, str(row, "license_file")));
            return Json.ok(row);
        });
    }

    /** The car of the id parameter if it belongs to the token's user, else null. */
    private static JsonObject ownCar(Store db, Req r) {
        JsonObject u = r.user();
        JsonObject car = db.find("cars", "id", r.p("id", ""));
        return u != null && car != null && id(u).equals(str(car, "user_id")) ? car : null;
    }

    /** Copies the car form into car; gives the refusal when a field is missing, else null. */
    private static String fill(JsonObject car, Req r) {
        String[] keys = {"plate_no", "vin", "engine_no", "model", "contact", "contact_phone", "driving_license"};
        if (blank(r, keys)) {
            return "请完善车辆信息";
        }
        for (String k : keys) {
            car.addProperty(k, k.equals("driving_license") ? name(r.p(k)) : r.p(k).trim());
        }
        return null;
    }

    private static boolean blank(Req r, String... names) {
        for (String n : names) {
            if (r.p(n, "").trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String id(JsonObject row) {
        return str(row, "id");
    }

    private static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /** An uploaded file's name, also when the app sends back the URL it was shown. */
    private static String name(String value) {
        int at = value.indexOf("/files/");
        return at < 0 ? value : value.substring(at + 7);
    }

    private static String url(StubServer s, String name) {
        return name.isEmpty() ? "" : s.url() + "/files/" + name;
    }
}
