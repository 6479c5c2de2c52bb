/*
 * Tests the car screens for the shipper, 13800000001, and the driver, 13800000002, building on
 * PhotoFormTest's choose() and pickPhoto(). Cars are either added through the form or put straight
 * into the server's cars table with car(). Each test opens a screen from the main screen, acts on
 * the form or on a row built from the list adapter, and then checks the toast, the screen that
 * follows and the stored record.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** My cars: add one with its licence photo, list, edit and delete them; a driver adds and edits his. */
public class CarsTest extends PhotoFormTest {

    private static final String SHIPPER = "13800000001";
    private static final String DRIVER = "13800000002";

    /** Fills the car form; the model is the first car type in the popup. */
    private void fill(Activity form, String plate) {
        type(form, R.id.etv_car_number, plate);
        type(form, R.id.etv_shibieh, "LSVAM4187C2184847");
        type(form, R.id.etv_fadong, "E123456");
        // The model comes from item 0 of the car-type popup, shown later as 厢式货车.
        choose(form, R.id.tv_chexing, 0);
        type(form, R.id.etv_contact, "王师傅");
        type(form, R.id.etv_phone, "13912345678");
    }

    /**
     * Stores a complete car, including a licence photo path, so that editing it needs no new
     * photo.
     */
    private JsonObject car(String userId, String plate) {
        JsonObject car = new JsonObject();
        car.addProperty("user_id", userId);
        car.addProperty("plate_no", plate);
        car.addProperty("vin", "LSVAM4187C2184847");
        car.addProperty("engine_no", "E123456");
        car.addProperty("model", "厢式货车");
        car.addProperty("contact", "王师傅");
        car.addProperty("contact_phone", "13912345678");
        car.addProperty("driving_license", "7/licence.png");
        return server.store.insert("cars", car);
    }

    /**
     * Builds the row view straight from the adapter, without laying out the list, so its buttons
     * can be clicked.
     */
    private static View row(Activity list, int position) {
        ListView rows = (ListView) list.findViewById(R.id.listView_ex);
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aCarIsAddedWithItsPhotoAndShownInMyCars() throws IOException {
        Activity cars = open(SHIPPER, R.id.btn_car);
        cars.findViewById(R.id.add_chenyun).performClick();
        Activity form = follow();
        fill(form, "京A12345");
        pickPhoto(form, R.id.xingshizheng);
        form.findViewById(R.id.submitBtn).performClick();
        settle();
        awaitToast("添加成功");
        Activity list = follow();
        assertEquals("京A12345", text(row(list, 0), R.id.carNumber));
        assertEquals("厢式货车", text(row(list, 0), R.id.carType));
        JsonObject car = server.store.find("cars", "plate_no", "京A12345");
        // The shipper's phone is expected to map to user id "1".
        assertEquals("1", car.get("user_id").getAsString());
        // The uploaded photo's stored path is fetched from the server's /files/ route and must
        // come back as a JPEG.
        HttpURLConnection photo = (HttpURLConnection) new URL(server.url() + "/files/" + car.get("driving_license").getAsString()).openConnection();
        assertEquals("image/jpeg", photo.getContentType());
    }

    @Test
    public void aCarIsEditedFromItsRow() {
        JsonObject car = car("1", "沪B54321");
        Activity list = open(SHIPPER, R.id.btn_car);
        row(list, 0).findViewById(R.id.btnEdit).performClick();
        Activity form = follow();
        assertTrue(form instanceof AddCarActivity);
        assertEquals("编辑信息", text(form.getWindow().getDecorView(), R.id.pageTitle));
        choose(form, R.id.tv_chexing, 2);
        type(form, R.id.etv_contact, "李师傅");
        form.findViewById(R.id.submitBtn).performClick();
        settle();
        awaitToast("修改成功");
        // These read the object that insert returned, so they pass only if the store updates that
        // same object when the edit is saved. The licence path stays the same because no new photo
        // was picked.
        assertEquals("冷藏车", car.get("model").getAsString());
        assertEquals("李师傅", car.get("contact").getAsString());
        assertEquals("7/licence.png", car.get("driving_license").getAsString());
    }

    @Test
    public void aCarIsDeletedBySwipe() {
        // One car belongs to user 1 and one to user 2. The shipper's list shows only his own, so
        // deleting row 0 leaves no rows, while the driver's car stays in the table.
        car("1", "沪B54321");
        car("2", "粤C11111");
        Activity list = open(SHIPPER, R.id.btn_car);
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        settle();
        awaitToast("删除成功");
        assertEquals(0, ((ListView) list.findViewById(R.id.listView_ex)).getAdapter().getCount());
        assertNull(server.store.find("cars", "plate_no", "沪B54321"));
        assertEquals(1, server.store.table("cars").size());
    }

    @Test
    public void aCarWithoutItsLicencePhotoIsRefused() {
        open(SHIPPER, R.id.btn_car).findViewById(R.id.add_chenyun).performClick();
        Activity form = follow();
        fill(form, "京A12345");
        form.findViewById(R.id.submitBtn).performClick();
        settle();
        // Every other field is filled, so the missing licence photo alone stops the submit, and
        // nothing is stored.
        awaitToast("请上传行驶证照片");
        assertEquals(0, server.store.table("cars").size());
    }

    @Test
    public void aDriverAddsACarWithItsLicencePhoto() throws IOException {
        // This button opens the car form directly, and a successful save moves on to
        // MyCarPortActivity.
        Activity form = open(DRIVER, R.id.btn_add_car_driver);
        fill(form, "粤B88888");
        pickPhoto(form, R.id.xingshizheng);
        form.findViewById(R.id.submitBtn).performClick();
        settle();
        awaitToast("添加成功");
        assertTrue(follow() instanceof MyCarPortActivity);
        assertEquals("2", server.store.find("cars", "plate_no", "粤B88888").get("user_id").getAsString());
    }

    @Test
    public void aDriverEditsHisCarFromHisList() {
        JsonObject car = car("2", "粤B88888");
        Activity list = open(DRIVER, R.id.btn_car_driver);
        // The driver's list hides its add button, so cars are added only through the form opened
        // from the main screen.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.add_chenyun).getVisibility());
        row(list, 0).findViewById(R.id.btnEdit).performClick();
        Activity form = follow();
        // An edit from the driver's list opens the driver's form rather than AddCarActivity.
        assertTrue(form instanceof AddCarForDriverActivity);
        type(form, R.id.etv_phone, "13700000000");
        form.findViewById(R.id.submitBtn).performClick();
        settle();
        awaitToast("修改成功");
        assertEquals("13700000000", car.get("contact_phone").getAsString());
    }
}
