/*
 * Shows Order sessions as chat rows in the message_item layout: avatar, nickname, last message
 * time, last message text and an unread marker. getView inflates a row only when no recycled view
 * is passed in, but it looks up every child view again on each call.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.Order;
import com.brarerio.system.utils.TimeUtils;

import java.util.List;

/**
 * 聊天tab页适配器
 **/
public class ChatMsgAdapter extends BaseAdapter {

    private List<Order> messageList;
    private Context context;

    public ChatMsgAdapter(List<Order> messageList, Context context) {
        this.messageList = messageList;
        this.context = context;
    }

    @Override
    public int getCount() { return messageList == null ? 0 : messageList.size(); }

    @Override
    public Object getItem(int position) { return messageList.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);

        }
        ImageView consulter_iv = (ImageView) convertView.findViewById(R.id.message_head);
        TextView unReadNum = (TextView) convertView.findViewById(R.id.message_unread_text);
        TextView consulter_name = (TextView) convertView.findViewById(R.id.message_name);
        TextView last_msg_time = (TextView) convertView.findViewById(R.id.message_time);
        TextView last_msg_content =(TextView) convertView.findViewById(R.id.message_text);
        Order order = messageList.get(position);
        messageList.get(position).getSessionId();
        // The unread count arrives as a string, and Integer.parseInt throws NumberFormatException
        // on null or non-numeric text. Only its sign matters: a count of 2 shows the marker, while
        // 0 or a negative value hides it. The number itself is never displayed.
        int real_msg_num = Integer.parseInt(order.getUnread_count());
        if (real_msg_num > 0)
            unReadNum.setVisibility(View.VISIBLE);
        else
            unReadNum.setVisibility(View.GONE);

        // Both branches above set visibility, so a recycled row never keeps the previous session's
        // marker.
        String imgUrl = messageList.get(position).getHeadurl();//  服务器上的图片链接
        HealthyApplication.getInstance().displayImage(imgUrl,consulter_iv, R.mipmap.login_icon);

        consulter_name.setText(messageList.get(position).getNickname());
        // Unlike the avatar and name, the time goes through TimeUtils.setHourMini before display.
        last_msg_time.setText(TimeUtils.setHourMini(messageList.get(position).getLastMsgTime()));
        String content = messageList.get(position).getLastMsgContent();
        last_msg_content.setText(content);
        return convertView;
    }
}
