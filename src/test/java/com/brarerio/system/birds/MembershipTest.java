/*
 * Covers buying a member rank: applying on MemberInfoActivity, paying from the balance with the
 * pay password, and the Alipay and WeChat routes, whose answers the test sets. rankScreen reaches
 * the rank screen through the centre and wallet as a user would. checkout skips straight to
 * PayMemberActivity by storing a passed application and building the ServicesInfo the rank screen
 * would pass. Outcomes are checked on the screen started next and on the shipper's balance,
 * rank_id and ranking_weight.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.brarerio.system.R;
import com.brarerio.system.birds.service.MemberInfoActivity;
import com.brarerio.system.birds.service.PayCompleteActivity;
import com.brarerio.system.birds.service.PayCompleteAliPayActivity;
import com.brarerio.system.birds.service.PayFailActivity;
import com.brarerio.system.birds.service.PayFailAliPayActivity;
import com.brarerio.system.birds.service.PayMemberActivity;
import com.brarerio.system.birds.service.WallteActivity;
import com.brarerio.system.infos.ServicesInfo;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;

public class MembershipTest extends MemberTestBase {

    /** From the wallet's "pay the fee" to the rank screen. */
    private MemberInfoActivity rankScreen() {
        tapRow(memberCentre(SHIPPER), R.id.listview, 0);
        WallteActivity wallet = (WallteActivity) open();
        click(wallet, R.id.goBuy);
        return (MemberInfoActivity) open();
    }

    /** The checkout of a rank as MemberInfoActivity opens it, after the application passed. */
    private PayMemberActivity checkout(String rankId, int level, String price) {
        server.store.insert("rankApplies", com.google.gson.JsonParser.parseString(
                "{\"user_id\":\"1\",\"rank_id\":\"" + rankId + "\"}").getAsJsonObject());
        signIn(SHIPPER, "123456");
        ServicesInfo info = new ServicesInfo();
        info.setPayFrom("buyVip");
        info.setNeedMoney(price + "/年");
        info.setId(rankId);
        info.setReferee_phone("");
        info.setTitle(level + "");
        return start(PayMemberActivity.class, new Intent(app, PayMemberActivity.class).putExtra("payInfo", info));
    }

    @Test
    public void applyForARankThenPayItFromTheBalance() {
        verifiedShipper("600");
        MemberInfoActivity ranks = rankScreen();
        assertText("1星会员权益：分成10.0%", ranks, R.id.fencheng);
        click(ranks, R.id.vip_L2);
        assertText("￥500", ranks, R.id.price);
        // The first submit and confirm file the application, which the toast reports as passed.
        // The same two steps then open the checkout.
        click(ranks, R.id.submitBtn);
        tapPopup(R.id.tv_sure);
        awaitToast("申请已通过，请缴纳会费");
        click(ranks, R.id.submitBtn);
        tapPopup(R.id.tv_sure);
        PayMemberActivity pay = (PayMemberActivity) open();
        assertText("二星会员", pay, R.id.vipLevel);
        click(pay, R.id.submitBtn);
        typePayPassword("123456");
        // Paying 500 from a balance of 600 leaves "100.00" and sets rank 102 with ranking_weight
        // 2. A balance payment ends on PayCompleteAliPayActivity.
        PayCompleteAliPayActivity done = (PayCompleteAliPayActivity) open();
        assertText("二星会员1年", done, R.id.payFromType);
        JsonObject u = user(SHIPPER);
        assertEquals("100.00", u.get("money").getAsString());
        assertEquals("102", u.get("rank_id").getAsString());
        assertEquals("2", u.get("ranking_weight").getAsString());
    }

    @Test
    public void rankCannotBeBoughtBeforeTheCompanyIsVerified() {
        // Auth state 1 lets the application be filed but not paid, so the second submit only
        // toasts that review is pending and starts no screen.
        user(SHIPPER).addProperty("company_auth_state", 1);
        signIn(SHIPPER, "123456");
        MemberInfoActivity ranks = start(MemberInfoActivity.class);
        click(ranks, R.id.submitBtn);
        tapPopup(R.id.tv_sure);
        awaitToast("申请已提交，请等待审核");
        click(ranks, R.id.submitBtn);
        awaitToast("会员申请审核中，企业认证通过后即可购买");
        assertNull(next());
    }

    @Test
    public void balancePaymentRefusedWhenBalanceIsShortOrPasswordWrong() {
        verifiedShipper("499");
        PayMemberActivity pay = checkout("102", 2, "500");
        click(pay, R.id.submitBtn);
        // The wrong password is refused first. With the right one, the 499 balance is still 1
        // short of 500. Neither refusal changes the balance or the rank.
        typePayPassword("654321");
        awaitToast("支付密码错误");
        click(pay, R.id.submitBtn);
        typePayPassword("123456");
        awaitToast("余额不足");
        assertNull(next());
        assertEquals("499", user(SHIPPER).get("money").getAsString());
        assertFalse(user(SHIPPER).has("rank_id"));
    }

    @Test
    public void unknownRefereeIsRefused() {
        verifiedShipper("600");
        MemberInfoActivity ranks = rankScreen();
        click(ranks, R.id.submitBtn);
        tapPopup(R.id.tv_sure);
        // No user has the referee phone typed here. The application still goes through to the
        // checkout, and the refusal comes only at payment.
        type(ranks, R.id.selectContact, "13912345678");
        click(ranks, R.id.submitBtn);
        tapPopup(R.id.tv_sure);
        PayMemberActivity pay = (PayMemberActivity) open();
        click(pay, R.id.submitBtn);
        typePayPassword("123456");
        awaitToast("推荐人不存在");
        assertFalse(user(SHIPPER).has("rank_id"));
    }

    @Test
    public void alipayAndWechatAnswerUnpaid() {
        // Nothing sets a pay result here, so Alipay and WeChat give the unpaid answers that
        // unpaid() restores after each test, and both routes end on failure screens.
        verifiedShipper("0");
        PayMemberActivity pay = checkout("101", 1, "200");
        ((RadioGroup) pay.findViewById(R.id.pay_container)).check(R.id.ali_pay);
        click(pay, R.id.submitBtn);
        PayFailAliPayActivity aliFail = (PayFailAliPayActivity) open();
        assertText("一星会员1年", aliFail, R.id.payFromType);
        ((RadioGroup) pay.findViewById(R.id.pay_container)).check(R.id.wechat_pay);
        click(pay, R.id.submitBtn);
        open(); // WeChat answers to WXPayEntryActivity
        // The entry screen opened above starts this failure screen, which shows the needMoney text
        // as the amount.
        PayFailActivity wxFail = (PayFailActivity) open();
        assertText("200/年", wxFail, R.id.amount);
        assertFalse(user(SHIPPER).has("rank_id"));
    }

    @Test
    public void billingSetPaidByTheTestReachesTheSuccessScreens() {
        verifiedShipper("0");
        // The Alipay result set here and ERR_OK make both routes reach their success screens.
        // unpaid() puts the unpaid answers back after the test.
        PayTask.setResultForTest("9000");
        WXAPIFactory.setPayErrCodeForTest(BaseResp.ErrCode.ERR_OK);
        PayMemberActivity pay = checkout("101", 1, "200");
        ((RadioGroup) pay.findViewById(R.id.pay_container)).check(R.id.ali_pay);
        click(pay, R.id.submitBtn);
        assertText("一星会员1年", open(), R.id.payFromType);
        ((RadioGroup) pay.findViewById(R.id.pay_container)).check(R.id.wechat_pay);
        click(pay, R.id.submitBtn);
        open();
        PayCompleteActivity wxDone = (PayCompleteActivity) open();
        assertText("一星会员1年", wxDone, R.id.payFromType);
    }
}
