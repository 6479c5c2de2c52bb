/*
 * Publishes as the shipper from the main screen's publish button. The tests cover a cargo post in
 * HuoYuanFragment, a route after switching to XianLuFragment, and a cargo post refused for a
 * missing weight. Each check reads the first row of the tasks table, which keeps places both as
 * names and as codes.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.brarerio.system.R;
import com.brarerio.system.fragment.HuoYuanFragment;
import com.brarerio.system.fragment.XianLuFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Publishing from the main screen: a cargo post and a route, places picked from area.json. */
public class PublishTest extends LogisticsTest {

    @Test
    public void shipperPublishesCargoPost() {
        Activity fabu = open("13800000001", R.id.btn_fabu);
        View form = HuoYuanFragment.getInstance().getView();
        // Positions (4, 0, 2) give the start saved as 广东省|广州市|天河区, and (0, 0, 2) give the end code
        // 110000|110100|110105.
        pickPlace(form.findViewById(R.id.etv_startPoint), 4, 0, 2);
        pickPlace(form.findViewById(R.id.etv_endPoint), 0, 0, 2);
        type(form, R.id.etv_huowu, "钢材");
        type(form, R.id.etv_quantity, "30");
        type(form, R.id.etv_tiji, "12");
        type(form, R.id.etv_time, "2025-06-01");
        type(form, R.id.etv_price, "4000");
        form.findViewById(R.id.submitBtn).performClick();
        settle();

        awaitToast("发布成功");
        // A successful publish closes the screen and stores user 1 as the poster.
        assertTrue(fabu.isFinishing());
        JsonObject task = server.store.table("tasks").get(0).getAsJsonObject();
        assertEquals("cargo", task.get("type").getAsString());
        assertEquals("广东省|广州市|天河区", task.get("from_address").getAsString());
        assertEquals("110000|110100|110105", task.get("to_address_code").getAsString());
        assertEquals("钢材", task.get("cargo_name").getAsString());
        assertEquals("4000", task.get("carry_price").getAsString());
        assertEquals("1", task.get("user_id").getAsString());
    }

    @Test
    public void shipperPublishesRoute() {
        Activity fabu = open("13800000001", R.id.btn_fabu);
        // tv_driver switches the screen to the route form.
        fabu.findViewById(R.id.tv_driver).performClick();
        View form = XianLuFragment.getInstance().getView();
        // Positions (2, 1, 0) give the start code 320000|320500|320505, and (1, 0, 2) give the end
        // 上海市|上海市|浦东新区.
        pickPlace(form.findViewById(R.id.etv_startPoint), 2, 1, 0);
        pickPlace(form.findViewById(R.id.etv_endPoint), 1, 0, 2);
        form.findViewById(R.id.submitBtn).performClick();
        settle();

        awaitToast("发布成功");
        JsonObject task = server.store.table("tasks").get(0).getAsJsonObject();
        assertEquals("circuit", task.get("type").getAsString());
        assertEquals("320000|320500|320505", task.get("from_address_code").getAsString());
        assertEquals("上海市|上海市|浦东新区", task.get("to_address").getAsString());
    }

    @Test
    public void cargoPostWithoutWeightIsRefused() {
        Activity fabu = open("13800000001", R.id.btn_fabu);
        View form = HuoYuanFragment.getInstance().getView();
        pickPlace(form.findViewById(R.id.etv_startPoint), 0, 0, 0);
        pickPlace(form.findViewById(R.id.etv_endPoint), 1, 0, 0);
        type(form, R.id.etv_huowu, "钢材");
        // No quantity is typed, so the form stops at the weight check.
        form.findViewById(R.id.submitBtn).performClick();
        settle();

        awaitToast("请输入重量");
        assertEquals(0, server.store.table("tasks").size());
        // Nothing is stored and the screen stays open for another try.
        assertTrue(!fabu.isFinishing());
    }
}
