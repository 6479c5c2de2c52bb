/*
 * Shows a chat with one counterpart, taken from the Order passed in the intent under "order", and
 * lets the user send text messages to it. Messages come from the server in pages through
 * getExRecord, which merges each page into dataList and refreshes the list adapter. A reload of
 * page 1 happens on every onResume, after each successful send and on pull-down refresh. Pull-up
 * loads the next older page while one remains. The fields page and totalPage are updated only from
 * server responses. Delayed refresh work goes through mHandler, which onDestroy clears.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.BirdsChatMessageAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.Order;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.ToastUtils;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirdsChatActivity extends BaseLingActivity {
    private static int refreshCnt = 0;
    private XRefreshView xRefreshView;
    private HelpListView listView;
    /**
     * Number of the last page merged into dataList; getExRecord's response sets it, and callers
     * reset it to 1 before reloading.
     */
    private int page = 1;
    /**
     * Messages on screen, oldest first; handed to the adapter once, then edited in place before
     * each notifyDataSetChanged.
     */
    private ArrayList<Order> dataList = new ArrayList<>();
    /**
     * Scratch list rebuilt from each response before it is reversed and merged into dataList.
     */
    private ArrayList<Order> dataList2 = new ArrayList<>();
    private BirdsChatMessageAdapter adapter;

    /**
     * Total page count from the last successful response; stays 0 until one arrives, which blocks
     * load-more.
     */
    private int totalPage;
    private EditText msg_input;
    private TextView send_tv, chatName;
    /**
     * Counterpart id copied from the order's target id and sent as receiver_id with every send and
     * list request.
     */
    String reciever_id="";

    private int start = 0;
    private Handler mHandler;
    /**
     * Intent extra that must be present, since onCreate reads its target id right away and
     * restUnReadMsg reads its session id.
     */
    Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birds_chat);
        xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
        // Both pull directions are enabled but neither fires automatically; the header stays
        // pinned for 1100 ms.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        listView = (HelpListView) findViewById(R.id.listView_ex);
        msg_input = (EditText) findViewById(R.id.msg_input);
        send_tv = (TextView) findViewById(R.id.send_tv);
        chatName = (TextView) findViewById(R.id.chatName);
        mHandler = new Handler();
        order = (Order) getIntent().getSerializableExtra("order");
        reciever_id=order.getTarget_id();
        // An empty target name falls back to a generic title.
        String name = CustomTextUtils.isEmpty(order.getTarget_name()).booleanValue() ? "咨询": order.getTarget_name();
        chatName.setText(CustomTextUtils.formateEmpty(name));

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and sends nothing.
                if (CustomTextUtils.isEmpty(msg_input.getText().toString())) {
                    ToastUtils.showToast(BirdsChatActivity.this, "请输入内容");
                    return;
                }
                // Sends the stored token, the counterpart id and the typed text, with an empty
                // title.
                OkHttpUtils.post().addHeader("accept", "application/json").addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .addParams("receiver_id", reciever_id).addParams("content", msg_input.getText().toString()).addParams("title", "").url(Constant.MESSAGE_SEND).build().execute(new MyStringCallback(BirdsChatActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            // On "ok", page 1 is reloaded so the sent message appears at the end,
                            // and the input is cleared; any other state shows the server's "info"
                            // text.
                            if (state.equals("ok")) {
                                page = 1;
                                getExRecord(1);
                                msg_input.setText("");
                            }else{
                                ToastUtils.showToast(BirdsChatActivity.this,jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onRefresh() {
                // After 1500 ms the first page is requested again and the header is closed without
                // waiting for the response.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        page = 1;
                        getExRecord(1);
                        xRefreshView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // A request goes out only while the next page is within the totalPage from
                        // the last response; page advances when it arrives. Before any response,
                        // totalPage is 0.
                        if (page + 1 <= totalPage)
                            getExRecord(page + 1);
                        // The footer closes as soon as the request is issued, not when the
                        // response arrives.
                        xRefreshView.stopLoadMore();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Page 1 replaces the list, and any other page (older messages) goes in front of it. Each page
     * comes newest first and is reversed before it is added.
     */
    public void getExRecord(final int page) {
        // Asks for one page of messages with the counterpart, passing the method name
        // "im.message.messageDetail" and the page number as a string.
        OkHttpUtils.post().url(Constant.SESSIONMESSAGELIST).addHeader("accept", "application/json").addParams("token", HealthyApplication.getInstance().mShared.getString("token", "")).addParams("m", "im.message.messageDetail").addParams("page", "" + page).addParams("receiver_id", "" + reciever_id).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("state");
                    if (code.equals("ok")) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        totalPage = Integer.parseInt(jsonObject.getString("totalPage"));
                        JSONArray dataArray = jsonObject.getJSONArray("list");
                        dataList2.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonArray = (JSONObject) dataArray.get(i);
                            String content = jsonArray.getString("content");
                            // The message's receiver_id is stored as the target id, and
                            // sender_avatar as the target avatar.
                            String target_id = jsonArray.getString("receiver_id");
                            String receiver_avatar = jsonArray.getString("receiver_avatar");
                            String sender_avatar = jsonArray.getString("sender_avatar");
                            String create_time = jsonArray.getString("create_time");
                            Order order = new Order();
                            order.setStatusTime(create_time);
                            order.setTarget_id(target_id);
                            order.setReceiver_avatar(receiver_avatar);
                            order.setTarget_avatar(sender_avatar);
                            order.setContent_desc(content);
                            dataList2.add(order);
                        }

                        // For example, page 1 returning [c, b, a] is shown as [a, b, c].
                        Collections.reverse(dataList2);//逆序
                        // For example, with [a, b, c] shown, page 2 returning [z, y] becomes [y,
                        // z] and the list becomes [y, z, a, b, c].
                        if (page == 1) dataList.clear();
                        dataList.addAll(0, dataList2);
                        // The parameter shadows the field, so the outer page is set explicitly;
                        // only a successful response advances it.
                        BirdsChatActivity.this.page = page;

                        // The adapter is created on the first successful response; later responses
                        // reuse it.
                        if (adapter == null) {
                            adapter = new BirdsChatMessageAdapter(BirdsChatActivity.this);
                            adapter.setMessages(dataList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        adapter.refreshSelectLast();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public HelpListView getListView() {
        return listView;
    }

    @Override
    protected void onDestroy() {
        // Drops pending refresh or load-more runnables so none run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start after onCreate as well as on every return, so the chat always
        // restarts from the newest page.
        page = 1;
        getExRecord(1);
        restUnReadMsg();
    }

    private void restUnReadMsg() {
        // Without a session id there is nothing to reset, so no request is made.
        if(order.getSessionId()==null){
            return ;
        }
        OkHttpUtils.get().url(Constant.RESET_REDNUM).addHeader("accept", "application/json").addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id", order.getSessionId()).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                // The reset response is only logged.
                Log.i("SessionId",order.getSessionId());
                Log.i("getSessionId",response.toString());
            }
        });
    }
}
