/*
 * Checks the three verification flows, real name (the main-screen form and the approval form),
 * driver (two pages on one screen) and company, and how each stored record is shown on reopening.
 * Each test fills views with type(), choose(), pickPlace() or pickPhoto(), clicks the submit view,
 * calls settle() so the upload finishes, then reads the record back from server.store by user_id.
 * Phones map to user ids in the store: 13800000001 to "1", 13800000002 to "2" and 13800000003 to
 * "3". Refusal tests assert both the toast and that no record was stored.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.ApprovideInfoActivity;
import com.brarerio.system.activity.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;

/** Verification: real name (two forms), driver (two pages) and company, and what is shown after. */
public class VerificationTest extends PhotoFormTest {

    /**
     * The tests look up records of this phone under user_id "1".
     */
    private static final String SHIPPER = "13800000001";

    /**
     * Casts the view to TextView, so an id of another view type fails with a ClassCastException
     * rather than returning text.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the verification type chooser from the main screen and picks one. */
    private Activity verify(String phone, int type) {
        // open(phone, id) starts from the main screen for that phone and clicks the given button,
        // which here opens the chooser.
        Activity chooser = open(phone, R.id.btn_register_type);
        chooser.findViewById(type).performClick();
        // The chooser closes itself once a type is picked; follow() then starts the screen it
        // launched and returns it.
        assertTrue(chooser.isFinishing());
        return follow();
    }

    @Test
    public void realNameIsVerifiedWithTheIdPhoto() throws IOException {
        Activity form = open(SHIPPER, R.id.btn_real_name);
        type(form, R.id.realName, "张三");
        type(form, R.id.idCard, "110101199003077777");
        // The screen is rebuilt while the gallery is open, as when the phone is turned.
        form = pickPhoto(form, R.id.idPicture, true);
        form.findViewById(R.id.submit).performClick();
        settle();
        // A successful real-name submit sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        JsonObject auth = server.store.find("realnameAuths", "user_id", "1");
        assertEquals("张三", auth.get("real_name").getAsString());
        // Only the suffix is checked, since the stored picture name is made by the server.
        assertTrue(auth.get("id_card_picture").getAsString().endsWith(".jpg"));
    }

    @Test
    public void theApprovalFormSendsNameIdRefereeAndPhoto() throws IOException {
        signIn(SHIPPER, "123456");
        Activity form = start(ApprovideInfoActivity.class);
        type(form, R.id.etv_realName, "张三");
        type(form, R.id.etv_idcard, "110101199003077777");
        // The referee phone is the one field the refusal test below leaves out.
        type(form, R.id.etv_tj_phone, "13900000000");
        pickPhoto(form, R.id.linear_image);
        form.findViewById(R.id.bt_finish).performClick();
        settle();
        awaitToast("上传成功");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("13900000000", server.store.find("realnameAuths", "user_id", "1").get("referee_phone").getAsString());
    }

    @Test
    public void theApprovalFormRefusesAMissingField() throws IOException {
        signIn(SHIPPER, "123456");
        Activity form = start(ApprovideInfoActivity.class);
        type(form, R.id.etv_realName, "张三");
        type(form, R.id.etv_idcard, "110101199003077777");
        pickPhoto(form, R.id.linear_image);
        form.findViewById(R.id.bt_finish).performClick();
        settle();
        // Without the referee phone the form is refused and nothing is stored.
        awaitToast("请完善资料");
        assertNull(server.store.find("realnameAuths", "user_id", "1"));
    }

    @Test
    public void aDriverIsVerifiedOnTwoPagesAndThenReachesTheMainScreen() throws IOException {
        // Logging in as this driver leads straight to the driver verification screen, which
        // follow() opens.
        Activity form = follow(login("13800000003"));
        assertTrue(form instanceof VertifyDriverActivity);
        // The screen is rebuilt while the gallery is open; the photo still goes to the ID slot.
        form = pickPhoto(form, R.id.idPicture, true);
        // Option 0 of the company list is what is later stored as belong_company.
        choose(form, R.id.companyName, 0);
        type(form, R.id.realName, "王五");
        type(form, R.id.idCard, "11010119900307777X");
        form.findViewById(R.id.next_btn).performClick();
        // The second page is a hidden part of the same screen, shown only when the first page
        // passes.
        assertEquals(View.VISIBLE, form.findViewById(R.id.next).getVisibility());
        type(form, R.id.licensePlate, "京A12345");
        type(form, R.id.carIdentityNumber, "LSVAM4187C2184847");
        type(form, R.id.engine_number, "E123456");
        // Option 1 of the model list becomes car_model.
        choose(form, R.id.carModel, 1);
        type(form, R.id.contactPerson, "王五");
        type(form, R.id.phone, "13912345678");
        pickPhoto(form, R.id.vehicleLicensePicture);
        form.findViewById(R.id.submit).performClick();
        settle();
        assertTrue(form.isFinishing());
        JsonObject auth = server.store.find("driverAuths", "user_id", "3");
        assertEquals("顺达物流", auth.get("belong_company").getAsString());
        assertEquals("平板货车", auth.get("car_model").getAsString());
        // Once verified, logging in as the driver opens the main screen instead of the form.
        assertEquals(BirdsMainActivity.class.getName(), login("13800000003").getComponent().getClassName());
    }

