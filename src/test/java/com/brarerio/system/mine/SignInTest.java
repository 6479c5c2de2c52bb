/*
 * Tests the sign-in screen opened from the doctor's mine page, checked against the sign records
 * for user "4" in the store. signedDaysAgo plants an earlier record, so the streak label starts at
 * day 1; one sign-in then adds a record and the label moves to day 2.
 */
package com.brarerio.system.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarerio.system.R;
import com.brarerio.system.activity.SinginActivity;
import com.brarerio.system.application.HealthyApplication;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The daily sign-in: the streak, one sign-in a day. */
public class SignInTest extends DoctorScreens {

    private SinginActivity signInScreen() {
        return (SinginActivity) open(minePage(DOCTOR), R.id.relay_singin);
    }

    private void signedDaysAgo(int days) {
        JsonObject sign = new JsonObject();
        sign.addProperty("userId", "4");
        // Writing 24L makes the product long: with int arithmetic, 25 days is 2,160,000,000 ms,
        // which passes 2,147,483,647 and wraps negative.
        sign.addProperty("time", System.currentTimeMillis() - days * 24L * 3600 * 1000);
        server.store.insert("signs", sign);
    }

    @Test
    public void aDoctorSignsInOnceADay() {
        signedDaysAgo(1);
        SinginActivity screen = signInScreen();
        assertEquals("第 1 天", text(screen.getWindow().getDecorView(), R.id.tv_singin));
        screen.findViewById(R.id.btn_singin).performClick();
        settle();
        assertEquals("第 2 天", text(screen.getWindow().getDecorView(), R.id.tv_singin));
        assertFalse(screen.findViewById(R.id.btn_singin).isEnabled());
        assertEquals(2, server.store.where("signs", "userId", "4").size());
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() {
        SinginActivity screen = signInScreen();
        screen.findViewById(R.id.btn_singin).performClick();
        // Two clicks are made with no settle between them; the second must still be refused, and
        // only one record may be stored.
        screen.findViewById(R.id.btn_singin).performClick();
        awaitToast("今天已签到");
        assertEquals(1, server.store.where("signs", "userId", "4").size());
    }

    @Test
    public void aNewDayOpensTheButtonAgain() {
        // The stored flag already says signed in, yet a record from yesterday must leave the
        // button enabled, so the flag alone does not decide.
        HealthyApplication.getInstance().editor_login.putBoolean("isSingin", true).commit();
        signedDaysAgo(1);
        SinginActivity screen = signInScreen();
        assertTrue(screen.findViewById(R.id.btn_singin).isEnabled());
    }
}
