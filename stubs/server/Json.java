// Part of the backend stand-in (see StubServer): the response envelopes the app's screens read.
// The logistics screens read state/info, the doctor-side screens success/code/desc; every answer
// carries both so each caller finds its keys.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Json {

    private static final Gson GSON = new Gson();

    private Json() {
    }

    public static JsonObject ok(Object data) {
        return envelope("ok", "0", "成功", data);
    }

    public static JsonObject fail(String info) {
        return envelope("fail", "1", info, null);
    }

    /** The answer to an unknown token: the app shows its session-conflict dialog. */
    public static JsonObject denied() {
        return envelope("fail", "403", "登录已失效，请重新登录", null);
    }

    private static JsonObject envelope(String state, String code, String info, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", state);
        o.addProperty("state", state);
        o.addProperty("code", code);
        o.addProperty("desc", info);
        o.addProperty("info", info);
        if (data != null) {
            o.add("data", tree(data));
        }
        return o;
    }

    /** A page of rows: {list:[...], totalPage, pageNumber, total}. page counts from 1. */
    public static JsonObject page(JsonArray rows, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("totalPage", Math.max(1, (rows.size() + size - 1) / size));
        o.addProperty("pageNumber", page);
        o.addProperty("total", rows.size());
        return o;
    }

    public static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], tree(keyValues[i + 1]));
        }
        return o;
    }
}
