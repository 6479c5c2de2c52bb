/*
 * Drives chat between two seed users through the board's cargo-post screens, checking each step
 * against the server's im_messages and im_sessions tables. chatFromPost signs in as the sender and
 * opens a chat from the other user's post, sessions signs in and opens the session list from the
 * main screen, and send types, taps send and settles. Rows are built through each list's adapter
 * and chat text is compared in display order. The session list polls its first page and the chat
 * loads older pages after a delay, so elapse advances the clock before those reads.
 */
package com.brarerio.system.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.R;
import com.brarerio.system.StandInTest;
import com.brarerio.system.activity.BirdsChatActivity;
import com.brarerio.system.birds.BirdsMainActivity;
import com.brarerio.system.birds.HomeDetailCargoActivity;
import com.brarerio.system.birds.MsgListActivity;
import com.brarerio.system.infos.HomeListInfo;
import com.brarerio.system.infos.Order;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Messages between users: chat from a board post, the session list, answers, paging, deletes. */
public class MessagesTest extends StandInTest {

    private static final String A = "13800000001";
    private static final String B = "13800000002";

    @Test
    public void sendsFromBoardPostAndRefusesEmptyText() {
        BirdsChatActivity chat = chatFromPost(A, B);
        // Empty text is refused on the screen, so nothing reaches the table.
        send(chat, "");
        assertEquals("请输入内容", toast());
        assertEquals(0, server.store.table("im_messages").size());

        send(chat, "货还在吗");
        assertEquals(1, server.store.table("im_messages").size());
        assertEquals(listOf("货还在吗"), texts(chat.getListView()));
        // A sent message empties the input.
        assertEquals("", ((TextView) chat.findViewById(R.id.msg_input)).getText().toString());
    }

