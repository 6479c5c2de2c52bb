/*
 * Drives the member settings screens: logging out, setting and changing the pay password, changing
 * the login password and changing the phone number. Each test reaches its screen by tapping rows
 * from the member centre of SHIPPER, types into views and clicks, then checks toasts, the next
 * launched screen and the user record in server.store. The private helpers chain those taps, and
 * code() reads the verification code the server holds for a phone, so no test depends on a real
 * SMS.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarerio.system.R;
import com.brarerio.system.activity.ForgetPaswordActivity2;
import com.brarerio.system.activity.LoginActivity;
import com.brarerio.system.activity.SettingActivity;
import com.brarerio.system.activity.SplashActivity;
import com.brarerio.system.activity.UpdateInfoActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.birds.setting.PasswordManageActivity;
import com.brarerio.system.birds.setting.ResetPayNewPasswordActivity;
import com.brarerio.system.birds.setting.ResetPayPasswordActivity;
import com.brarerio.system.birds.setting.UsePhoneRestPasswordActivity;
import com.brarerio.system.birds.update.UpdatePhoneActivity;

import org.junit.Test;

public class SettingsTest extends MemberTestBase {

    /** Member centre → settings → password management. */
    private PasswordManageActivity passwords() {
        // Row 3 of the member centre list opens settings, and row 0 of the settings list opens
        // password management; each open() is cast to the screen it must be, so a wrong screen
        // fails with a ClassCastException.
        tapRow(memberCentre(SHIPPER), R.id.listview, 3);
        SettingActivity settings = (SettingActivity) open();
        tapRow(settings, R.id.list, 0);
        return (PasswordManageActivity) open();
    }

    /**
     * Builds on passwords(): row 1 of the password management list leads to the check of the
     * current pay password.
     */
    private ResetPayPasswordActivity payPassword() {
        PasswordManageActivity manage = passwords();
        tapRow(manage, R.id.list, 1);
        return (ResetPayPasswordActivity) open();
    }

    /**
     * Returns the code the server stored for that phone, or null when none was issued, which the
     * phone-change test relies on.
     */
    private String code(String phone) {
        return server.store.codeOf(phone);
    }

    @Test
    public void aLogoutLastsPastTheNextStart() {
        // Here row 1 of the settings list logs out and must open the login screen.
        tapRow(memberCentre(SHIPPER), R.id.listview, 3);
        tapRow(open(), R.id.list, 1);
        assertEquals(LoginActivity.class.getName(), open().getClass().getName());
        // The "isShowed" flag in the "guid" preferences is set before the splash restarts, and
        // after two seconds of simulated time the splash must still send the user to login.
        app.getSharedPreferences("guid", android.content.Context.MODE_PRIVATE).edit().putBoolean("isShowed", true).commit();
        start(SplashActivity.class);
        elapse(java.time.Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The stored token is read back as empty, so the logout survived the restart.
        assertEquals("", HealthyApplication.getInstance().mShared.getString("token", ""));
    }

    @Test
    public void setThePayPasswordWithAnSmsCode() {
        ResetPayPasswordActivity check = payPassword();
        click(check, R.id.preBtn);
        UsePhoneRestPasswordActivity sms = (UsePhoneRestPasswordActivity) open();
        assertText("138******01", sms, R.id.phone);
        // Prefixing "x" turns the real code into a wrong one, which must be refused with a toast.
        type(sms, R.id.etv_code, "x" + code(SHIPPER));
        click(sms, R.id.nextBtn);
        awaitToast("验证码错误");
        type(sms, R.id.etv_code, code(SHIPPER));
        click(sms, R.id.nextBtn);
        ResetPayNewPasswordActivity next = (ResetPayNewPasswordActivity) open();
        type(next, R.id.editPassword, "654321");
        click(next, R.id.submitBtn);
        awaitToast("支付密码设置成功");
        assertEquals("654321", user(SHIPPER).get("password2").getAsString());
        assertTrue(HealthyApplication.getInstance().mShared.getBoolean("isSetPassword2", false));
        // All three screens of the flow must close once the new pay password is saved.
        assertTrue(sms.isFinishing() && check.isFinishing() && next.isFinishing());
    }

    @Test
    public void changeThePayPasswordAfterCheckingTheCurrentOne() {
        // Gives the shipper a current pay password, so the check screen has something to compare
        // against.
        user(SHIPPER).addProperty("password2", "123456");
        ResetPayPasswordActivity check = payPassword();
        click(check, R.id.nextBtn);
        awaitToast("请输入支付密码");
        type(check, R.id.password, "111111");
        click(check, R.id.nextBtn);
        awaitToast("支付密码错误");
        // A wrong current password must leave no screen launched.
        assertNull(next());
        type(check, R.id.password, "123456");
        click(check, R.id.nextBtn);
        ResetPayNewPasswordActivity next = (ResetPayNewPasswordActivity) open();
        type(next, R.id.editPassword, "222222");
        click(next, R.id.submitBtn);
        assertEquals("222222", user(SHIPPER).get("password2").getAsString());
        // the check is good for one change only
        ResetPayNewPasswordActivity again = start(ResetPayNewPasswordActivity.class);
        type(again, R.id.editPassword, "333333");
        click(again, R.id.submitBtn);
        // The fresh screen, reached without a check, is refused and the password from the previous
        // change stays.
        awaitToast("请先验证原支付密码或手机号");
        assertEquals("222222", user(SHIPPER).get("password2").getAsString());
    }

    @Test
    public void changeTheLoginPasswordFromSettings() {
        PasswordManageActivity manage = passwords();
        tapRow(manage, R.id.list, 0);
        ForgetPaswordActivity2 form = (ForgetPaswordActivity2) open();
        // The form arrives with the signed-in phone already filled in.
        assertText(SHIPPER, form, R.id.etv_phone);
        click(form, R.id.tv_getCode);
        type(form, R.id.etv_code, code(SHIPPER));
        type(form, R.id.etv_password, "abc12345");
        type(form, R.id.etv_password2, "abc12345");
        click(form, R.id.bt_registe);
        // After the change the app must go back to the login screen.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("abc12345", user(SHIPPER).get("password").getAsString());
    }

    @Test
    public void changeThePhoneInTwoSteps() {
        MemberCenterActivity centre = memberCentre(SHIPPER);
        click(centre, R.id.edit);
        UpdateInfoActivity info = (UpdateInfoActivity) open();
        click(info, R.id.changePhone);
        UpdatePhoneActivity phone = (UpdatePhoneActivity) open();
        assertText(SHIPPER, phone, R.id.etv_phone);
        click(phone, R.id.tv_getCode);
        type(phone, R.id.etv_code, code(SHIPPER));
        click(phone, R.id.nextBtn);
        // linear2, the second step, appears only once the code for the old phone is accepted.
        assertTrue(shown(phone, R.id.linear2));
        type(phone, R.id.etv_phone_new, "13800000002");
        click(phone, R.id.tv_getCode_new);
        // No code is issued for 13800000002, a phone another test also signs in with, so asking
        // for it is refused.
        assertNull(code("13800000002"));
        type(phone, R.id.etv_phone_new, "13900000009");
        click(phone, R.id.tv_getCode_new);
        type(phone, R.id.etv_code_new, code("13900000009"));
        click(phone, R.id.nextBtn_new);
        assertTrue(phone.isFinishing());
        // The user record is now found under the new phone and none remains under the old one.
        assertEquals("13900000009", user("13900000009").get("phone").getAsString());
        assertNull(user(SHIPPER));
    }

    @Test
    public void wrongOldPhoneCodeKeepsTheFirstStep() {
        MemberCenterActivity centre = memberCentre(SHIPPER);
        click(centre, R.id.edit);
        click(open(), R.id.changePhone);
        UpdatePhoneActivity phone = (UpdatePhoneActivity) open();
        click(phone, R.id.tv_getCode);
        type(phone, R.id.etv_code, "x");
        click(phone, R.id.nextBtn);
        // With the wrong code "x" the second step must stay hidden.
        assertFalse(shown(phone, R.id.linear2));
    }
}
