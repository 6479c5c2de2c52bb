/*
 * Opens the doctor's main screen on its message tab and moves between MainMessageFragment's three
 * sub-tabs: orders in service (0), contacts (1) and notices (2). The tests match list rows to seed
 * orders and notices. They inject a chat message through DoctorTest.deliver to raise the unread
 * counts that HealthyMainActivity keeps in static maps. They check that opening a conversation or
 * a notice clears its dot, both on screen and in the server store. Each sub-tab switch settles
 * before rows are read, so the tab's load has answered.
 */
package com.brarerio.system.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.ChatActivity;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.activity.WebNoticeDetailActivity;
import com.brarerio.system.fragment.MainMessageFragment;
import com.brarerio.system.infos.Order;

import org.junit.Test;

/** The message page: orders in service, contacts and notices, with their unread dots. */
public class MessageTabsTest extends DoctorTest {

    /**
     * Each test here starts from this, so the message page is the one showing when lists are
     * looked up.
     */
    private HealthyMainActivity messages() {
        HealthyMainActivity main = openMain();
        tab(main, "消息");
        return main;
    }

    private void selectTab(int index) {
        // Settling after the select lets the chosen page's load reply arrive before its list is
        // read.
        MainMessageFragment.getInstance().tabLayout.getTabAt(index).select();
        settle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrdersInServiceAndTheContactsAreListedAndOpenTheirChat() {
        HealthyMainActivity main = messages();
        ListView serving = (ListView) main.findViewById(R.id.receive_list);
        assertEquals(1, serving.getAdapter().getCount());
        assertEquals("王先生", text(serving.getChildAt(0), R.id.message_name));
        assertEquals("不客气，有问题随时咨询", text(serving.getChildAt(0), R.id.message_text));
        selectTab(1);
        ListView contacts = (ListView) main.findViewById(R.id.ctListView);
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("陈女士", text(contacts.getChildAt(0), R.id.contacts_name_tv));
        assertEquals("非常满意", text(contacts.getChildAt(0), R.id.envolation));
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // 7005 is the seed order behind the single contact row, and the chat receives the whole
        // Order as a Serializable extra.
        assertEquals(7005, ((Order) chat.getSerializableExtra("orderDetail")).getId());
    }

    @Test
    public void aMessageAboutAnotherOrderRaisesItsDotAndOpeningThatConversationClearsIt() {
        HealthyMainActivity main = messages();
        ListView serving = (ListView) main.findViewById(R.id.receive_list);
        // The serving order's chat is opened first, so the message for 7005 concerns an order
        // other than the one on screen.
        serving.performItemClick(serving.getChildAt(0), 0, 0);
        follow();
        deliver("7005", "宝宝又起疹子了");
        // The contact unread map is keyed by order id, and one delivered message gives a count of
        // 1.
        assertEquals(1, (int) HealthyMainActivity.getContact_msg_unread_num().get(7005));
        assertEquals(View.VISIBLE, MainMessageFragment.getInstance().tv_contact_msg.getVisibility());
        // The dot on the main screen's message tab shows as well as the one on the contacts
        // sub-tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_message_dot).getVisibility());
        selectTab(1);
        ListView contacts = (ListView) main.findViewById(R.id.ctListView);
        View badge = contacts.getChildAt(0).findViewById(R.id.contacts_msg_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", ((TextView) badge).getText().toString());
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        follow();
        // The entry stays in the map at 0 rather than being removed; a missing entry would make
        // the int cast fail.
        assertEquals(0, (int) HealthyMainActivity.getContact_msg_unread_num().get(7005));
        assertEquals(View.GONE, contacts.getChildAt(0).findViewById(R.id.contacts_msg_num).getVisibility());
    }

    @Test
    public void aNoticeIsReadAndItsDotGoes() {
        HealthyMainActivity main = messages();
        // Both seed notices start unread.
        assertEquals(2, HealthyMainActivity.getNotice_ms_unread_num());
        assertEquals(View.VISIBLE, MainMessageFragment.getInstance().tv_notice_msg.getVisibility());
        selectTab(2);
        ListView notices = (ListView) main.findViewById(R.id.list_notice);
        assertEquals(2, notices.getAdapter().getCount());
        View newest = notices.getChildAt(0);
        assertEquals("春节期间值班安排", text(newest, R.id.tv_title));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.unread_message).getVisibility());
        notices.performItemClick(newest, 0, 0);
        settle();
        // Clicking hides the row's marker as INVISIBLE, not GONE, before the detail screen is even
        // followed.
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.unread_message).getVisibility());
        WebNoticeDetailActivity detail = (WebNoticeDetailActivity) follow();
        // The detail WebView loads the notice page for id 2 from the test server's base URL, so
        // the newest row is notice 2.
        assertEquals(server.url() + "/notice/page?id=2", shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl());
        // Pausing and resuming reloads the notices, so the count and dots below come from what the
        // server stored, not only from the click: the newest stays read and the other unread.
        mainScreen.pause().resume();
        settle();
        assertEquals(1, HealthyMainActivity.getNotice_ms_unread_num());
        assertEquals(View.INVISIBLE, notices.getChildAt(0).findViewById(R.id.unread_message).getVisibility());
        assertEquals(View.VISIBLE, notices.getChildAt(1).findViewById(R.id.unread_message).getVisibility());
        // Exactly one read record exists for notice 2.
        assertTrue(server.store.where("notice_reads", "notice", "2").size() == 1);
    }
}
