/*
 * Robolectric tests that open registration from the mine page, fill the company or driver
 * fragment, and check what the in-memory server store holds afterwards. askCode is the common
 * first step: it requests a code for a phone and types the code the store issued into the form,
 * along with a fixed password. Each test then submits and checks one of three things: the stored
 * user's type (0 for a company, 1 for a driver), the screen that follows, or a refusal toast.
 */
package com.brarerio.system.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.brarerio.system.R;
import com.brarerio.system.activity.RegisterActivity2;
import com.brarerio.system.activity.RegisterContentActivity;
import com.brarerio.system.birds.VertifyDriverActivity;
import com.brarerio.system.fragment.DriverFragment;
import com.brarerio.system.fragment.WuLiuZhuCeFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The company and driver registration pages, and the agreement. */
public class RegistrationTest extends DoctorScreens {

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    private void askCode(Fragment page, String phone) {
        type(page, R.id.etv_phone, phone);
        page.getView().findViewById(R.id.tv_getCode).performClick();
        // The code is read back from the store on the next line, so the request has to be handled
        // before that read.
        settle();
        type(page, R.id.etv_code, server.store.codeOf(phone));
        type(page, R.id.etv_password, "abc123");
    }

    /** The company signs up, then sends the approval form its popup offers; the form is stored for it. */
    @Test
    public void aCompanyRegistersAndSendsTheApprovalForm() throws Exception {
        open(minePage(null), R.id.tv_register);
        WuLiuZhuCeFragment page = WuLiuZhuCeFragment.getInstance();
        askCode(page, "13900000021");
        type(page, R.id.etv_qiye, "快运物流");
        type(page, R.id.etv_contact, "钱经理");
        type(page, R.id.etv_address, "上海");
        type(page, R.id.etv_address_detail, "浦东1号");
        // Submitting creates the user, and the page then shows a popup offering the approval form;
        // the two checks below depend on that order.
        page.getView().findViewById(R.id.login_btn).performClick();
        settle();
        JsonObject user = user("13900000021");
        assertEquals("快运物流", user.get("company").getAsString());
        assertEquals(0, user.get("type").getAsInt());
        assertTrue(shadowPopupShown());
        popup().findViewById(R.id.tv_sure).performClick();
        // follow() gives the form activity that the popup's sure button started, so the fields
        // below are typed into that form and not into the fragment.
        Activity form = follow();
        type(form, R.id.etv_realName, "钱经理");
        type(form, R.id.etv_idcard, "330102198001011234");
        type(form, R.id.etv_tj_phone, "13800000001");
        // The image area opens a second popup; its file button leads to the picker, and pickPhoto
        // hands a test photo back to the form.
        form.findViewById(R.id.linear_image).performClick();
        popup().findViewById(R.id.file_bt).performClick();
        pickPhoto(form, photo("licence"));
        // The upload shows a progress dialog, and waiting for it to close keeps the finish click
        // from going out before the photo is stored.
        until("the photo is uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        form.findViewById(R.id.bt_finish).performClick();
        settle();
        // The form is stored in realnameAuths against the id of the user created above, which ties
        // the approval to this company.
        JsonObject auth = server.store.find("realnameAuths", "user_id", user.get("id").getAsString());
        assertEquals("330102198001011234", auth.get("id_card").getAsString());
    }

    @Test
    public void aDriverRegistersOnTheSecondPage() {
        RegisterActivity2 screen = (RegisterActivity2) open(minePage(null), R.id.tv_register);
        screen.findViewById(R.id.tv_driver).performClick();
        settle();
        DriverFragment page = DriverFragment.getInstance();
        askCode(page, "13900000022");
        page.getView().findViewById(R.id.login_btn).performClick();
        settle();
        assertEquals(1, user("13900000022").get("type").getAsInt());
        assertEquals(VertifyDriverActivity.class.getName(), next().getComponent().getClassName());
        // After the driver registers, the verification screen is started and this registration
        // screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefused() {
        open(minePage(null), R.id.tv_register);
        DriverFragment page = DriverFragment.getInstance();
        // No code was requested for this phone, so whatever code is typed cannot match one the
        // store issued.
        type(page, R.id.etv_phone, "13900000023");
        type(page, R.id.etv_code, "000000x");
        type(page, R.id.etv_password, "abc123");
        page.getView().findViewById(R.id.login_btn).performClick();
        awaitToast("验证码错误");
    }

    @Test
    public void theAgreementIsShownAndClosed() {
        RegisterContentActivity agreement = (RegisterContentActivity) open(minePage(null), R.id.tv_register_content);
        agreement.findViewById(R.id.img_return).performClick();
        assertTrue(agreement.isFinishing());
    }

    private boolean shadowPopupShown() {
        // This reads the most recent popup window shown anywhere in the app, not only one shown by
        // this page.
        return org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().isShowing();
    }
}
