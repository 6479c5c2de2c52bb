package com.brarerio.system.birds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarerio.system.StandInTest;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;


/**
 * What the board, publishing and carriage tests share: opening a screen from the logistics main
 * screen, choosing a place in the city picker, and posts already on the server.
 */
public abstract class LogisticsTest extends StandInTest {

    private BirdsMainActivity main;
    private String user;

    /** Signs in (unless phone already is) and opens the main screen's button, as a user does. */
    protected Activity open(String phone, int button) {
        if (!phone.equals(user)) {
            signIn(phone, "123456");
            main = start(BirdsMainActivity.class);
            user = phone;
        }
        main.findViewById(button).performClick();
        return follow();
    }

    /** Taps the field and picks province, city and district by their place in area.json. */
    protected void pickPlace(View field, int province, int city, int district) {
        field.performClick();
        for (int i : new int[]{province, city, district}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A post of user 1 (the shipper) or 2 (the driver) already on the board. */
    protected JsonObject post(String userId, String type, String cargo, String from, String to) {
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        t.addProperty("user_id", userId);
        t.addProperty("from_address", from);
        t.addProperty("from_address_code", from);
        t.addProperty("to_address", to);
        t.addProperty("to_address_code", to);
        for (String key : new String[]{"cargo_weight", "cargo_volume", "carry_time", "carry_price", "remark", "car_id"}) {
            t.addProperty(key, type.equals("cargo") ? "5" : "");
        }
        t.addProperty("cargo_name", cargo);
        t.addProperty("create_time", "2025-05-01 08:00:00");
        t.addProperty("refresh_time", server.store.table("tasks").size());
        server.store.insert("tasks", t);
        t.addProperty("sn", "HY" + t.get("id").getAsString());
        return t;
    }
}
