package com.brarerio.system.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.StandInTest;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.activity.SetEnableAccountActivity;
import com.brarerio.system.fragment.MineFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Helpers of this area's tests: the doctor's "我的" page, photos, the date dialog, the server's rows. */
abstract class DoctorScreens extends StandInTest {

    static final String DOCTOR = "13800000004";

    /** The storage card is in (the bank card photo is compressed onto it). */
    @Before
    public void cardIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The "我的" tab of the doctor's main screen: signed in as phone and reached through the account
     * activation, as the app does; with no phone, a visitor's.
     */
    protected View minePage(String phone) {
        Activity main;
        if (phone != null) {
            signIn(phone, "123456");
            start(SetEnableAccountActivity.class).findViewById(R.id.bt_setTrue).performClick();
            settle();
            main = follow();
        } else {
            main = start(HealthyMainActivity.class);
        }
        tab(main, "我的");
        return MineFragment.getInstance().getView();
    }

    /** Taps the view and starts the screen it asks for. */
    protected Activity open(View page, int id) {
        page.findViewById(id).performClick();
        settle();
        return follow();
    }

    protected void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A small JPEG in the app's files, as a picked photo. */
    protected File photo(String name) throws Exception {
        File file = new File(app.getFilesDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the gallery the screen opened with this file. */
    protected void pickPhoto(Activity screen, File file) {
        Intent asked = next();
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Chooses the day in the date dialog the screen shows. */
    protected void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected JsonObject user(String phone) {
        return server.store.find("users", "phone", phone);
    }

    /** The content of the popup the screen showed last. */
    protected View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }
}
