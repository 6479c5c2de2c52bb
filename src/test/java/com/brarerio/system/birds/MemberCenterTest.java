/*
 * Drives the member centre as the SHIPPER user, who signs in and reaches it from
 * BirdsMainActivity. Before the screen opens, each test changes that user's record in server.store
 * so the centre starts in a given state. The test then reads what the screen shows or which screen
 * it starts next. Where an action should last, it also checks the server record or reopens the
 * centre.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brarerio.system.R;
import com.brarerio.system.activity.LoginActivity;
import com.brarerio.system.activity.SettingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.birds.statics.VipDetailActivity;
import com.brarerio.system.birds.statics.VipIntroductionActivity;

import org.junit.Test;

public class MemberCenterTest extends MemberTestBase {

    @Test
    public void memberCentreShowsNameCompanyRankAndCredit() {
        user(SHIPPER).addProperty("company_auth_state", 2);
        // With ranking_weight 3 the test expects both stars vip_2 and vip_3 lit. With auth state 2
        // it expects the company line shown and the unverified label hidden.
        user(SHIPPER).addProperty("ranking_weight", "3");
        MemberCenterActivity centre = memberCentre(SHIPPER);
        assertText("张货主", centre, R.id.userName);
        assertText("顺达物流", centre, R.id.wuliu);
        assertTrue(shown(centre, R.id.wuliu_liner));
        assertFalse(shown(centre, R.id.unvertify));
        assertText("A", centre, R.id.credit_level);
        assertEquals(R.mipmap.staron, image(centre, R.id.vip_2));
        assertEquals(R.mipmap.staron, image(centre, R.id.vip_3));
        assertEquals(4, rows(centre, R.id.listview));
    }

    @Test
    public void applyForALoanRatingOnce() {
        MemberCenterActivity centre = memberCentre(SHIPPER);
        assertTrue(centre.findViewById(R.id.loanRatingApply).isEnabled());
        click(centre, R.id.loanRatingApply);
        awaitToast("申请成功");
        // The button stays disabled after a successful apply. Because the server keeps
        // ratingApplyState as "1", a freshly opened centre also shows it disabled, so the rating
        // can be asked for only once.
        assertFalse(centre.findViewById(R.id.loanRatingApply).isEnabled());
        assertEquals("1", user(SHIPPER).get("ratingApplyState").getAsString());
        assertFalse(memberCentre(SHIPPER).findViewById(R.id.loanRatingApply).isEnabled());
    }

    @Test
    public void unverifiedCompanyIsSentToVerificationInsteadOfTheWallet() {
        MemberCenterActivity centre = memberCentre(SHIPPER);
        assertText("未认证", centre, R.id.unvertify);
        // No company_auth_state is set, so the centre shows the unverified label, and row 0 starts
        // VertifyWLActivity rather than the wallet it opens in the membership tests.
        tapRow(centre, R.id.listview, 0);
        assertEquals(VertifyWLActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void memberRightsShownFromTheVipIntroduction() {
        user(SHIPPER).addProperty("rank_rights", "二星会员：推荐会员得20%分成");
        MemberCenterActivity centre = memberCentre(SHIPPER);
        click(centre, R.id.statics);
        VipIntroductionActivity intro = (VipIntroductionActivity) open();
        click(intro, R.id.member_introduction);
        VipDetailActivity detail = (VipDetailActivity) open();
        assertText("二星会员：推荐会员得20%分成", detail, R.id.member_introduction);
    }

    @Test
    public void logOutFromSettingsBackToLogin() {
        MemberCenterActivity centre = memberCentre(SHIPPER);
        // The token is read before logging out so the test can check afterwards that the server
        // has dropped it and the local copy is empty.
        String token = HealthyApplication.getInstance().mShared.getString("token", "");
        // Row 3 of the centre opens settings, and row 1 of settings logs out.
        tapRow(centre, R.id.listview, 3);
        SettingActivity settings = (SettingActivity) open();
        tapRow(settings, R.id.list, 1);
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", HealthyApplication.getInstance().mShared.getString("token", ""));
        assertNull(server.store.userByToken(token));
        assertTrue(centre.isFinishing());
    }
}
