package com.brarerio.system.doctor;

import android.content.Intent;
import android.os.Bundle;

import com.brarerio.system.R;
import com.brarerio.system.StandInTest;
import com.brarerio.system.activity.ChatActivity;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.activity.SetEnableAccountActivity;
import com.brarerio.system.fragment.ContactFragment;
import com.brarerio.system.fragment.HeaderFragment;
import com.brarerio.system.fragment.MainMessageFragment;
import com.brarerio.system.fragment.MessageFragment;
import com.brarerio.system.fragment.NoticeFragment;
import com.brarerio.system.fragment.RobFragment;
import com.brarerio.system.infos.Order;
import com.google.gson.JsonObject;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The doctor's screens: signed in as the seed doctor, reached the way the app reaches them. */
public abstract class DoctorTest extends StandInTest {

    static final String DOCTOR = "13800000004";

    /** The app keeps its pages and unread counts in statics; each test starts a fresh app. */
    @Before
    public void freshPages() {
        HeaderFragment.instance = null;
        RobFragment.instance = null;
        RobFragment.orderList.clear();
        RobFragment.waitingOrderListAdapter = null;
        MainMessageFragment.instance = null;
        MessageFragment.instance = null;
        ContactFragment.instance = null;
        NoticeFragment.instance = null;
        HealthyMainActivity.setReceived_order_unread_num(new HashMap<Integer, Integer>());
        HealthyMainActivity.setContact_msg_unread_num(new HashMap<Integer, Integer>());
        chatListeners().clear();
    }

    /** The listeners the chat service keeps; the service outlives each test's app. */
    @SuppressWarnings("unchecked")
    private static List<EMMessageListener> chatListeners() {
        try {
            Field field = EMChatManager.class.getDeclaredField("listeners");
            field.setAccessible(true);
            return (List<EMMessageListener>) field.get(EMClient.getInstance().chatManager());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the chat service delivering a consulter's message about an order. */
    void deliver(String orderId, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setAttribute("order_id", orderId);
        message.setAttribute("msgtype", "text");
        message.addBody(new EMTextMessageBody(text));
        for (EMMessageListener listener : chatListeners()) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
        settle();
    }

    ActivityController<HealthyMainActivity> mainScreen;

    /**
     * Closes the main screen (built here to be paused and resumed by a test) as StandInTest closes
     * the others; this also stops the network watch its home page runs while resumed.
     */
    @After
    public void closeMain() {
        if (mainScreen != null && !mainScreen.get().isDestroyed()) {
            mainScreen.get().finish();
            mainScreen.pause().stop().destroy();
        }
    }

    /** Signs in and activates the account, which opens the doctor's main screen. */
    HealthyMainActivity openMain() {
        signIn(DOCTOR, "123456");
        SetEnableAccountActivity activation = start(SetEnableAccountActivity.class);
        activation.findViewById(R.id.bt_setTrue).performClick();
        settle();
        mainScreen = Robolectric.buildActivity(HealthyMainActivity.class, next()).setup();
        settle();
        return mainScreen.get();
    }

    /** Opens the chat of a seed order as the order lists do. */
    ChatActivity openChat(String orderId) {
        signIn(DOCTOR, "123456");
        JsonObject row = server.store.find("orders", "id", orderId);
        Order order = new Order();
        order.setId(Integer.parseInt(orderId));
        order.setNickname(row.get("nickname").getAsString());
        order.setChatlabel(row.get("chatlabel").getAsString());
        Intent intent = new Intent(app, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderDetail", order);
        intent.putExtras(bundle);
        return start(ChatActivity.class, intent);
    }

    String state(String orderId) {
        return server.store.find("orders", "id", orderId).get("state").getAsString();
    }
}
