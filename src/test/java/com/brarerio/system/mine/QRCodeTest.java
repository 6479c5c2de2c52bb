/*
 * These tests cover the QR code screens. A user without a code binds an existing number or applies
 * for one. The doctor's own code shows its scan count. The scan list is filtered by a month picked
 * in a date dialog and paged. unowned() signs in as SHIPPER and starts the unowned screen
 * directly. The doctor's tests go through the "我的" page, where the entry leads to the own-code
 * screen or the unowned one depending on the server's qrcodes row.
 */
package com.brarerio.system.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarerio.system.R;
import com.brarerio.system.activity.QRDetailActivity;
import com.brarerio.system.activity.QROwnActivity;
import com.brarerio.system.activity.QRUnOwnedActivity;
import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;

/** Binding or applying for a QR code, the own code with its scan count, and the scans by month. */
public class QRCodeTest extends DoctorScreens {

    private static final String SHIPPER = "13800000001";

    private QRUnOwnedActivity unowned() {
        signIn(SHIPPER, "123456");
        return start(QRUnOwnedActivity.class);
    }

    @Test
    public void anExistingNumberIsBound() {
        QRUnOwnedActivity screen = unowned();
        type(screen, R.id.etvQR, "QR10002");
        screen.findViewById(R.id.bundeButton).performClick();
        settle();
        // Binding must set the code row's userId to 1, which the test expects for the signed-in
        // SHIPPER.
        assertEquals("1", server.store.find("qrcodes", "remark", "QR10002").get("userId").getAsString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnknownOrTakenNumberIsRefused() {
        // One screen is reused for all three refusals: an unknown number, a number already bound,
        // and a blank entry.
        QRUnOwnedActivity screen = unowned();
        type(screen, R.id.etvQR, "QR99999");
        screen.findViewById(R.id.bundeButton).performClick();
        awaitToast("二维码编号不存在");
        type(screen, R.id.etvQR, "QR10001");
        screen.findViewById(R.id.bundeButton).performClick();
        awaitToast("该二维码已被绑定");
        type(screen, R.id.etvQR, " ");
        screen.findViewById(R.id.bundeButton).performClick();
        awaitToast("请输入二维码");
    }

    @Test
    public void aNumberIsAppliedFor() {
        QRUnOwnedActivity screen = unowned();
        screen.findViewById(R.id.tvRequest).performClick();
        awaitToast("申请成功，客服在24小时内会联系您");
        assertEquals("1", server.store.table("qr_applies").get(0).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void aDoctorWithoutACodeIsOfferedToBindOrApply() {
        // Clearing the userId of the doctor's code makes the same entry open the unowned screen.
        server.store.find("qrcodes", "remark", "QR10001").add("userId", JsonNull.INSTANCE);
        assertEquals(QRUnOwnedActivity.class, open(minePage(DOCTOR), R.id.relay_qrown).getClass());
    }

    @Test
    public void theOwnCodeShowsItsScanCount() {
        QROwnActivity own = (QROwnActivity) open(minePage(DOCTOR), R.id.relay_qrown);
        View screen = own.getWindow().getDecorView();
        assertEquals("赵医生", text(screen, R.id.userName));
        assertEquals("渠道编码：QR10001", text(screen, R.id.pathNumber));
        assertEquals("已累计扫码  2", text(screen, R.id.allScanNum));
    }

    @Test
    public void scansAreListedByMonthAndPage() {
        Calendar may = Calendar.getInstance();
        may.set(2024, Calendar.MAY, 3, 9, 0);
        // Adds 11 scans of code QR10001 in May 2024, one minute apart, so May has more rows than
        // one page holds.
        for (int i = 0; i < 11; i++) {
            JsonObject scan = new JsonObject();
            scan.addProperty("remark", "QR10001");
            scan.addProperty("name", "家长" + i);
            scan.addProperty("type", "已关注");
            scan.addProperty("createTime", may.getTimeInMillis() + i * 60000L);
            server.store.insert("qr_scans", scan);
        }
        QRDetailActivity detail = (QRDetailActivity) open(minePage(DOCTOR), R.id.scanQR);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyView);
        detail.findViewById(R.id.tv_date).performClick();
        // pickDate takes a 1-based month. Only the month and year decide the filter, and the day
        // is ignored.
        pickDate(2024, 5, 20);
        assertEquals("2024年05月", text(detail.getWindow().getDecorView(), R.id.tv_date));
        // The first page of May holds 10 rows. The load-more, after two seconds pass, brings the
        // rest.
        assertEquals(10, list.getAdapter().getItemCount());
        ((XRefreshView) detail.findViewById(R.id.refershView)).startLoadMore();
        elapse(Duration.ofSeconds(2));
        assertEquals(12, list.getAdapter().getItemCount());
        detail.findViewById(R.id.tv_date).performClick();
        // Picking April replaces the list with April's scans and does not append them.
        pickDate(2024, 4, 20);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
