package com.brarerio.system.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.ChatActivity;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.adapter.RecevingAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.Order;
import com.brarerio.system.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends Fragment {

    private View mView;
    public List<Order> messageList = new ArrayList<>();
    private ListView messageListView;
    private TextView messageNum;
    private ImageView message_empty;
    public RecevingAdapter receivedOrderListAdapter;
    public static MessageFragment instance;
    private TextView unReadMessageNum;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        mView = inflater.inflate(R.layout.fragment_message_fragment_message, null);
        return mView;
    }

    public static MessageFragment getInstance() {
        if (instance == null) {
            instance =new  MessageFragment();
        }
        return instance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageListView = (ListView) view.findViewById(R.id.receive_list);
        message_empty = (ImageView) view.findViewById(R.id.message_empty);
        receivedOrderListAdapter = new RecevingAdapter(messageList, getActivity());
        messageListView.setAdapter(receivedOrderListAdapter);
        setOnClickListenerMessage();
    }


    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                getMessageList();
                if (MainMessageFragment.getInstance().tabLayout.getSelectedTabPosition() != 0) {
                    int total_message_num = 0;
                    for (int single_contact_unread_num : HealthyMainActivity.getReceived_order_unread_num().keySet()) {
                        total_message_num = total_message_num + (int) HealthyMainActivity.getReceived_order_unread_num().get(single_contact_unread_num);
                    }
                    if (total_message_num > 0) {
                        MainMessageFragment.getInstance().tv_message_msg.setVisibility(View.VISIBLE);
                    } else {
                        MainMessageFragment.getInstance().tv_message_msg.setVisibility(View.GONE);
                    }
                }

            } else if (msg.what == 1) {
                getMessageList();
                int total_message_num = 0;
                for (int single_contact_unread_num : HealthyMainActivity.getReceived_order_unread_num().keySet()) {
                    total_message_num = total_message_num + (int) HealthyMainActivity.getReceived_order_unread_num().get(single_contact_unread_num);
                }
                if (total_message_num > 0) {
                    MainMessageFragment.getInstance().tv_message_msg.setVisibility(View.VISIBLE);
                } else {
                    MainMessageFragment.getInstance().tv_message_msg.setVisibility(View.GONE);

                }
            }
        }
    };


    private void setOnClickListenerMessage() {
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (MineFragment.isOnline == true) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderDetail", messageList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastLing.showTime(getActivity(),"请切换到在线状态",12);
                }


            }
        });
    }

    public void getMessageList() {
        OkHttpUtils.post()
                .url(Constant.CHECK_MY_ORDER)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback((AppCompatActivity) getActivity()) {

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            String success = object.getString("success");
                            String code = object.getString("code");
                            if (code.equals("403")) {
                                if (HealthyApplication.getInstance().isShow() == false)
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                            } else {
                                String desc = object.getString("desc");
                                if (success.equals("ok")) {
                                    List<Order> newMessageList = new ArrayList<>();
                                    JSONArray orderList = object.getJSONArray("data");
                                    Map<Integer, Integer> new_received_order_unread_num = new HashMap<>();
                                    for (int i = 0; i < orderList.length(); ++i) {
                                        JSONObject singleOrder = (JSONObject) orderList.get(i);
                                        Order tempOrder = new Order();
                                        int orderId = Integer.parseInt(singleOrder.getString("id"));
                                        if (HealthyMainActivity.getReceived_order_unread_num().containsKey(orderId))
                                            new_received_order_unread_num.put(orderId, HealthyMainActivity.getReceived_order_unread_num().get(orderId));
                                        else
                                            new_received_order_unread_num.put(orderId, 0);
                                        long sendTime = Long.parseLong(singleOrder.getString("time"));
                                        String nickname = singleOrder.getString("nickname");
                                        String desc1 = singleOrder.getString("desc");
                                        String headurl = singleOrder.getString("headurl");
                                        String chatlabel = singleOrder.getString("chatlabel");
                                        JSONObject lastMsg = (JSONObject) singleOrder.get("message");
                                        String lastMsgContent = lastMsg.getString("content");
                                        long lastMsgTime = Long.parseLong(lastMsg.getString("time"));
                                        tempOrder.setId(orderId);
                                        tempOrder.setSendTime(sendTime);
                                        tempOrder.setNickname(nickname);
                                        tempOrder.setDesc(desc1);
                                        tempOrder.setHeadurl(headurl);
                                        tempOrder.setChatlabel(chatlabel);
                                        tempOrder.setLastMsgContent(lastMsgContent);
                                        tempOrder.setLastMsgTime(lastMsgTime);
                                        newMessageList.add(tempOrder);
                                    }

                                    messageList.clear();
                                    messageList.addAll(newMessageList);
                                    if (messageList.size() == 0) {
                                        message_empty.setVisibility(View.VISIBLE);
                                        messageListView.setVisibility(View.GONE);
                                    } else {
                                        message_empty.setVisibility(View.GONE);
                                        messageListView.setVisibility(View.VISIBLE);
                                    }
                                    HealthyMainActivity.setReceived_order_unread_num(new_received_order_unread_num);
                                    if (receivedOrderListAdapter == null) {
                                        receivedOrderListAdapter = new RecevingAdapter(messageList, getActivity());
                                        messageListView.setAdapter(receivedOrderListAdapter);
                                    } else {
                                        receivedOrderListAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    ToastLing.showTime(getActivity(), desc,12);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        if (HealthyApplication.getInstance().mShared.getBoolean("isApproved", false) == true) {
            getMessageList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            new UploadAnalysis().uploadAnalsysis(27, (AppCompatActivity) getActivity());
            if (HealthyApplication.getInstance().mShared.getBoolean("isApproved", false) == true) {
                getMessageList();
            }

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        messageList.clear();
    }

}
