/*
 * Checks two ways the doctor's main screen ends a session. In the first, the server drops the
 * saved token, so the request made when the message tab opens gets the conflict answer. In the
 * second, every connection listener on the chat client is told of a disconnect with code 206. In
 * both, the latest dialog's positive button opens LoginActivity and finishes the main screen.
 */
package com.brarerio.system.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.activity.LoginActivity;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** A "403" answer (the session ended elsewhere): the conflict dialog logs out to LoginActivity. */
public class SessionConflictTest extends DoctorTest {

    @Test
    public void anEndedSessionShowsTheConflictDialogWhichReturnsToLogin() {
        HealthyMainActivity main = openMain();
        // The token is read from the birds preferences file; dropping it on the server makes the
        // next request with it fail.
        server.store.dropToken(app.getSharedPreferences("birds", Context.MODE_PRIVATE).getString("token", ""));
        tab(main, "消息");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logging out leaves no token saved in the preferences.
        assertEquals("", app.getSharedPreferences("birds", Context.MODE_PRIVATE).getString("token", ""));
        assertTrue(main.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSignInOnAnotherDeviceShowsItsDialogWhichReturnsToLogin() throws Exception {
        HealthyMainActivity main = openMain();
        // The listeners are read by reflection from the client's private field, as DoctorTest does
        // for chat listeners.
        Field kept = EMClient.class.getDeclaredField("connectionListeners");
        kept.setAccessible(true);
        for (EMConnectionListener listener : (List<EMConnectionListener>) kept.get(EMClient.getInstance())) {
            // Each registered listener gets the disconnect; settle then lets the dialog it posts
            // appear.
            listener.onDisconnected(206);
        }
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
