package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brarerio.system.R;
import com.brarerio.system.StandInTest;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the member centre, wallet and payment tests. */
public abstract class MemberTestBase extends StandInTest {

    static final String SHIPPER = "13800000001";

    @After
    public void unpaid() {
        PayTask.setResultForTest(null);
        WXAPIFactory.setPayErrCodeForTest(BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    /** The stand-in server's record of the user with this phone. */
    JsonObject user(String phone) {
        return server.store.find("users", "phone", phone);
    }

    /** A verified company with a balance and a pay password, as earlier use would leave it. */
    JsonObject verifiedShipper(String money) {
        JsonObject u = user(SHIPPER);
        u.addProperty("company_auth_state", 2);
        u.addProperty("money", money);
        u.addProperty("password2", "123456");
        return u;
    }

    /** Signs in and opens the member centre from the main screen. */
    MemberCenterActivity memberCentre(String phone) {
        signIn(phone, "123456");
        start(BirdsMainActivity.class).findViewById(R.id.btn_member).performClick();
        return (MemberCenterActivity) follow();
    }

    /** The screen the app starts next, once it has: some answers arrive on a worker thread. */
    Activity open() {
        Intent intent = next();
        for (int i = 0; intent == null && i < 20; i++) {
            settle();
            intent = next();
        }
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view of the popup window shown last. */
    void tapPopup(int id) {
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        settle();
    }

    /** Types the six digits into the pay password dialog shown last. */
    void typePayPassword(String password) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.payPassword)).setText(password);
        settle();
    }

    static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the row at position of a list, as a user would. */
    void tapRow(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    static int rows(Activity a, int listId) {
        return ((ListView) a.findViewById(listId)).getAdapter().getCount();
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void assertText(String expected, Activity a, int id) {
        assertEquals(expected, ((TextView) a.findViewById(id)).getText().toString());
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
