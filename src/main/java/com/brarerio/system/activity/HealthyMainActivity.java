package com.brarerio.system.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.fragment.ContentFragment;
import com.brarerio.system.fragment.CreationlFragment;
import com.brarerio.system.fragment.DataFragment;
import com.brarerio.system.fragment.HeaderFragment;
import com.brarerio.system.fragment.HelpFragment;
import com.brarerio.system.fragment.MainMessageFragment;
import com.brarerio.system.fragment.MineFragment;
import com.brarerio.system.fragment.RobFragment;
import com.brarerio.system.listener.MyConnectionListener;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医护端主页面：底部标签切换各页面（显示/隐藏），并保存各页面共用的未读数与角标
 */
public class HealthyMainActivity extends BaseLingActivity {

    public static HealthyMainActivity instance;
    /** what 0：接单消息未读数变化；1：联系人消息未读数变化；2：公告未读数变化 */
    public static Handler uiHandler;
    /** 待抢订单数角标 */
    public static TextView waittingTotalNum;

    private static Map<Integer, Integer> received_order_unread_num = new HashMap<>();
    private static Map<Integer, Integer> contact_msg_unread_num = new HashMap<>();
    private static int notice_ms_unread_num;

    private final List<Fragment> fragments = new ArrayList<>();
    /** 环信连接监听：帐号在别处登录时提示并回到登录页 */
    private MyConnectionListener connectionListener;
    private LinearLayout tabs;
    private TextView messageDot;

    public static Map<Integer, Integer> getReceived_order_unread_num() {
        return received_order_unread_num;
    }

    public static void setReceived_order_unread_num(Map<Integer, Integer> map) {
        received_order_unread_num = map;
    }

    public static Map<Integer, Integer> getContact_msg_unread_num() {
        return contact_msg_unread_num;
    }

    public static void setContact_msg_unread_num(Map<Integer, Integer> map) {
        contact_msg_unread_num = map;
    }

    public static int getNotice_ms_unread_num() {
        return notice_ms_unread_num;
    }

    public static void setNotice_ms_unread_num(int num) {
        notice_ms_unread_num = num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_main);
        instance = this;
        tabs = (LinearLayout) findViewById(R.id.main_tabs);
        waittingTotalNum = (TextView) findViewById(R.id.waittingTotalNum);
        messageDot = (TextView) findViewById(R.id.tv_message_dot);
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                showMessageDot();
            }
        };
        addPage("首页", HeaderFragment.getInstance());
        addPage("内容", ContentFragment.getInstance());
        addPage("创作", CreationlFragment.getInstance());
        addPage("知识库", DataFragment.getInstance());
        addPage("帮助", HelpFragment.getInstance());
        addPage("抢单", RobFragment.getInstance());
        addPage("消息", MainMessageFragment.getInstance());
        addPage("我的", MineFragment.getInstance());
        connectionListener = new MyConnectionListener(this);
        EMClient.getInstance().addConnectionListener(connectionListener);
        if (!fragments.isEmpty()) {
            select(0);
        }
    }

    /** 加入一个页面及其底部标签 */
    private void addPage(String title, Fragment fragment) {
        final int index = fragments.size();
        fragments.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /** 显示第 index 个页面，隐藏其余页面 */
    public void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.main_container, fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? 0xFF2E7D32 : 0xFF616161);
        }
    }

    private void showMessageDot() {
        int unread = notice_ms_unread_num;
        for (Integer num : received_order_unread_num.values()) {
            unread += num;
        }
        for (Integer num : contact_msg_unread_num.values()) {
            unread += num;
        }
        messageDot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        if (instance == this) {
            instance = null;
            uiHandler = null;
        }
    }
}
