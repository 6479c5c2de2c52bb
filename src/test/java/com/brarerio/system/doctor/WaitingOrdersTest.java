/*
 * Works RobFragment's waiting-order list on the doctor's main screen against seed orders, checking
 * the row count, the badge in HealthyMainActivity.waittingTotalNum and the row text. An order is
 * taken either by tapping its row, which grabs it and opens its chat, or by opening its detail
 * screen and accepting there. Some tests pause and resume the main screen to refill the list, or
 * close it while a request is in flight, to check that late replies neither duplicate rows nor
 * open a chat. Results are read from the next started intent and from the order's state in the
 * server store.
 */
package com.brarerio.system.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.ChatActivity;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.activity.WaitingDetilActivity;
import com.brarerio.system.infos.Order;

import org.junit.Test;

/** Waiting orders (RobFragment): listed with the badge, grabbed, or opened and accepted. */
public class WaitingOrdersTest extends DoctorTest {

    private ListView waitingList(HealthyMainActivity main) {
        // The list lives on the rob tab, so the tab is switched before the view is looked up.
        tab(main, "抢单");
        return (ListView) main.findViewById(R.id.rob_list);
    }

    private int orderOf(Intent chat) {
        // The chat intent carries the order as a Serializable under orderDetail; only its id is
        // compared.
        return ((Order) chat.getSerializableExtra("orderDetail")).getId();
    }

    @Test
    public void theWaitingOrdersAreListedWithTheirCount() {
        HealthyMainActivity main = openMain();
        ListView list = waitingList(main);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, HealthyMainActivity.waittingTotalNum.getVisibility());
        assertEquals("3", HealthyMainActivity.waittingTotalNum.getText().toString());
        // Newest first; a question with a dot in it ("38.5度") is shown as it is.
        View oldest = list.getAdapter().getView(2, null, list);
        assertEquals("宝宝发烧38.5度，需要去医院吗？", ((TextView) oldest.findViewById(R.id.content)).getText().toString());
        assertEquals("男孩 2岁", ((TextView) oldest.findViewById(R.id.baby)).getText().toString());
        // Two refreshes in flight at once: the later reply replaces the rows, it doesn't add to them.
        mainScreen.pause().resume();
        mainScreen.pause().resume();
        settle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3", HealthyMainActivity.waittingTotalNum.getText().toString());
    }

    @Test
    public void anOrderThatCannotBeReadEndsTheListAndTheCountFollows() {
        // Removing labelName makes order 7002 unreadable when the list is parsed.
        server.store.find("orders", "id", "7002").remove("labelName");
        HealthyMainActivity main = openMain();
        ListView list = waitingList(main);
        // Newest first, 7002 is the middle of three orders; parsing stops there, so only 7003 is
        // listed and the badge reads 1, not 3.
        assertEquals(1, list.getAdapter().getCount());
        // One row is still a non-empty list, so the empty picture stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rob_image_empty).getVisibility());
        assertEquals("1", HealthyMainActivity.waittingTotalNum.getText().toString());
    }

    @Test
    public void anOrderIsGrabbedAndItsChatOpens() {
        ListView list = waitingList(openMain());
        // Row 0 is the newest waiting order, 7003.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The list is refilled while the grab is in flight; the chat is still the tapped order's.
        mainScreen.pause().resume();
        settle();
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(7003, orderOf(chat));
        // The grab changed the stored order's state to serving.
        assertEquals("serving", state("7003"));
    }

    @Test
    public void aGrabAnsweredAfterTheMainScreenClosedOpensNothing() {
        ListView list = waitingList(openMain());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Closing the main screen before settle makes the grab's answer arrive after the screen is
        // gone.
        closeMain();
        settle();
        assertNull(next());
        // The server still took the order; only the chat launch is skipped.
        assertEquals("serving", state("7003"));
    }

    @Test
    public void anOrderTakenMeanwhileIsRefused() {
        ListView list = waitingList(openMain());
        // Marking 7003 as serving first makes the grab meet an order already taken.
        server.store.find("orders", "id", "7003").addProperty("state", "serving");
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        awaitToast("该订单已被其他医生接走");
        assertNull(next());
    }

    @Test
    public void anOrderIsOpenedAndAccepted() {
        ListView list = waitingList(openMain());
        // rel_rob inside row 1 opens the detail of order 7002 instead of grabbing it.
        list.getChildAt(1).findViewById(R.id.rel_rob).performClick();
        WaitingDetilActivity detail = (WaitingDetilActivity) follow();
        assertEquals("朵朵爸爸", ((TextView) detail.findViewById(R.id.waiting_detail_name_tv)).getText().toString());
        detail.findViewById(R.id.waiting_detail_accept_order).performClick();
        settle();
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(7002, orderOf(chat));
        assertEquals("serving", state("7002"));
        // Accepting also finishes the detail screen as the chat starts.
        assertTrue(detail.isFinishing());
    }
}
