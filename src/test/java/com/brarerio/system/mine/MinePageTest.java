/*
 * These tests check what the doctor's "我的" page shows for a signed-in doctor and for a visitor,
 * and what the profile screen opened from the avatar does. Each test reaches its screen through
 * minePage. It then checks either the page's text views, the server's users row, the shared
 * preference copy of the profile, or the next intent started.
 */
package com.brarerio.system.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.brarerio.system.R;
import com.brarerio.system.activity.UpdateInfoActivity;
import com.brarerio.system.application.HealthyApplication;

import org.junit.Test;

/** The doctor's "我的" page and the profile screen. */
public class MinePageTest extends DoctorScreens {

    @Test
    public void myPageShowsTheProfile() {
        View page = minePage(DOCTOR);
        assertEquals("赵医生", text(page, R.id.tv_myName));
        assertEquals("一类医师", text(page, R.id.tv_doctype));
        assertEquals("200", text(page, R.id.tv_myLove));
        // Each expected value is the doctor's profile, points and order statistics as the page
        // shows them.
        assertEquals("2", text(page, R.id.tv_score));
        // 接单 and 好评 from the doctor's orders: two held, one with a good result
        assertEquals("2", text(page, R.id.tv_robNum));
        // Of the two held orders, one has a good result, so the good rating shows 1/2 as 50%.
        assertEquals("50%", text(page, R.id.tv_goodPingjia));
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_exchange).getVisibility());
    }

    @Test
    public void aVisitorIsAskedToLogIn() {
        // minePage(null) starts the main screen without signing in, so the page shows the visitor
        // state.
        View page = minePage(null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.is_tourist).getVisibility());
        page.findViewById(R.id.relay_bank).performClick();
        awaitToast("您还未登陆");
    }

    @Test
    public void theNameIsChanged() {
        UpdateInfoActivity profile = (UpdateInfoActivity) open(minePage(DOCTOR), R.id.img_myHead);
        assertEquals("赵医生", ((EditText) profile.findViewById(R.id.etv_name)).getText().toString());
        type(profile, R.id.etv_name, "赵大夫");
        profile.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("赵大夫", user(DOCTOR).get("name").getAsString());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aRefusedNameIsNotKept() {
        UpdateInfoActivity profile = (UpdateInfoActivity) open(minePage(DOCTOR), R.id.img_myHead);
        // A name of a single space counts as empty, so the screen refuses it and stays open.
        type(profile, R.id.etv_name, " ");
        profile.findViewById(R.id.submit).performClick();
        awaitToast("请输入姓名");
        assertFalse(profile.isFinishing());
        // The profile cached in shared preferences under allInfo must still hold the old name.
        assertEquals("赵医生", JSON.parseObject(
                HealthyApplication.getInstance().mShared.getString("allInfo", "")).getString("name"));
    }

    @Test
    public void theAvatarIsUploadedFromTheGallery() throws Exception {
        UpdateInfoActivity profile = (UpdateInfoActivity) open(minePage(DOCTOR), R.id.img_myHead);
        profile.findViewById(R.id.img_head).performClick();
        popup().findViewById(R.id.file_bt).performClick();
        pickPhoto(profile, photo("head"));
        // The avatar upload runs after the pick, so the test polls the server row until head_image
        // is filled.
        until("the avatar reaches the server", () -> !user(DOCTOR).get("head_image").getAsString().isEmpty());
        assertTrue(user(DOCTOR).get("head_image").getAsString().startsWith(server.url() + "/files/"));
    }

    @Test
    public void thePhoneIsChangedOnItsOwnScreen() {
        UpdateInfoActivity profile = (UpdateInfoActivity) open(minePage(DOCTOR), R.id.img_myHead);
        profile.findViewById(R.id.changePhone).performClick();
        // Only the intent's target is checked; the phone screen is not started.
        assertEquals(com.brarerio.system.birds.update.UpdatePhoneActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void myPublishedOpensWithItsThreeTabs() {
        android.app.Activity published = open(minePage(DOCTOR), R.id.relay_published);
        android.support.design.widget.TabLayout tabs = published.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        // Tab 1 uses a custom view, and its label is read from tv_appv.
        assertEquals("审核中", text(tabs.getTabAt(1).getCustomView(), R.id.tv_appv));
    }
}