    @Test
    public void sessionListShowsUnreadAndOpeningReadsIt() {
        BirdsChatActivity chat = chatFromPost(A, B);
        send(chat, "一");
        send(chat, "二");

        // The receiver sees one session with both messages counted unread and the latest as its
        // preview.
        MsgListActivity list = sessions(B);
        View row = row(list.findViewById(R.id.listView_ex), 0);
        assertEquals("2", text(row, R.id.message_unread_text));
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_unread_text).getVisibility());
        assertEquals("二", text(row, R.id.message_text));

        // parentPanel is the row's tap area that opens the conversation.
        row.findViewById(R.id.parentPanel).performClick();
        BirdsChatActivity opened = (BirdsChatActivity) follow();
        assertEquals(listOf("一", "二"), texts(opened.getListView()));
        elapse(Duration.ofSeconds(10)); // the list polls its first page
        row = row(list.findViewById(R.id.listView_ex), 0);
        // After the poll, opening the chat has marked the session read, so the count is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.message_unread_text).getVisibility());
    }

    @Test
    public void answerReachesTheSender() {
        send(chatFromPost(A, B), "几点装货");
        MsgListActivity list = sessions(B);
        row(list.findViewById(R.id.listView_ex), 0).findViewById(R.id.parentPanel).performClick();
        send((BirdsChatActivity) follow(), "明早八点");

        list = sessions(A);
        View row = row(list.findViewById(R.id.listView_ex), 0);
        assertEquals("明早八点", text(row, R.id.message_text));
        // Only the answer is unread for the first user; their own message is not counted.
        assertEquals("1", text(row, R.id.message_unread_text));
        row.findViewById(R.id.parentPanel).performClick();
        ListView talk = ((BirdsChatActivity) follow()).getListView();
        assertEquals(listOf("几点装货", "明早八点"), texts(talk));
        // Seen by the first user, their own message sits right and the answer left.
        assertEquals(Gravity.RIGHT, side(row(talk, 0)));
        assertEquals(Gravity.LEFT, side(row(talk, 1)));
    }

    @Test
    public void deletesSession() {
        send(chatFromPost(A, B), "你好");
        MsgListActivity list = sessions(B);
        // btnDelete is the delete button inside the session row.
        row(list.findViewById(R.id.listView_ex), 0).findViewById(R.id.btnDelete).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertEquals(0, ((ListView) list.findViewById(R.id.listView_ex)).getAdapter().getCount());
        // A delete removes only the deleting user's session; the other user's stays.
        assertEquals(0, server.store.where("im_sessions", "user_id", userId(B)).size());
        assertEquals(1, server.store.where("im_sessions", "user_id", userId(A)).size());

        elapse(Duration.ofSeconds(10));
        // After the next poll the empty-list picture shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.img_noexchange).getVisibility());
    }

    @Test
    public void olderPagesGoAboveInOrder() {
        BirdsChatActivity chat = chatFromPost(A, B);
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            send(chat, "m" + i);
            all.add("m" + i);
        }
        // The chat opens on the latest ten messages: of twelve sent, m3 to m12, which is
        // all.subList(2, 12).
        assertEquals(all.subList(2, 12), texts(chat.getListView()));
        ((XRefreshView) chat.findViewById(R.id.refreshView_ex)).startLoadMore();
        // 1600 ms lets the delayed older-page load finish, and the two older messages go above in
        // order.
        elapse(Duration.ofMillis(1600));
        assertEquals(all, texts(chat.getListView()));

        send(chat, "m13");
        all.add("m13");
        ((XRefreshView) chat.findViewById(R.id.refreshView_ex)).startLoadMore();
        elapse(Duration.ofMillis(1600));
        assertEquals(all, texts(chat.getListView()));
    }

    @Test
    public void newMessageAfterDeleteCountsOnlyItself() {
        BirdsChatActivity chat = chatFromPost(A, B);
        send(chat, "旧");
        MsgListActivity list = sessions(B);
        row(list.findViewById(R.id.listView_ex), 0).findViewById(R.id.btnDelete).performClick();
        settle();

        // The message after a delete counts alone, so unread reads 1, not 2 with the deleted one.
        send(chatFromPost(A, B), "新");
        list = sessions(B);
        View row = row(list.findViewById(R.id.listView_ex), 0);
        assertEquals("1", text(row, R.id.message_unread_text));
        assertEquals("新", text(row, R.id.message_text));
    }

    @Test
    public void expiredSignInIsRefused() {
        BirdsChatActivity chat = chatFromPost(A, B);
        // After the reset the send is refused as an expired sign-in; the typed text stays in the
        // input and nothing is stored.
        server.reset();
        send(chat, "还在吗");
        assertEquals("登录已失效，请重新登录", toast());
        assertEquals("还在吗", ((TextView) chat.findViewById(R.id.msg_input)).getText().toString());
        assertNull(server.store.find("im_messages", "content", "还在吗"));
    }

    /** Signs in as from and opens the chat with to from to's cargo post, as the board does. */
    private BirdsChatActivity chatFromPost(String from, String to) {
        signIn(from, "123456");
        // The post carries the receiver's phone and user id, which is whom the chat button
        // addresses.
        HomeListInfo post = new HomeListInfo("", "钢材", "cargo", "北京|北京|东城区", "上海|上海|黄浦区",
                to, "2024-05-01", "10", "20", "", userId(to), false);
        HomeDetailCargoActivity detail = start(HomeDetailCargoActivity.class,
                new Intent(app, HomeDetailCargoActivity.class).putExtra("homeListInfo", post));
        // downBtn on the detail screen starts the chat, which follow returns.
        detail.findViewById(R.id.downBtn).performClick();
        return (BirdsChatActivity) follow();
    }

    /** Signs in and opens the message list from the main screen. */
    private MsgListActivity sessions(String phone) {
        signIn(phone, "123456");
        start(BirdsMainActivity.class).findViewById(R.id.btn_msg).performClick();
        return (MsgListActivity) follow();
    }

    private void send(BirdsChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.msg_input)).setText(text);
        chat.findViewById(R.id.send_tv).performClick();
        settle();
    }

    private String userId(String phone) {
        // Looks up a seed user's id by phone in the store.
        return server.store.find("users", "phone", phone).get("id").getAsString();
    }

    private static View row(View list, int i) {
        ListView lv = (ListView) list;
        // A short list fails here with the missing index named.
        assertTrue("no row " + i, lv.getAdapter().getCount() > i);
        // A fresh view per call, with no convert view, so rows are read whether or not the list
        // has laid them out.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(text(row(lv, i), R.id.tv_chatcontent));
        }
        return out;
    }

    /** The side a chat row sits on: the sent layout right, the received one left. */
    private static int side(View row) {
        // The mask keeps only the horizontal part, so a row set to RIGHT plus CENTER_VERTICAL
        // still compares equal to RIGHT.
        return ((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private static List<String> listOf(String... s) {
        // List.equals compares elements in order, so this fixed-size list equals the ArrayList
        // that texts builds.
        return java.util.Arrays.asList(s);
    }
}
