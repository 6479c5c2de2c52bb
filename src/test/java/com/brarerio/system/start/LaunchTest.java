/*
 * Tests what SplashActivity leads to. launch() starts it, moves the clock two seconds ahead and
 * returns the next screen's intent, which is null when the splash stops on a dialog. The "guid"
 * preference isShowed chooses between the guide and login, and a version row with a higher
 * android_code makes the splash ask to update first.
 */
package com.brarerio.system.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.StandInTest;
import com.brarerio.system.activity.GuidanceActivity;
import com.brarerio.system.activity.LoginActivity;
import com.brarerio.system.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LaunchTest extends StandInTest {

    private Intent launch() {
        start(SplashActivity.class);
        elapse(Duration.ofSeconds(2));
        return next();
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        Intent guide = launch();
        assertEquals(GuidanceActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is started with the intent the splash sent, so any extras it carries reach the
        // activity.
        GuidanceActivity activity = (GuidanceActivity) start(GuidanceActivity.class, guide);
        ViewPager pager = activity.findViewById(R.id.yinViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages; only there is the button expected to be visible.
        pager.setCurrentItem(3);
        settle();
        View go = null;
        // The pager keeps neighbouring pages as children too, so the loop picks the one whose
        // button is visible. If none is visible, go stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.yinBt);
            if (button.getVisibility() == View.VISIBLE) {
                go = button;
            }
        }
        go.performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Finishing the guide must set isShowed; this is what secondRunSkipsTheGuide relies on.
        assertTrue(app.getSharedPreferences("guid", Context.MODE_PRIVATE).getBoolean("isShowed", false));
    }

    @Test
    public void secondRunSkipsTheGuide() {
        app.getSharedPreferences("guid", Context.MODE_PRIVATE).edit().putBoolean("isShowed", true).commit();
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionAsksToUpdate() {
        // Raising the store's android_code to 99 makes the server report a newer build, named
        // "2.0" in the dialog.
        server.store.table("version").get(0).getAsJsonObject().addProperty("android_code", "99");
        server.store.table("version").get(0).getAsJsonObject().addProperty("android", "2.0");
        assertNull(launch());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("2.0"));
        // The neutral button leaves the update dialog and carries on to login.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }
}
