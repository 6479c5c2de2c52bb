/*
 * Checks the wallet reached from row 0 of the member centre: the balance and membership state, the
 * running rank period, top-up through the two payment paths and the transaction list filtered by
 * dates. verifiedShipper() sets the shipper's balance and returns the user record, so tests can
 * add fields such as rank_id before opening the wallet. Payment tests check that a top-up leaves
 * money unchanged while each attempt adds a payment row, and the date test drives the real
 * DatePickerDialog and counts list rows after each choice.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.brarerio.system.R;
import com.brarerio.system.birds.service.ChongZhiActivity;
import com.brarerio.system.birds.service.PayChongzhiActivity;
import com.brarerio.system.birds.service.PayFailActivity;
import com.brarerio.system.birds.service.PayFailAliPayActivity;
import com.brarerio.system.birds.service.WallteActivity;
import com.brarerio.system.birds.service.WallteDetailActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class WalletTest extends MemberTestBase {

    /**
     * Row 0 of the member centre list opens the wallet.
     */
    private WallteActivity wallet() {
        tapRow(memberCentre(SHIPPER), R.id.listview, 0);
        return (WallteActivity) open();
    }

    @Test
    public void walletShowsBalanceAndMembershipState() {
        verifiedShipper("88.5");
        WallteActivity wallet = wallet();
        // A balance stored as "88.5" is shown with two decimals, "88.50".
        assertText("88.50", wallet, R.id.yue);
        assertText("未缴纳", wallet, R.id.isFinish);
        // Without a rank the rank line stays hidden.
        assertFalse(shown(wallet, R.id.inline));
    }

    @Test
    public void walletShowsTheRunningRank() {
        verifiedShipper("0").addProperty("rank_id", "101");
        // The expiry is three months from today, so the rank is still running whenever the test
        // runs.
        String end = LocalDate.now().plusMonths(3).toString();
        user(SHIPPER).addProperty("rank_start_date", "2024-01-01");
        user(SHIPPER).addProperty("rank_expire_date", end);
        WallteActivity wallet = wallet();
        assertTrue(shown(wallet, R.id.inline));
        // The period is shown as start, two dashes, end.
        assertText("2024-01-01--" + end, wallet, R.id.time);
    }

    @Test
    public void topUpByWechatOrAlipayStaysUnpaid() {
        verifiedShipper("10");
        WallteActivity wallet = wallet();
        click(wallet, R.id.chongzhi);
        ChongZhiActivity amount = (ChongZhiActivity) open();
        click(amount, R.id.borrow);
        // An empty amount is refused before the payment screen opens.
        awaitToast("请输入充值金额");
        type(amount, R.id.borrowMoney, "50");
        click(amount, R.id.borrow);
        PayChongzhiActivity pay = (PayChongzhiActivity) open();
        assertText("50", pay, R.id.needPayMoney);
        click(pay, R.id.submitBtn);
        open(); // WeChat answers to WXPayEntryActivity
        PayFailActivity wxFail = (PayFailActivity) open();
        assertText("充值", wxFail, R.id.payFromType);
        ((RadioGroup) pay.findViewById(R.id.pay_container)).check(R.id.ali_pay);
        click(pay, R.id.submitBtn);
        assertText("50", open(), R.id.amount);
        // Neither attempt pays, so the balance stays 10 while both attempts are recorded as
        // payments.
        assertEquals("10", user(SHIPPER).get("money").getAsString());
        assertEquals(2, server.store.table("payments").size());
    }

    @Test
    public void refusedTopUpShowsWhyOnTheAlipayPathToo() {
        verifiedShipper("10");
        click(wallet(), R.id.chongzhi);
        ChongZhiActivity amount = (ChongZhiActivity) open();
        // An amount of "0" passes the amount screen and is refused only at submit on the Alipay
        // path.
        type(amount, R.id.borrowMoney, "0");
        click(amount, R.id.borrow);
        PayChongzhiActivity pay = (PayChongzhiActivity) open();
        ((RadioGroup) pay.findViewById(R.id.pay_container)).check(R.id.ali_pay);
        click(pay, R.id.submitBtn);
        awaitToast("请输入正确的充值金额");
        assertNull(next());
    }

    @Test
    public void transactionsListedWithinTheChosenDates() {
        verifiedShipper("0");
        // One row dated in 2020 and one today, so the date filter has something to include and
        // exclude.
        String today = LocalDate.now() + " 10:00:00";
        for (String row : new String[]{
                "{\"user_id\":\"1\",\"source_type\":\"购买服务\",\"create_time\":\"2020-05-01 10:00:00\",\"remark\":\"\",\"original_money\":\"500\",\"change_money\":\"300\",\"money_type\":\"0\",\"current_money\":\"200\"}",
                "{\"user_id\":\"1\",\"source_type\":\"分销收入\",\"create_time\":\"" + today + "\",\"remark\":\"\",\"original_money\":\"200\",\"change_money\":\"20\",\"money_type\":\"1\",\"current_money\":\"220\"}"}) {
            server.store.insert("walletDetails", JsonParser.parseString(row).getAsJsonObject());
        }
        WallteActivity wallet = wallet();
        click(wallet, R.id.detail);
        WallteDetailActivity details = (WallteDetailActivity) open();
        // The default date range only shows today's row.
        assertEquals(1, rows(details, R.id.listView_ex));
        click(details, R.id.startTime);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2020, 0, 1) is 1 January 2020, which brings in the
        // 2020 row as well.
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, rows(details, R.id.listView_ex));
        click(details, R.id.endTime);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // (2020, 11, 31) is 31 December 2020, which leaves out today's row.
        picker.updateDate(2020, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, rows(details, R.id.listView_ex));
        assertText("2020年12月", details, R.id.endTime);
        android.view.View row = ((android.widget.ListView) details.findViewById(R.id.listView_ex)).getAdapter().getView(0, null, null);
        // With money_type "0" the change of 300 is shown as a spend, "-300".
        assertEquals("-300", ((android.widget.TextView) row.findViewById(R.id.tv_change_money)).getText().toString());
        assertNull(next());
    }
}
