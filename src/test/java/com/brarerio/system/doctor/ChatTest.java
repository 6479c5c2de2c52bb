/*
 * Drives the chat of order 7004 as the doctor: loading the history a page at a time, sending text,
 * a picture, a voice note, a common reply and a recommended product, editing emoji in the input,
 * and the invite, withdraw and complaint menus. Messages are read back both from the list adapter
 * and from the server's order_messages rows, so each send is checked on screen and on the server.
 * Most tests open the chat through openChat(); those that must pause, resume or destroy it build
 * it with chatOfOrder7004() and end by destroying the controller. Work on the app's own threads is
 * awaited through awaitSent() before asserting.
 */
package com.brarerio.system.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.ChatActivity;
import com.brarerio.system.activity.ShopActivity;
import com.brarerio.system.infos.Order;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;

/** The chat of an order (ChatActivity): history, text, picture, voice, replies, emoji and the menu. */
public class ChatTest extends DoctorTest {

    /** A 2×2 red PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEklEQVR4nGP4z8AARAwQCgYGAF3gB/m7yd7FAAAAAElFTkSuQmCC");

    private static ListView list(ChatActivity chat) {
        return chat.getListView();
    }

    /**
     * The list carries a header, so positions are read from the wrapped adapter and index 0 is the
     * first message, not the header.
     */
    private static EMMessage message(ChatActivity chat, int i) {
        return (EMMessage) ((HeaderViewListAdapter) list(chat).getAdapter()).getWrappedAdapter().getItem(i);
    }

