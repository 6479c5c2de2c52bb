/*
 * Binds a list of chat sessions, each an Order, into ListView rows. Each row shows the target
 * avatar and name, the last message time and text, and an unread badge. Each bind wires two
 * handlers. The delete button posts a delete request for the row's session and, when the server
 * answers state "ok", removes that Order from the shared list and refreshes through the adapter
 * given to setAdapter. The row panel opens BirdsChatActivity with the Order. setAdapter therefore
 * has to be called before any delete succeeds.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BirdsChatActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.Order;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.TimeUtils;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BirdsMsgAdapter extends BaseAdapter {

    private List<Order> messageList;
    private Context context;
    /**
     * Refreshed after a successful delete; null until setAdapter is called.
     */
    BirdsMsgAdapter adapter;

    public BirdsMsgAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BirdsMsgAdapter adapter) {
        this.adapter = adapter;
    }

    public BirdsMsgAdapter(List<Order> messageList, Context context) {
        // Keeps the caller's list; a successful delete removes entries from this same list.
        this.messageList = messageList;
        this.context = context;
    }

    @Override
    public int getCount() {

        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; views are found again on each call since no holder
        // is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
        }
        ImageView consulter_iv = (ImageView) convertView.findViewById(R.id.message_head);


        TextView unReadNum = (TextView) convertView.findViewById(R.id.message_unread_text);

        TextView consulter_name = (TextView) convertView.findViewById(R.id.message_name);

        TextView last_msg_time = (TextView) convertView.findViewById(R.id.message_time);

        TextView last_msg_content = (TextView) convertView.findViewById(R.id.message_text);
        Button btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
        LinearLayout parentPanel = (LinearLayout) convertView.findViewById(R.id.parentPanel);

        final Order order = (Order) messageList.get(position);
        messageList.get(position).getSessionId();
        // The unread count must be numeric text; null or other text makes parseInt throw during
        // getView.
        int real_msg_num = Integer.parseInt(order.getUnread_count());

        if (real_msg_num > 0) {
            // Caps the badge text: 5 shows "5", 99 shows "99", and 100 or more shows "99+".
            unReadNum.setText(real_msg_num < 100 ? String.valueOf(real_msg_num) : "99+");
            unReadNum.setVisibility(View.VISIBLE);
        } else {
            // GONE on zero or negative counts, so a recycled row never keeps an earlier badge.
            unReadNum.setVisibility(View.GONE);
        }
        String imgUrl = messageList.get(position).getTarget_avatar();
        HealthyApplication.getInstance().displayImage(imgUrl, consulter_iv, R.mipmap.ic_launcher);
        consulter_name.setText(CustomTextUtils.formateEmpty(messageList.get(position).getTarget_name()));

        // The result of setTimestamp must parse as a long before it is formatted with "/"
        // separators.
        String time = TimeUtils.setTimestamp(messageList.get(position).getTime1());
        last_msg_time.setText(TimeUtils.setYearMonDayType(Long.parseLong(time), "/"));
        String content = messageList.get(position).getLastMsgContent();
        last_msg_content.setText(content);

        // Set again on every bind, so a recycled row's button acts on the Order bound now,
        // captured as order.
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sends the stored token (empty if none), the session id and m=car.delete.
                // order is the one captured when this row was bound.
                OkHttpUtils
                        .post()
                        .addHeader("accept", "application/json")
                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .addParams("id", order.getSessionId())
                        .addParams("m",
                                "car.delete").url(Constant.MESSAGE_DELETE)
                        .build()
                        .execute(new MyStringCallback(context) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                try {
                                    // A response without "state" or "info" throws JSONException,
                                    // which is only printed, so no toast appears.
                                    JSONObject jsonObject = new JSONObject(
                                            response);
                                    String code = jsonObject.getString("state");
                                    String desc = jsonObject.getString("info");
                                    // Any state other than "ok" shows the server's info text
                                    // instead.
                                    if (code.equals("ok")) {
                                        ToastUtils.showToast(context, "删除成功");
                                        //删除
                                        messageList.remove(order);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showToast(context, desc);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });

        parentPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike delete, this reads the list at click time using the bound position.
                Order order = messageList.get(position);
                Intent intent = new Intent();
                intent.setClass(context, BirdsChatActivity.class);
                // putExtra accepts the Order, so it is Serializable or Parcelable for
                // BirdsChatActivity to read back.
                intent.putExtra("order", order);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
