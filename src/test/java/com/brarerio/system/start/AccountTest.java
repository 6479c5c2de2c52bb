package com.brarerio.system.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.StandInTest;
import com.brarerio.system.activity.ForgetPaswordActivity;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.activity.LoginActivity;
import com.brarerio.system.activity.RegisterActivity;
import com.brarerio.system.activity.SetEnableAccountActivity;
import com.brarerio.system.activity.SplashActivity;
import com.brarerio.system.birds.BirdsMainActivity;
import com.brarerio.system.birds.MemberCenterActivity;
import com.brarerio.system.birds.VertifyDriverActivity;

import org.junit.Test;

import java.time.Duration;

public class AccountTest extends StandInTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("birds", Context.MODE_PRIVATE);
    }

    /**
     * This expects a non-null intent; a test that expects no screen calls next() directly instead.
     */
    private String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * A null code means the code the store issued for the phone is typed; any other value is typed
     * as it is. Returns the next screen's intent, or null when no screen started, as the
     * wrong-code test asserts.
     */
    private Intent register(String phone, boolean driver, String code) {
        RegisterActivity form = start(RegisterActivity.class);
        type(form, R.id.etv_phone, phone);
        form.findViewById(R.id.tv_getCode).performClick();
        settle();
        // The role button picks the user type that the store later records (1 for a driver).
        form.findViewById(driver ? R.id.rb_driver : R.id.rb_company).performClick();
        type(form, R.id.etv_code, code != null ? code : server.store.codeOf(phone));
        type(form, R.id.companyName, "顺风物流");
        type(form, R.id.etv_password, "abc123");
        type(form, R.id.etv_password2, "abc123");
        form.findViewById(R.id.login_btn).performClick();
        settle();
        return next();
    }

    @Test
    public void aShipperRegistersAndReachesTheMemberCentre() {
        assertEquals(MemberCenterActivity.class.getName(), screen(register("13900000011", false, null)));
        assertEquals("顺风物流", server.store.find("users", "phone", "13900000011").get("company").getAsString());
        // A non-empty token in "birds" shows that registration also logged the shipper in.
        assertFalse(prefs().getString("token", "").isEmpty());
    }

    @Test
    public void aDriverRegistersAndIsSentToVerification() {
        assertEquals(VertifyDriverActivity.class.getName(), screen(register("13900000012", true, null)));
        assertEquals(1, server.store.find("users", "phone", "13900000012").get("type").getAsInt());
    }

    @Test
    public void aWrongCodeIsRefused() {
        assertNull(register("13900000013", false, "000000x"));
        awaitToast("验证码错误");
        // A refused code must leave no user row behind, not just show the toast.
        assertNull(server.store.find("users", "phone", "13900000013"));
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, phone);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_btn).performClick();
        settle();
        return login;
    }

    @Test
    public void aShipperLogsInToTheMainScreenAndIsNoGuest() {
        login("13800000001", "123456");
        assertEquals(BirdsMainActivity.class.getName(), screen(next()));
        // The default is true, so a missing key also fails this check; the login has to write
        // false explicitly.
        assertFalse(prefs().getBoolean("isTourist", true));
        assertEquals("13800000001", prefs().getString("phone", ""));
        assertEquals("1", prefs().getString("id", ""));
    }

    @Test
    public void anUnverifiedDriverIsSentToVerification() {
        login("13800000003", "123456");
        assertEquals(VertifyDriverActivity.class.getName(), screen(next()));
    }

    @Test
    public void aDriverUnderReviewIsToldSoAndStays() {
        // Setting driver_state to 1 on the stored user is enough to make login stop with the
        // review toast.
        server.store.find("users", "phone", "13800000003").addProperty("driver_state", 1);
        login("13800000003", "123456");
        awaitToast("您的资料正在审核中，请耐心等待");
        assertNull(next());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        login("13800000001", "bad");
        assertNull(next());
        awaitToast("手机号或密码错误");
    }

    @Test
    public void anEmptyPhoneIsRefused() {
        login("", "123456");
        awaitToast("手机号为空");
    }

    @Test
    public void aForgottenPasswordIsReset() {
        ForgetPaswordActivity form = start(ForgetPaswordActivity.class);
        type(form, R.id.etv_phone, "13800000001");
        form.findViewById(R.id.tv_getCode).performClick();
        settle();
        type(form, R.id.etv_code, server.store.codeOf("13800000001"));
        type(form, R.id.etv_password, "newpass1");
        type(form, R.id.etv_password2, "newpass1");
        form.findViewById(R.id.bt_registe).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), screen(next()));
        // Logging in with the new password proves that the reset reached the store, not just the
        // screen change.
        login("13800000001", "newpass1");
        assertEquals(BirdsMainActivity.class.getName(), screen(next()));
    }

    @Test
    public void anAccountIsActivatedOnTheNextStart() {
        signIn("13800000004", "123456");
        // details saved since: the next start shows them as the server has them
        server.store.find("users", "phone", "13800000004").addProperty("hospital", "固原市中医院");
        server.store.find("users", "phone", "13800000004").addProperty("name", "杨大夫");
        // With the guide marked as seen, the splash goes on to the account check instead of the
        // guide.
        app.getSharedPreferences("guid", Context.MODE_PRIVATE).edit().putBoolean("isShowed", true).commit();
        start(SplashActivity.class);
        // The two-second elapse lets the splash's delayed step run, after which follow() gives the
        // activation screen.
        elapse(Duration.ofSeconds(2));
        Activity activation = follow();
        assertTrue(activation instanceof SetEnableAccountActivity);
        assertEquals("固原市中医院", ((TextView) activation.findViewById(R.id.etv_setHospital)).getText().toString());
        assertEquals("杨大夫", ((TextView) activation.findViewById(R.id.etv_setName)).getText().toString());
        activation.findViewById(R.id.bt_setTrue).performClick();
        settle();
        assertEquals(HealthyMainActivity.class.getName(), screen(next()));
        assertTrue(prefs().getBoolean("isApproved", false));
        // Confirming activation marks the user activeType "2" in the store and saves isApproved
        // locally.
        assertEquals("2", server.store.find("users", "phone", "13800000004").get("activeType").getAsString());
    }
}
