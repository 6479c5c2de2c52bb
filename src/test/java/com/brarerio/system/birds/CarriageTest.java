/*
 * Tests the carriage records screens as user 13800000001. records() starts ChengYunListActivity
 * directly. Its add button opens a form, and fill() completes it through text fields, a popup
 * list, the area picker dialogs and a date picker. After submitting, the tests reopen the list,
 * open the saved record and read back what the form shows, or they read the carriages table on the
 * server.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.ChengYunListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Carriage records: create one, list them, open one and edit it. */
public class CarriageTest extends LogisticsTest {

    /** The list as the gift screen's "record" link opens it. */
    private Activity records() {
        // Unlike open(), this signs in again on every call, and each call starts a fresh list
        // screen.
        signIn("13800000001", "123456");
        return start(ChengYunListActivity.class, new Intent(app, ChengYunListActivity.class));
    }

    /** Fills every field the form checks, cargo nature and ship date picked in their popups. */
    private void fill(Activity form) {
        type(form, R.id.tv_kehu, "顺达物流");
        type(form, R.id.etv_huowu, "钢材");
        form.findViewById(R.id.etv_xingzhi).performClick();
        // The cargo-nature choices are in the most recent popup window; item 2 is shown later as
        // 冷藏货物.
        ListView kinds = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        kinds.performItemClick(null, 2, 2);
        type(form, R.id.etv_quantity, "30");
        type(form, R.id.etv_tiji, "12");
        type(form, R.id.etv_count, "40");
        type(form, R.id.etv_price, "4000");
        type(form, R.id.etv_good_price, "200000");
        // Indices 4, 1, 0 give 广东省|深圳市|罗湖区, which is stored as code 440000|440300|440303.
        pickPlace(form.findViewById(R.id.etv_startPoint), 4, 1, 0);
        pickPlace(form.findViewById(R.id.etv_endPoint), 0, 0, 1);
        form.findViewById(R.id.etv_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 5 with day 18 of 2025 is shown as 2025-06-18.
        date.updateDate(2025, 5, 18);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void createListOpenAndEditACarriageRecord() {
        Activity list = records();
        list.findViewById(R.id.add_chenyun).performClick();
        Activity form = follow();
        fill(form);
        type(form, R.id.etv_car_number, "粤B12345");
        // Ticking this box is stored as insurance_state "true".
        form.findViewById(R.id.buyBx).performClick();
        form.findViewById(R.id.submitBtn).performClick();
        settle();
        awaitToast("成功");
        assertTrue(form.isFinishing());

        list = records();
        ListView rows = (ListView) list.findViewById(R.id.listView_ex);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        form = follow();
        assertEquals("冷藏货物", ((TextView) form.findViewById(R.id.etv_xingzhi)).getText().toString());
        assertEquals("2025-06-18", ((TextView) form.findViewById(R.id.etv_time)).getText().toString());
        assertEquals("广东省|深圳市|罗湖区", ((TextView) form.findViewById(R.id.etv_startPoint)).getText().toString());
        assertTrue(((CheckBox) form.findViewById(R.id.buyBx)).isChecked());
        // Only the price changes. The table still holds one record afterwards, so saving from an
        // opened record updates it instead of adding a second one.
        type(form, R.id.etv_price, "4500");
        form.findViewById(R.id.submitBtn).performClick();
        settle();

        JsonObject record = server.store.table("carriages").get(0).getAsJsonObject();
        assertEquals(1, server.store.table("carriages").size());
        assertEquals("4500", record.get("freight").getAsString());
        assertEquals("440000|440300|440303", record.get("from_address_code").getAsString());
        assertEquals("粤B12345", record.get("car_no").getAsString());
        assertEquals("true", record.get("insurance_state").getAsString());
    }

    @Test
    public void aPlateIsRequiredOnlyForSharedCarriage() {
        Activity list = records();
        list.findViewById(R.id.add_chenyun).performClick();
        Activity form = follow();
        fill(form);
        // A plate with no region character is refused with a toast, and nothing reaches the table.
        type(form, R.id.etv_car_number, "B12345");
        form.findViewById(R.id.submitBtn).performClick();
        settle();
        awaitToast("请输入正确车牌号");
        assertEquals(0, server.store.table("carriages").size());

        // After choosing c2, an empty plate is accepted, and the record is stored with car_usage
        // "1".
        form.findViewById(R.id.c2).performClick();
        type(form, R.id.etv_car_number, "");
        form.findViewById(R.id.submitBtn).performClick();
        settle();
        assertEquals("1", server.store.table("carriages").get(0).getAsJsonObject().get("car_usage").getAsString());
    }
}