    @Test
    public void aWrongIdNumberKeepsTheFirstPage() throws IOException {
        Activity form = follow(login("13800000003"));
        choose(form, R.id.companyName, 0);
        type(form, R.id.realName, "王五");
        // A ten-digit ID number is rejected before the second page is shown.
        type(form, R.id.idCard, "1101011990");
        pickPhoto(form, R.id.idPicture);
        form.findViewById(R.id.next_btn).performClick();
        awaitToast("请填写正确的身份证号");
        assertEquals(View.GONE, form.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void reopeningDriverVerificationShowsTheStoredData() {
        JsonObject auth = new JsonObject();
        // A complete driver record for user 2, the account behind 13800000002, with every field
        // the form shows.
        String[][] fields = {{"user_id", "2"}, {"belong_company", "顺达物流"}, {"real_name", "李四"},
                {"id_card", "11010119900307777X"}, {"id_card_picture", "5/id.jpg"}, {"license_plate", "粤B88888"},
                {"car_identify_number", "LSVAM4187C2184847"}, {"engine_number", "E1"}, {"car_model", "冷藏车"},
                {"contact_person", "李四"}, {"phone", "13912345678"}, {"vehicle_license_picture", "6/car.jpg"}};
        for (String[] f : fields) {
            auth.addProperty(f[0], f[1]);
        }
        server.store.insert("driverAuths", auth);
        Activity form = verify("13800000002", R.id.siji_btn);
        assertTrue(form instanceof VertifyDriverActivity);
        assertEquals("顺达物流", text(form, R.id.companyName));
        assertEquals("粤B88888", text(form, R.id.licensePlate));
        assertEquals("冷藏车", text(form, R.id.carModel));
        // The status line shows the approved state read from the stored record.
        assertEquals("审核通过", text(form, R.id.info));
    }

    @Test
    public void aCompanyIsVerifiedAndItsStateShown() throws IOException {
        Activity form = verify(SHIPPER, R.id.wuliu_btn);
        assertTrue(form instanceof VertifyWLActivity);
        type(form, R.id.companyName, "顺达物流有限公司");
        type(form, R.id.businessPlace, "北京市东城区");
        // Picks the first entry at each of the three levels; the submit below stores the three
        // names joined with "|".
        pickPlace(form.findViewById(R.id.porvince), 0, 0, 0);
        type(form, R.id.registerPlace, "东城区一号");
        type(form, R.id.registerNo, "91350100M000100Y43");
        type(form, R.id.corporation, "张三");
        type(form, R.id.fund, "100万");
        type(form, R.id.businessScope, "道路货物运输");
        pickPhoto(form, R.id.yyzz);
        form.findViewById(R.id.login_btn).performClick();
        settle();
        assertTrue(form.isFinishing());
        assertEquals("北京市|北京市|东城区", server.store.find("companyAuths", "user_id", "1").get("register_city").getAsString());
        // Reopening after a submit shows the approved state, the stored name and a disabled submit
        // button.
        Activity again = start(VertifyWLActivity.class);
        assertEquals("审核通过", text(again, R.id.info));
        assertEquals("顺达物流有限公司", text(again, R.id.companyName));
        assertFalse(again.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void aRefusedCompanyIsSentAgainWithItsRegion() {
        JsonObject auth = new JsonObject();
        String[][] fields = {{"user_id", "1"}, {"company_name", "顺达物流有限公司"}, {"register_no", "91350100M000100Y43"},
                {"register_place", "东城区一号"}, {"a_address", "北京市东城区"}, {"fund", "100万"}, {"corporation", "张三"},
                {"business_scope", "道路货物运输"}, {"license_file", "5/licence.jpg"},
                {"register_city", "北京市|北京市|东城区"}, {"r_address_code", "110101"}, {"audit_remark", "照片不清"}};
        for (String[] f : fields) {
            auth.addProperty(f[0], f[1]);
        }
        server.store.insert("companyAuths", auth);
        // Marks the user's company verification as refused, so the screen shows the stored audit
        // remark.
        server.store.find("users", "phone", SHIPPER).addProperty("company_auth_state", 3);
        Activity form = verify(SHIPPER, R.id.wuliu_btn);
        assertEquals("审核失败，原因为：照片不清", text(form, R.id.info));
        // Resubmitting without touching the form must keep the region read from the record.
        form.findViewById(R.id.login_btn).performClick();
        settle();
        assertTrue(form.isFinishing());
        assertEquals("北京市|北京市|东城区", server.store.find("companyAuths", "user_id", "1").get("register_city").getAsString());
    }

    @Test
    public void aWrongCreditCodeIsRefused() {
        Activity form = verify(SHIPPER, R.id.wuliu_btn);
        type(form, R.id.companyName, "顺达物流有限公司");
        type(form, R.id.businessPlace, "北京市东城区");
        pickPlace(form.findViewById(R.id.porvince), 0, 0, 0);
        type(form, R.id.registerPlace, "东城区一号");
        // A five-character credit code is refused at submit and no record is stored.
        type(form, R.id.registerNo, "12345");
        form.findViewById(R.id.login_btn).performClick();
        awaitToast("请输入正确社会信用代码");
        assertNull(server.store.find("companyAuths", "user_id", "1"));
    }
}
