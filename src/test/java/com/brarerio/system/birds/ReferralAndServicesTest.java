/*
 * Covers the money paths around buying a rank: the referrer's share when a buyer names it, and no
 * share for a referrer without a rank. It also covers paying a service order, loading more
 * services, and the purchased-services and loan screens. Users are prepared by editing their
 * server records, and balances are read back from those records after each payment.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.birds.service.MemberInfoActivity;
import com.brarerio.system.birds.service.MyServiceActivity;
import com.brarerio.system.birds.service.PayCompleteAliPayActivity;
import com.brarerio.system.birds.service.PayMemberActivity;
import com.brarerio.system.birds.statics.MoneyDetalActivity;
import com.brarerio.system.birds.statics.TuiJianActivity;
import com.brarerio.system.birds.statics.VipDetailActivity;
import com.brarerio.system.birds.statics.VipIntroductionActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

public class ReferralAndServicesTest extends MemberTestBase {

    private static final String BUYER = "13800000004";

    /**
     * Builds a row view from the adapter rather than from the laid-out list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void referrerEarnsItsShareAndSeesTheReferredCompany() {
        JsonObject referrer = user(SHIPPER);
        referrer.addProperty("rank_id", "101");
        // A rank that expires in six months keeps the referrer a current member, and the share
        // depends on that.
        referrer.addProperty("rank_expire_date", LocalDate.now().plusMonths(6).toString());
        JsonObject buyer = user(BUYER);
        buyer.addProperty("company_auth_state", 2);
        buyer.addProperty("money", "1000");
        buyer.addProperty("password2", "123456");

        // the buyer names the referrer when buying a rank (VIP rights → pay the fee)
        MemberCenterActivity centre = memberCentre(BUYER);
        click(centre, R.id.statics);
        click(open(), R.id.member_introduction);
        click((VipDetailActivity) open(), R.id.vip_jioafei);
        MemberInfoActivity ranks = (MemberInfoActivity) open();
        click(ranks, R.id.vip_L3);
        click(ranks, R.id.submitBtn);
        tapPopup(R.id.tv_sure);
        // The referrer is named by phone on the rank screen before the second submit sends the
        // application.
        type(ranks, R.id.selectContact, SHIPPER);
        click(ranks, R.id.submitBtn);
        tapPopup(R.id.tv_sure);
        PayMemberActivity pay = (PayMemberActivity) open();
        click(pay, R.id.submitBtn);
        typePayPassword("123456");
        // The success screen is opened only so the flow finishes; its content is not checked.
        open();

        // 一星 referrer: 10% of the 1000 fee
        assertEquals("100.00", user(SHIPPER).get("money").getAsString());
        MemberCenterActivity mine = memberCentre(SHIPPER);
        click(mine, R.id.statics);
        VipIntroductionActivity intro = (VipIntroductionActivity) open();
        click(intro, R.id.my_fenxiao);
        TuiJianActivity referred = (TuiJianActivity) open();
        // The referral screen shows the same 100.00 that reached the balance and lists the buyer
        // by phone. Its detail screen shows the share as +100.00.
        assertText("100.00", referred, R.id.money);
        ListView list = referred.findViewById(R.id.listView_ex);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(BUYER, ((TextView) row(list, 0).findViewById(R.id.tv_company)).getText().toString());
        click(referred, R.id.detail);
        MoneyDetalActivity income = (MoneyDetalActivity) open();
        list = income.findViewById(R.id.listView_ex);
        assertEquals("+100.00", ((TextView) row(list, 0).findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void noShareForAReferrerWhoIsNotAMember() {
        JsonObject shipper = verifiedShipper("500");
        // The approved application for rank 101 lets the first submit go straight to checkout.
        server.store.insert("rankApplies", com.google.gson.JsonParser.parseString(
                "{\"user_id\":\"1\",\"rank_id\":\"101\"}").getAsJsonObject());
        tapRow(memberCentre(SHIPPER), R.id.listview, 0);
        click(open(), R.id.goBuy);
        MemberInfoActivity ranks = (MemberInfoActivity) open();
        // The buyer named here holds no rank, so it earns no share.
        type(ranks, R.id.selectContact, BUYER);
        click(ranks, R.id.submitBtn);
        tapPopup(R.id.tv_sure);
        click(open(), R.id.submitBtn);
        typePayPassword("123456");
        // The 200 fee of rank 101 leaves 300.00 of the 500. The referee is still saved on the
        // shipper, but no distribution row is written and the buyer's record gains no money.
        assertEquals("300.00", shipper.get("money").getAsString());
        assertEquals("4", shipper.get("referee_id").getAsString());
        assertEquals(0, server.store.table("distributions").size());
        assertFalse(user(BUYER).has("money"));
    }

    @Test
    public void payAServiceOrderFromMyServices() {
        verifiedShipper("400");
        // Row 1 of the member centre opens my services, which holds two orders before any are
        // added.
        tapRow(memberCentre(SHIPPER), R.id.listview, 1);
        MyServiceActivity services = (MyServiceActivity) open();
        ListView list = services.findViewById(R.id.listView_ex);
        assertEquals(2, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.tv_pay).performClick();
        PayMemberActivity pay = (PayMemberActivity) open();
        // For a service payment, the checkout hides the member options.
        assertEquals(View.GONE, pay.findViewById(R.id.member_pay).getVisibility());
        click(pay, R.id.submitBtn);
        typePayPassword("123456");
        PayCompleteAliPayActivity done = (PayCompleteAliPayActivity) open();
        assertText("购买服务", done, R.id.payFromType);
        // The balance goes from 400 to 100.00, and the paid order leaves the list, so 1 of the 2
        // rows remains.
        assertEquals("100.00", user(SHIPPER).get("money").getAsString());
        assertEquals(1, start(MyServiceActivity.class).<ListView>findViewById(R.id.listView_ex).getAdapter().getCount());
    }

    @Test
    public void loadingMoreServicesAsksForTheNextPage() {
        verifiedShipper("0");
        // Ten more orders on top of the two already held make 12, and the first page shows 10 of
        // them.
        for (int i = 0; i < 10; i++) {
            server.store.insert("serviceOrders", com.google.gson.JsonParser.parseString(
                    "{\"user_id\":\"1\",\"title\":\"代理记账" + i + "\",\"price\":\"10\",\"remark\":\"\",\"state\":\"0\"}").getAsJsonObject());
        }
        tapRow(memberCentre(SHIPPER), R.id.listview, 1);
        MyServiceActivity services = (MyServiceActivity) open();
        assertEquals(10, rows(services, R.id.listView_ex));
        services.<com.andview.refreshview.XRefreshView>findViewById(R.id.refreshView_ex).startLoadMore();
        // The clock is moved forward so the load-more round completes before the rows are counted.
        elapse(java.time.Duration.ofMillis(1600));
        assertEquals(12, rows(services, R.id.listView_ex));
    }

    @Test
    public void purchasedServicesAndTheLoanConfirmation() {
        signIn(SHIPPER, "123456");
        BirdsMainActivity main = start(BirdsMainActivity.class);
        click(main, R.id.btn_has_buy_service);
        HasBuyServiceActivity bought = (HasBuyServiceActivity) open();
        assertEquals(3, bought.<android.widget.GridView>findViewById(R.id.gridService).getAdapter().getCount());
        click(main, R.id.btn_borrow);
        SureBorrowActivity borrow = (SureBorrowActivity) open();
        // The loan confirmation shows ￥5000. Confirming leads to a success screen that closes when
        // its own button is tapped.
        assertText("￥5000", borrow, R.id.amount);
        click(borrow, R.id.submitBtn);
        BorrowSuccessActivity success = (BorrowSuccessActivity) open();
        click(success, R.id.submitBtn);
        assertTrue(success.isFinishing());
    }
}
