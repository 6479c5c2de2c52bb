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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.ChatActivity;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.adapter.ContactListAdapter;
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

/**
 * 会话列表页面
 */
public class ContactFragment extends Fragment {
    /**
     * getInstance() always hands out this one object, so its order list outlives any single view.
     */
    public static ContactFragment instance;
    public ListView ctListView; //会话列表
    private ImageView contact_empty; //暂无会话图
    public List<Order> receivedOrderList = new ArrayList<>();
    /**
     * what 0 refreshes the list and updates the badge only when tab 1 of MainMessageFragment is
     * not selected. what 1 always updates the badge.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if(msg.what == 0){
                // getContactsList only starts a request, so the sum below reads the unread map as
                // it was before this refresh.
                getContactsList();
                int total_contact_message_num = 0;
                if(MainMessageFragment.getInstance().tabLayout.getSelectedTabPosition()!=1){
                    // Sums the unread counts over all orders, and any positive total shows
                    // tv_contact_msg. E.g. {5:2, 7:0} gives 2.
                    for(Integer single_contact_unread_num:HealthyMainActivity.getContact_msg_unread_num().keySet()){
                        total_contact_message_num+=HealthyMainActivity.getContact_msg_unread_num().get(single_contact_unread_num);
                    }
                    if(total_contact_message_num>0){
                        MainMessageFragment.getInstance().tv_contact_msg.setVisibility(View.VISIBLE);
                    }else{
                        MainMessageFragment.getInstance().tv_contact_msg.setVisibility(View.GONE);
                    }
                }
            }else if(msg.what==1){
                getContactsList();
                int total_contact_message_num = 0;
                for(Integer single_contact_unread_num:HealthyMainActivity.getContact_msg_unread_num().keySet()){
                    total_contact_message_num+=HealthyMainActivity.getContact_msg_unread_num().get(single_contact_unread_num);
                }
                if(total_contact_message_num>0){
                    MainMessageFragment.getInstance().tv_contact_msg.setVisibility(View.VISIBLE);
                }else{
                    MainMessageFragment.getInstance().tv_contact_msg.setVisibility(View.GONE);
                }
            }
        }
    };
    private ContactListAdapter contactListAdapter; //会话列表适应器
    private View fragmentView;
    public LinearLayout contact_parent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's own layout_ attributes are dropped.
        fragmentView= inflater.inflate(R.layout.fragment_contact_layout, null);
        initView();
        setListener();

        return fragmentView;
    }

    public static ContactFragment getInstance(){
        if(instance == null){
            instance = new ContactFragment();
        }
        return instance;
    }

    public void initView(){
        ctListView = (ListView) fragmentView.findViewById(R.id.ctListView);
        contact_parent = (LinearLayout) fragmentView.findViewById(R.id.contact_parent);
        contact_empty = (ImageView) fragmentView.findViewById(R.id.contact_empty);
        // The adapter holds receivedOrderList itself, so the list is refilled in place and never
        // replaced.
        contactListAdapter = new ContactListAdapter(getActivity(), receivedOrderList);
        ctListView.setAdapter(contactListAdapter);
    }

    public void setListener(){
        ctListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Chat opens only in online state. The Order goes as a Serializable under
                // "orderDetail".
                if(MineFragment.isOnline){
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderDetail",receivedOrderList.get(position));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }else{
                    ToastLing.showTime(getActivity(),"请切换到在线状态",12);
                }

            }
        });
    }

    public void getContactsList(){
        OkHttpUtils
                .post()
                .url(Constant.GET_CUSTOMER_CONTACT_LIST)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                .build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("success");//是否成功获取会话信息
                            String desc1 = object.getString("desc");//消息
                            String code = object.getString("code");//状态码，403表示账号冲突
                            // 403 is checked before success. The conflict dialog is shown only if
                            // one is not already up, and the list is left as it was.
                            if(code.equals("403")){
                                if(!HealthyApplication.getInstance().isShow()){
                                    ShowConfictDialog.showConflictDialog((AppCompatActivity)getActivity());
                                }
                            }else{
                                if (success.equals("ok")) {//如果成功
                                    List<Order> newReceivedOrderList = new ArrayList<>();
                                    JSONArray orderList = object.getJSONArray("data");
                                    Order tempOrder;
                                    // Rebuilt on each response: counts carry over for orders still
                                    // listed, new orders start at 0, and orders missing from the
                                    // response drop out. E.g. old {5:2, 7:1} with ids 5 and 9
                                    // gives {5:2, 9:0}.
                                    Map<Integer,Integer> new_contact_msg_unread_num= new HashMap<Integer,Integer>();
                                    for(int i = 0;i<orderList.length();i++){
                                        JSONObject singleOrder = (JSONObject) orderList.get(i);
                                        tempOrder = new Order();

                                        // id and both times arrive as strings. A non-numeric value
                                        // throws, is caught below, and ends the loop.
                                        int orderId = Integer.parseInt(singleOrder.getString("id"));
                                        if(HealthyMainActivity.getContact_msg_unread_num().containsKey(orderId)){
                                            new_contact_msg_unread_num.put(orderId,HealthyMainActivity.getContact_msg_unread_num().get(orderId));
                                        }else{
                                            new_contact_msg_unread_num.put(orderId,0);
                                        }
                                        long sendTime = Long.parseLong(singleOrder.getString("time"));
                                        String nickname = singleOrder.getString("nickname");
                                        String desc = singleOrder.getString("desc");
                                        String headurl = singleOrder.getString("headurl");
                                        String chatlabel = singleOrder.getString("chatlabel");
                                        String evaluation = singleOrder.getString("evaluation");
                                        // message must be a JSON object holding content and time,
                                        // otherwise the cast or the lookup throws.
                                        JSONObject lastMsg = (JSONObject) singleOrder.get("message");
                                        String lastMsgContent = lastMsg.getString("content");
                                        long lastMsgTime = Long.parseLong(lastMsg.getString("time"));
                                        tempOrder.setId(orderId);
                                        tempOrder.setSendTime(sendTime);
                                        tempOrder.setNickname(nickname);
                                        tempOrder.setDesc(desc);
                                        tempOrder.setHeadurl(headurl);
                                        tempOrder.setChatlabel(chatlabel);
                                        tempOrder.setLastMsgContent(lastMsgContent);
                                        tempOrder.setLastMsgTime(lastMsgTime);
                                        tempOrder.setEvaluation(evaluation);
                                        newReceivedOrderList.add(tempOrder);
                                    }
                                    receivedOrderList.clear();
                                    receivedOrderList.addAll(newReceivedOrderList);
                                    HealthyMainActivity.setContact_msg_unread_num(new_contact_msg_unread_num);
                                    // An empty list swaps the ListView for the empty-state image.
                                    if(receivedOrderList.size()==0){
                                        contact_empty.setVisibility(View.VISIBLE);
                                        ctListView.setVisibility(View.GONE);
                                    }else{
                                        contact_empty.setVisibility(View.GONE);
                                        ctListView.setVisibility(View.VISIBLE);
                                    }
                                    if(contactListAdapter==null){
                                        contactListAdapter = new ContactListAdapter(getActivity(), receivedOrderList);
                                        ctListView.setAdapter(contactListAdapter);
                                    }else{
                                        contactListAdapter.notifyDataSetChanged();
                                    }
                                }else{
                                    ToastLing.showTime(getActivity(), desc1, 12);

                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //上传数据分析
            new UploadAnalysis().uploadAnalsysis(28,(AppCompatActivity)getActivity());
            // Refreshes only when the fragment becomes visible and the stored isApproved flag is
            // true. onResume uses the same gate.
            if(HealthyApplication.getInstance().mShared.getBoolean("isApproved",false)){
                getContactsList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(HealthyApplication.getInstance().mShared.getBoolean("isApproved",false)){
            getContactsList();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The list lives on in the static instance, so it is emptied when the fragment is
        // destroyed.
        receivedOrderList.clear();

    }
}