    private static int shown(ChatActivity chat) {
        return ((HeaderViewListAdapter) list(chat).getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Only valid for text messages; other bodies fail the cast.
     */
    private static String text(EMMessage m) {
        return ((EMTextMessageBody) m.getBody()).getMessage();
    }

    /** The doctor's messages of the order kept by the server, oldest first. */
    private JsonArray sent(String orderId) {
        // Keeps only rows whose sender_type is "1" and whose id is below 9000.
        JsonArray mine = new JsonArray();
        for (com.google.gson.JsonElement e : server.store.where("order_messages", "order_id", orderId)) {
            if ("1".equals(e.getAsJsonObject().get("sender_type").getAsString()) && e.getAsJsonObject().get("id").getAsInt() < 9000) {
                mine.add(e);
            }
        }
        return mine;
    }

    /** Waits for work done on the app's own threads (image loading, compression) to reach the server. */
    private JsonObject awaitSent(String orderId) {
        // Polls by wall-clock time, because picture and voice uploads run on threads that
        // simulated time does not drive; after 10 s it still asserts, so a missing upload fails
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (sent(orderId).size() == 0 && System.currentTimeMillis() < end) {
            settle();
        }
        // Exactly one message is expected, so a duplicate upload also fails.
        assertEquals(1, sent(orderId).size());
        return sent(orderId).get(0).getAsJsonObject();
    }

    private File file(String name, byte[] bytes) throws IOException {
        // Written to the app's cache directory so the chat can read it through a file URI.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** Picks a picture on a device whose storage is mounted. */
    private void pickFromGallery(ChatActivity chat, File picture) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.btn_picture).performClick();
        // The chat must ask for a picture with ACTION_PICK; the result is delivered back to it
        // with the file's URI.
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The chat of order 7004 as its row opens it, built here so that a test can pause or stop it. */
    private ActivityController<ChatActivity> chatOfOrder7004() {
        // Only the id is set, which is all the chat needs to load its order.
        Order order = new Order();
        order.setId(7004);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderDetail", order);
        // setup() runs the screen through create, start and resume.
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtras(bundle)).setup();
    }

    private void pull(ChatActivity chat) {
        // A pull runs the refresh handler, then two seconds of simulated time let the older page
        // arrive.
        chat.onRefresh();
        elapse(Duration.ofSeconds(2));
    }

    @Test
    public void theHistoryIsShownInOrderAndAPullLoadsTheOlderPage() {
        ChatActivity chat = openChat("7004");
        assertEquals("赵医生", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
        assertEquals("王先生", ((TextView) chat.findViewById(R.id.title_title)).getText().toString());
        // The first page holds 10 messages, oldest at 0 and the doctor's last reply at 9.
        assertEquals(10, shown(chat));
        assertEquals("三岁，大概两周了", text(message(chat, 0)));
        assertEquals("不客气，有问题随时咨询", text(message(chat, 9)));
        assertEquals(EMMessage.Direct.SEND, message(chat, 9).direct());
        pull(chat);
        // A pull puts two older messages at the top, so the former first message moves from 0 to
        // 2.
        assertEquals(12, shown(chat));
        assertEquals("我家孩子最近总是不爱吃饭", text(message(chat, 0)));
        assertEquals(EMMessage.Direct.RECEIVE, message(chat, 0).direct());
        assertEquals("三岁，大概两周了", text(message(chat, 2)));
    }

    @Test
    public void comingBackToTheChatPullsFromTheSecondPageAgain() {
        signIn(DOCTOR, "123456");
        ActivityController<ChatActivity> controller = chatOfOrder7004();
        settle();
        ChatActivity chat = controller.get();
        pull(chat);
        assertEquals(12, shown(chat));
        // A pause and resume reload the first page, so the list drops back to 10 and the next pull
        // gives 12 again rather than 14.
        controller.pause().resume();
        settle();
        assertEquals(10, shown(chat));
        pull(chat);
        assertEquals(12, shown(chat));
        controller.pause().stop().destroy();
    }

    @Test
    public void aMessageArrivingWhenTheHistoryWasRefusedIsShown() {
        signIn(DOCTOR, "123456");
        // With the server reset before the chat opens, the list starts empty, so the delivered
        // message must be the only row.
        server.reset();
        ActivityController<ChatActivity> controller = chatOfOrder7004();
        settle();
        deliver("7004", "医生在吗");
        assertEquals(1, shown(controller.get()));
        assertEquals("医生在吗", text(message(controller.get(), 0)));
        controller.pause().stop().destroy();
    }

    @Test
    public void aTextIsSent() {
        ChatActivity chat = openChat("7004");
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("  请问现在吃饭好些了吗？ ");
        chat.findViewById(R.id.btn_send).performClick();
        settle();
        // The leading and trailing spaces are trimmed before sending.
        assertEquals("请问现在吃饭好些了吗？", sent("7004").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("请问现在吃饭好些了吗？", text(message(chat, shown(chat) - 1)));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void aTextToAnOrderNoLongerInServiceIsReportedAsFailed() {
        ChatActivity chat = openChat("7004");
        // Moving the order out of service after the chat opened makes the send fail on the server
        // side.
        server.store.find("orders", "id", "7004").addProperty("state", "served");
        chat.sendText("还有其他问题吗？");
        settle();
        awaitToast("发送失败，请重试");
        assertEquals(0, sent("7004").size());
    }

    @Test
    public void aPictureFromTheGalleryIsSent() throws IOException {
        ChatActivity chat = openChat("7004");
        pickFromGallery(chat, file("photo.png", PNG));
        JsonObject picture = awaitSent("7004");
        assertEquals("picture", picture.get("msgtype").getAsString());
        // The picture is uploaded first and its server file URL is sent as the content.
        assertTrue(picture.get("content").getAsString().startsWith(server.url() + "/files/"));
        settle();
        assertEquals(EMMessage.Type.IMAGE, message(chat, shown(chat) - 1).getType());
    }

    @Test
    public void withoutStorageAPictureIsNotSentAndTheAppGoesOn() throws IOException {
        ChatActivity chat = openChat("7004");
        // Unlike pickFromGallery, no mounted storage state is set here, so the picked picture must
        // be refused.
        chat.findViewById(R.id.btn_picture).performClick();
        shadowOf(chat).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("photo.png", PNG))));
        awaitToast("SD卡不可用");
        settle();
        assertEquals(0, sent("7004").size());
        // No alarm is scheduled, so the app keeps running after the refusal.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void aVoiceMessageIsSent() throws InterruptedException {
        ChatActivity chat = openChat("7004");
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        long down = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A real sleep is needed so the recording has length; the up event is stamped 1200 ms
        // after the down.
        Thread.sleep(1200);
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, 5, 5, 0));
        JsonObject voice = awaitSent("7004");
        assertEquals("audio", voice.get("msgtype").getAsString());
        assertTrue(voice.get("content").getAsString().startsWith(server.url() + "/files/"));
        // On screen, a voice note is marked by its msgtype attribute.
        assertEquals("audio", message(chat, shown(chat) - 1).getStringAttribute("msgtype", ""));
    }

    @Test
    public void aCommonReplyIsPickedAndSent() {
        ChatActivity chat = openChat("7004");
        chat.findViewById(R.id.btn_useful).performClick();
        settle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.usual_reply_ll).getVisibility());
        ListView replies = (ListView) chat.findViewById(R.id.usual_reply_lv);
        assertEquals(3, replies.getAdapter().getCount());
        // The second of the three replies is sent as soon as its row is clicked.
        replies.getChildAt(1).findViewById(R.id.usual_reply_item_rl).performClick();
        settle();
        assertEquals("请问宝宝体温多少，发热多久了？", sent("7004").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void anEmojiIsInsertedAndDeletedWhole() {
        ChatActivity chat = openChat("7004");
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        settle();
        GridView page = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.vPager)).getChildAt(0);
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("好的");
        input.setSelection(2);
        // Grid position 5 inserts "/e05" at the cursor and shows it as one ImageSpan.
        page.performItemClick(null, 5, 5);
        assertEquals("好的/e05", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        page.performItemClick(null, 20, 20);
        // Position 20 deletes, and the whole "/e05" token goes at once.
        assertEquals("好的", input.getText().toString());
    }

    @Test
    public void anEvaluationIsInvitedOnceBothChoicesAreMade() {
        ChatActivity chat = openChat("7004");
        chat.findViewById(R.id.evaluation_invite_iv).performClick();
        View popup = latestPopup().getContentView();
        popup.findViewById(R.id.rb_situation_two).performClick();
        popup.findViewById(R.id.tv_confirm).performClick();
        // With only the situation chosen the invite is refused and the order stays serving.
        awaitToast("请完成全部选择!");
        assertEquals("serving", state("7004"));
        ((RadioButton) popup.findViewById(R.id.rb_solved_one)).performClick();
        popup.findViewById(R.id.tv_confirm).performClick();
        settle();
        awaitToast("邀请用户评价成功!");
        JsonObject order = server.store.find("orders", "id", "7004");
        assertEquals("served", order.get("state").getAsString());
        // problem "2" comes from rb_situation_two and result "1" from rb_solved_one.
        assertEquals("2", order.get("problem").getAsString());
        assertEquals("1", order.get("result").getAsString());
    }

    @Test
    public void theOrderIsWithdrawnWithAReasonOfSixCharacters() {
        ChatActivity chat = openChat("7004");
        chat.findViewById(R.id.chat_menu).performClick();
        chat.menuPopupWindow.getContentView().findViewById(R.id.ll_chat_exit).performClick();
        View popup = chat.popupWindow.getContentView();
        ((EditText) popup.findViewById(R.id.popup_content)).setText("临时有事");
        popup.findViewById(R.id.text_sure).performClick();
        // The four-character reason is refused as shorter than six, and the order stays serving.
        awaitToast("最少不能低于6个字！");
        assertEquals("serving", state("7004"));
        ((EditText) popup.findViewById(R.id.popup_content)).setText("临时有手术，无法继续");
        popup.findViewById(R.id.text_sure).performClick();
        settle();
        awaitToast("退单成功");
        // A withdrawn order goes back to waiting and the chat closes.
        assertEquals("waiting", state("7004"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theUserIsComplainedAbout() {
        ChatActivity chat = openChat("7004");
        chat.findViewById(R.id.chat_menu).performClick();
        chat.menuPopupWindow.getContentView().findViewById(R.id.ll_chat_complaint).performClick();
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.popup_title)).setText("用户言语辱骂医生");
        popup.findViewById(R.id.bt_true).performClick();
        settle();
        awaitToast("投诉已提交");
        // The complaint is the first row of the complaints table and carries the order id and the
        // typed reason.
        JsonObject complaint = server.store.table("complaints").get(0).getAsJsonObject();
        assertEquals("7004", complaint.get("order_id").getAsString());
        assertEquals("用户言语辱骂医生", complaint.get("reason").getAsString());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aRecommendedProductIsSent() {
        ChatActivity chat = openChat("7004");
        chat.findViewById(R.id.tuijain).performClick();
        Intent open = next();
        ShopActivity shop = (ShopActivity) follow(open);
        WebView web = (WebView) shop.findViewById(R.id.web);
        // The shop loads the URL passed in the launching intent.
        assertEquals(open.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        String product = "http://shop.example/b/product?id=12";
        // Opening a product link is intercepted: the shop finishes with RESULT_CHOSEN and a result
        // intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, product));
        assertTrue(shop.isFinishing());
        assertEquals(ShopActivity.RESULT_CHOSEN, shadowOf(shop).getResultCode());
        Intent chosen = shadowOf(shop).getResultIntent();
        assertNotNull(chosen);
        // The shop's result is fed back to the chat as it would arrive.
        shadowOf(chat).receiveResult(open, shadowOf(shop).getResultCode(), chosen);
        settle();
        // The chosen product URL is sent as the message, and the chat stays open.
        assertEquals(product, sent("7004").get(0).getAsJsonObject().get("content").getAsString());
        assertFalse(chat.isFinishing());
    }
}
