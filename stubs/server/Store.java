// Part of the backend stand-in (see StubServer): what the server keeps in memory. Tables are
// lists of JSON records, filled from seed.json at start and by what users create; SMS codes are
// generated, kept and printed to the server's log (no SMS is sent); uploads are kept and served.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

    /** An uploaded file as it is served back. */
    public static final class Stored {
        final String type;
        final byte[] bytes;

        Stored(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private JsonObject tables;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Stored> files = new HashMap<>();
    private final Random random = new Random();
    private int lastId;

    Store() {
        reset();
    }

    synchronized void reset() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            tables = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("server/seed.json", e);
        }
        codes.clear();
        tokens.clear();
        files.clear();
        lastId = 1000;
    }

    /** The table of this name; a new empty one if it has none yet. */
    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** Adds row to the table with a new "id" and gives it back. */
    public JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", String.valueOf(++lastId));
        table(table).add(row);
        return row;
    }

    /** The row whose key holds value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The rows whose key holds value. */
    public JsonArray where(String table, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    public boolean remove(String table, String id) {
        return table(table).remove(find(table, "id", id));
    }

    /** Makes a six-digit code for phone, keeps it and prints it to the log. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code sent to phone, or null. */
    public String codeOf(String phone) {
        return codes.get(phone);
    }

    /** True when code is the one sent to phone; a code is good once. */
    public boolean takeCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    public String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsString());
        return token;
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    public JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** Keeps an uploaded file; gives the path it is served under. */
    public String keep(String filename, byte[] bytes) {
        String path = "/files/" + (++lastId) + "/" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String type = filename.toLowerCase().endsWith(".png") ? "image/png"
                : filename.toLowerCase().matches(".*\\.(jpe?g)$") ? "image/jpeg" : "application/octet-stream";
        files.put(path, new Stored(type, bytes));
        return path;
    }

    Object file(String path) {
        Stored f = files.get(path);
        return f != null ? f : Json.fail("no such file");
    }
}
