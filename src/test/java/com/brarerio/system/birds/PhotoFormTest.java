package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.brarerio.system.R;
import com.brarerio.system.activity.LoginActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * What the car and verification tests share: a photo picked from the gallery and uploaded, a
 * choice in a list popup, and a login whose next screen is kept.
 */
public abstract class PhotoFormTest extends LogisticsTest {

    /** Taps the photo, chooses the gallery and hands back a small PNG on disk, then waits for the upload. */
    protected void pickPhoto(Activity form, int photo) throws IOException {
        pickPhoto(form, photo, false);
    }

    /** The same, with the screen rebuilt while the gallery is open if asked; gives the screen in use. */
    protected Activity pickPhoto(Activity form, int photo, boolean rebuilt) throws IOException {
        form.findViewById(photo).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.file_bt).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        if (rebuilt) {
            form = recreate(form);
        }
        File file = new File(app.getCacheDir(), "photo.png");
        try (InputStream in = PhotoFormTest.class.getResourceAsStream("photo.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Dialog uploading = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 10000;
        while (uploading.isShowing() && System.currentTimeMillis() < end) {
            settle();
        }
        settle();
        return form;
    }

    /** Taps the field and chooses the row at this place in the list popup it opens. */
    protected void choose(Activity form, int field, int row) {
        form.findViewById(field).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView))
                .performItemClick(null, row, row);
    }

    /** Logs in through LoginActivity; gives the screen it opened. */
    protected Intent login(String phone) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, phone);
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        settle();
        return next();
    }
}
