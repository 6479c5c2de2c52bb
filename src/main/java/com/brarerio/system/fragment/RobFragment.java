/*
 * Shows orders fetched from a server in a list and lets an approved, online user take one by
 * tapping it, which opens ChatActivity with that order when the server replies ok. The rows live
 * in the static orderList, which the static waitingOrderListAdapter wraps, so getrobList refills
 * the list in place and then notifies the adapter. handler repeats the empty-image, badge and
 * adapter update after a parse error. onResume loads the list for non-tourists, and
 * onHiddenChanged, when the fragment becomes visible, also asks the server about the user's head
 * image and shows a popup leading to UpdateInfoActivity on a non-ok reply. Any reply with code
 * "403" shows the conflict dialog unless HealthyApplication.isShow() returns true.
 */
package com.brarerio.system.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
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
import com.brarerio.system.activity.UpdateInfoActivity;
import com.brarerio.system.adapter.RobListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.Order;
import com.brarerio.system.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 「抢单界面」
 */
public class RobFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; getHeaderImage uses it as the anchor that centers the
     * upload popup.
     */
    private View parentView;
    /**
     * Set in onCreateView to the fragment whose view was created most recently; getInstance builds
     * a new one only while this is null.
     */
    public static RobFragment instance;
    private ListView robListview;
    private ImageView relay_empty;

    /**
     * Static, so every instance shares one adapter over the one static orderList; onViewCreated
     * replaces it with a fresh adapter bound to the same list.
     */
    public static RobListAdapter waitingOrderListAdapter;
    public static List<Order> orderList = new ArrayList<Order>();
    /**
     * Popup asking the user to upload a head image; it is built in onViewCreated and shown from
     * getHeaderImage.
     */
    PopupWindowClass mPop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; onViewCreated looks up the list, the empty image and the
        // popup views afterwards.
        parentView = inflater.inflate(R.layout.fragment_rob, null);
        instance = this;
        return parentView;
    }

    /**
     * A fragment made here has no view until it is attached, so the views that getrobList touches
     * exist only after onViewCreated has run for it.
     */
    public static RobFragment getInstance() {
        if (instance == null) {
            instance = new RobFragment();
        }
        return instance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        relay_empty = (ImageView) view.findViewById(R.id.rob_image_empty);
        robListview = (ListView) view.findViewById(R.id.rob_list);
        // Built anew each time a view is created and bound to the shared orderList, so rows that
        // are already loaded appear at once.
        waitingOrderListAdapter = new RobListAdapter(orderList, getActivity());
        robListview.setAdapter(waitingOrderListAdapter);

        // The popup has its own layout, separate from parentView; PopupWindowClass wraps it and
        // its text views are looked up from it.
        View popView2 = getActivity().getLayoutInflater().inflate(R.layout.useful_delete_popup_item, null);
        mPop = new PopupWindowClass((AppCompatActivity) getActivity(), popView2);
        mPop.text_title = (TextView) popView2.findViewById(R.id.popup_title);
        mPop.popupWindow.setAnimationStyle(R.style.animationPreview);
        mPop.text_title.setText("去上传头像？");
        mPop.text_sure = (TextView) popView2.findViewById(R.id.bt_delete_true);
        mPop.text_cancel = (TextView) popView2.findViewById(R.id.bt_delete_false);
        // Must follow the lookups above, because the listeners are set on mPop's text views and on
        // robListview.
        setOnClickListener();
    }

    private void setOnClickListener() {
        // Confirm closes the popup and opens UpdateInfoActivity; cancel below only closes it.
        mPop.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
                getActivity().startActivity(new Intent(getActivity(), UpdateInfoActivity.class));
            }
        });
        mPop.text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });

        // A tap passes two gates, approval and online status, before any request is sent; each
        // failed gate shows its own toast instead.
        robListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A missing "isApproved" preference counts as not approved.
                if (HealthyApplication.getInstance().mShared.getBoolean("isApproved", false)) {
                    // Online state is read from MineFragment's static flag at the moment of the
                    // tap.
                    if (MineFragment.isOnline) {
                        // Sends the token and the id of the tapped row, which is kept for the chat.
                        final Order order = orderList.get(position);
                        OkHttpUtils
                                .post()
                                .url(Constant.REGISTER_URL)
                                .addHeader("accept", "application/json")
                                .addParams("token",
                                        HealthyApplication.getInstance().mShared.getString(
                                                "token", ""))
                                .addParams("id", order.getId()+"")
                                .build()
                                .execute(new MyStringCallback(getActivity()) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        // The reply may arrive after the fragment was detached;
                                        // getActivity() then returns null and the reply is
                                        // dropped.
                                        if (getActivity() == null) return;
                                        try {
                                            // All three keys are required; a missing one throws
                                            // JSONException, which is only logged, so the user
                                            // sees nothing.
                                            JSONObject jsonObject = new JSONObject(response);
                                            String success = jsonObject.getString("success");
                                            String code = jsonObject.getString("code");
                                            String desc = jsonObject.getString("desc");
                                            if (code.equals("403")) {
                                                if (!HealthyApplication.getInstance().isShow()) {
                                                    ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                                                }
                                            } else {
                                                // Only "ok" opens the chat; the captured Order
                                                // travels as a Serializable extra under
                                                // "orderDetail".
                                                if (success.equals("ok")) {
                                                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("orderDetail", order);
                                                    intent.putExtras(bundle);
                                                    getActivity().startActivity(intent);
                                                } else {
                                                    // Any other success value shows the server's desc
                                                    // text.
                                                    ToastLing.showTime(getActivity(), desc, 15);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (IndexOutOfBoundsException e) {
                                            ToastLing.showTime(getActivity(), "该订单已被其他医生接走", 15);
                                        }
                                    }
                                });
                    } else {
                        ToastLing.showTime(getActivity(), "请切换到在线状态", 12);
                    }
                } else {
                    ToastLing.showTime(getActivity(), "您还未认证", 13);
                }
            }
        });
    }

    /**
     * 获取订单
     */
    public void getrobList() {
        // Cleared before the request is sent, so orderList is empty until an ok reply arrives and
        // stays empty if the reply is not ok. The list is told at once, as a ListView requires.
        orderList.clear();
        // The adapter is null until the first onViewCreated, so a call before then skips the
        // notify.
        if (waitingOrderListAdapter != null) {
            waitingOrderListAdapter.notifyDataSetChanged();
        }
        // The request carries only the stored token, or an empty string when none is stored.
        OkHttpUtils.post().url(Constant.REGISTER_URL).addHeader("accept", "application/json").addParams("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Same detached-fragment guard as in the tap handler; the view updates below need
                // an attached fragment.
                if (getActivity() == null) return;
                try {
                    // A missing "success", "desc" or "code" key throws before orderList is touched
                    // again, so the list stays as cleared above and handler then shows the empty
                    // image.
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("success");
                    String desc = jsonObject.getString("desc");
                    String code = jsonObject.getString("code");
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                        }
                    } else {
                        if (success.equals("ok")) {
                            // Every element must carry all the keys read below. A missing key
                            // throws JSONException, which ends the loop and keeps the rows added so
                            // far; the handler then updates the empty image, badge and adapter.
                            // Cleared again here, so a reply to an overlapping request replaces
                            // the rows instead of adding to them.
                            orderList.clear();
                            // The reply must hold a "data" array whose elements are order objects.
                            JSONArray waitOrderList = jsonObject.getJSONArray("data");
                            for (int j = 0; j < waitOrderList.length(); j++) {
                                JSONObject jsonObject1 = (JSONObject) waitOrderList.get(j);
                                Order tempOrder = new Order();
                                // "id" and "time" are read as strings and parsed, so
                                // "1500000000000" becomes the long 1500000000000; org.json also
                                // renders a plain JSON number as its string form here.
                                tempOrder.setId(Integer.parseInt(jsonObject1.getString("id")));
                                tempOrder.setNickname(jsonObject1.getString("nickname"));
                                // The same "desc" key fills both desc and content_desc.
                                tempOrder.setDesc(jsonObject1.getString("desc"));
                                tempOrder.setSendTime(Long.parseLong(jsonObject1.getString("time")));
                                tempOrder.setHeadurl(jsonObject1.getString("headurl"));
                                tempOrder.setChatlabel(jsonObject1.getString("chatlabel"));
                                tempOrder.setContent_desc(jsonObject1.getString("desc"));
                                tempOrder.setStatusTime(jsonObject1.getString("statusTime"));

                                // Each order carries a nested "message" object whose content and
                                // time become the last-message fields.
                                JSONObject messObj = (JSONObject) jsonObject1.get("message");
                                tempOrder.setLastMsgContent(messObj.getString("content"));
                                tempOrder.setLastMsgTime(Long.parseLong(messObj.getString("time")));
                                tempOrder.setRobBaby(jsonObject1.getString("statusName"));
                                tempOrder.setRobLabel(jsonObject1.getString("labelName"));

                                orderList.add(tempOrder);
                            }
                            // The HealthyMainActivity badge shows the row count, so three orders
                            // set its text to "3"; with no rows the badge is hidden and the empty
                            // image shown.
                            if (orderList.size() == 0) {
                                HealthyMainActivity.waittingTotalNum.setVisibility(View.GONE);
                                relay_empty.setVisibility(View.VISIBLE);
                            } else {
                                relay_empty.setVisibility(View.GONE);
                                HealthyMainActivity.waittingTotalNum.setVisibility(View.VISIBLE);
                                HealthyMainActivity.waittingTotalNum.setText(orderList.size() + "");
                            }
                            // Covers a reply that arrives before any view was created; the new
                            // adapter wraps the same orderList.
                            if (waitingOrderListAdapter == null) {
                                waitingOrderListAdapter = new RobListAdapter(orderList, getActivity());
                                robListview.setAdapter(waitingOrderListAdapter);
                                robListview.setAdapter(waitingOrderListAdapter);
                                waitingOrderListAdapter.notifyDataSetChanged();
                            } else {
                                waitingOrderListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-ok reply leaves orderList empty, as cleared at the top, and
                            // shows desc.
                            ToastLing.showTime(getActivity(), desc, 12);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // dispatchMessage calls handleMessage directly on this thread, so the views
                    // update at once from whatever rows were added before the error.
                    handler.dispatchMessage(handler.obtainMessage());
                }
            }
        });
    }

    /**
     * Asks the server, with the stored token, about the user's head image; any reply other than
     * "ok" or code "403" schedules the upload prompt.
     */
    public void getHeaderImage() {
        OkHttpUtils.post().url(Constant.QUERYHEADURL).addHeader("accept", "application/json").addParams("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.getString("success");
                    String desc = jsonObject.getString("desc");
                    String code = jsonObject.getString("code");
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog((AppCompatActivity) getActivity());
                        }
                    } else {
                        if (!success.equals("ok")) {
                            // The prompt is posted 100 ms later through a Handler on the current
                            // thread's Looper, then mPop.setAlpha runs and the popup is centered
                            // over parentView.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mPop.setAlpha();
                                    mPop.popupWindow.showAtLocation(parentView,
                                            Gravity.CENTER, 0, 0);
                                }
                            }, 100);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing "isTourist" preference counts as a tourist, who gets no request and no empty
        // image.
        boolean is = HealthyApplication.getInstance().mShared.getBoolean("isTourist", true);
        if (is) {
            relay_empty.setVisibility(View.GONE);

        } else {
            // Loads on every resume; onHiddenChanged can issue another request alongside this one.
            getrobList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the fragment is shown again through a fragment transaction, which does
        // not call onResume; hiding does nothing.
        if (!hidden) {
            // An UploadAnalysis event is sent every time the fragment becomes visible, for
            // tourists too.
            new UploadAnalysis().uploadAnalsysis(8, (AppCompatActivity) getActivity());
            boolean is = HealthyApplication.getInstance().mShared.getBoolean("isTourist", true);
            if (is) {
                ToastLing.showTime(getActivity(), "您还未登录", 13);
                relay_empty.setVisibility(View.GONE);
            } else {
                // Both requests are asynchronous, so their replies may arrive in either order.
                getHeaderImage();
                getrobList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created at field initialisation with the no-argument constructor, so it is bound to the
     * Looper of the thread that builds the fragment; it applies the same empty-image, badge and
     * adapter update as the ok branch of getrobList.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (orderList.size() > 0) {
                relay_empty.setVisibility(View.GONE);
                HealthyMainActivity.waittingTotalNum.setVisibility(View.VISIBLE);
                HealthyMainActivity.waittingTotalNum.setText(orderList.size() + "");
            } else {
                HealthyMainActivity.waittingTotalNum.setVisibility(View.GONE);
                relay_empty.setVisibility(View.VISIBLE);
            }
            if (waitingOrderListAdapter == null) {
                waitingOrderListAdapter = new RobListAdapter(orderList, getActivity());
                robListview.setAdapter(waitingOrderListAdapter);
            } else {
                waitingOrderListAdapter.notifyDataSetChanged();
            }
        }
    };
}
