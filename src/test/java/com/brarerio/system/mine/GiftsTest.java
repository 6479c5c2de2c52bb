/*
 * These tests cover the gift list and the doctor's points, a gift's detail page, and an exchange
 * whose address comes from the province popup. gifts() reaches the list through the "我的" page.
 * detail() taps a grid cell and follows the screen it starts. After an exchange, the server store
 * is checked for the new exchanges row, the doctor's lowered points and the gift's lowered stock.
 * Two tests bypass the detail page: one starts the confirm screen directly, and one changes the
 * balance on the server under an open list.
 */
package com.brarerio.system.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.R;
import com.brarerio.system.activity.ExchangeDetailActivity;
import com.brarerio.system.activity.ExchangeGiftsActivity;
import com.brarerio.system.activity.ExchangeSureActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The gift list with my points, a gift's detail, and an exchange to an address from area.json. */
public class GiftsTest extends DoctorScreens {

    private ExchangeGiftsActivity gifts() {
        return (ExchangeGiftsActivity) open(minePage(DOCTOR), R.id.relay_help);
    }

    /**
     * performItemClick with a null view still calls the grid's click listener for that position.
     * follow() then returns the screen it started.
     */
    private ExchangeDetailActivity detail(int position) {
        GridView grid = (GridView) gifts().findViewById(R.id.gridviewEx);
        grid.performItemClick(null, position, 0);
        return (ExchangeDetailActivity) follow();
    }

    @Test
    public void theGiftsAreListedWithMyPoints() {
        ExchangeGiftsActivity screen = gifts();
        assertEquals("200", text(screen.getWindow().getDecorView(), R.id.tv_scoreEx));
        assertEquals(3, ((GridView) screen.findViewById(R.id.gridviewEx)).getAdapter().getCount());
    }

    @Test
    public void aGiftIsShownInDetail() {
        ExchangeDetailActivity screen = detail(0);
        assertEquals("儿童绘本", text(screen.getWindow().getDecorView(), R.id.tv_title_type));
        assertEquals("精选儿童绘本一套", text(screen.getWindow().getDecorView(), R.id.tv_introduce));
        assertTrue(screen.findViewById(R.id.btn_exchange).isEnabled());
    }

    @Test
    public void tooFewPointsOrNoStockDisableTheButton() {
        // Cell 1 is expected to cost more than the doctor has, and cell 2 to have no stock. Each
        // case disables the button and shows its own label.
        Button dear = (Button) detail(1).findViewById(R.id.btn_exchange);
        assertFalse(dear.isEnabled());
        assertEquals("爱心不足", dear.getText().toString());
        Button gone = (Button) detail(2).findViewById(R.id.btn_exchange);
        assertFalse(gone.isEnabled());
        assertEquals("库存不足", gone.getText().toString());
    }

    @Test
    public void aGiftIsExchangedToAnAddressPickedFromTheAreaList() {
        ExchangeDetailActivity detail = detail(0);
        detail.findViewById(R.id.btn_exchange).performClick();
        ExchangeSureActivity sure = (ExchangeSureActivity) follow();
        assertEquals("礼品名称：儿童绘本", text(sure.getWindow().getDecorView(), R.id.tv_giftname));
        sure.findViewById(R.id.tv_province).performClick();
        ListView provinces = (ListView) popup().findViewById(R.id.listView);
        // Picking the first province fills the province field and also a county field, which the
        // next assertion checks is not empty.
        provinces.performItemClick(null, 0, 0);
        String province = text(sure.getWindow().getDecorView(), R.id.tv_province);
        assertFalse(province.isEmpty());
        assertFalse(text(sure.getWindow().getDecorView(), R.id.tv_country).isEmpty());
        type(sure, R.id.edt_name, "赵医生");
        type(sure, R.id.edt_phone, "13800000004");
        type(sure, R.id.edt_address, "人民路1号");
        sure.findViewById(R.id.btn_sure).performClick();
        settle();
        JsonObject exchange = server.store.table("exchanges").get(0).getAsJsonObject();
        assertEquals("g1", exchange.get("productId").getAsString());
        assertEquals(province, exchange.get("province").getAsString());
        // The expected values imply that one exchange takes 50 from the 200 points shown on the
        // list and one unit from the gift's stock.
        assertEquals("150", server.store.find("doctors", "userId", "4").get("xin").getAsString());
        assertEquals(4, server.store.find("gifts", "id", "g1").get("store").getAsInt());
        assertTrue(sure.isFinishing());
    }

    @Test
    public void anIncompleteAddressIsRefused() {
        // Starts the confirm screen directly with gift id g1, which skips the list and detail
        // pages. Only the name is typed, so the address is incomplete.
        Intent intent = new Intent(app, ExchangeSureActivity.class).putExtra("id", "g1");
        signIn(DOCTOR, "123456");
        ExchangeSureActivity sure = start(ExchangeSureActivity.class, intent);
        type(sure, R.id.edt_name, "赵医生");
        sure.findViewById(R.id.btn_sure).performClick();
        awaitToast("请完善信息");
        assertEquals(0, server.store.table("exchanges").size());
    }

    @Test
    public void theRowButtonFollowsTheCurrentBalance() {
        ExchangeGiftsActivity screen = gifts();
        // Lowers the doctor's points on the server after the list has loaded. The refresh then has
        // to fetch the new balance.
        server.store.find("doctors", "userId", "4").addProperty("xin", "40");
        ((XRefreshView) screen.findViewById(R.id.refershView)).startRefresh();
        settle();
        GridView grid = (GridView) screen.findViewById(R.id.gridviewEx);
        // Builds the row view for gift 0, which had enough points at 200, and taps its own
        // exchange button.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_exchange).performClick();
        awaitToast("爱心不足");
        // next() returning null shows that no confirm screen was started after the refusal.
        assertNull(next());
    }
}
