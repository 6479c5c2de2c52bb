/*
 * Fills a ListView with one message_item row per Order, showing the other party's avatar,
 * nickname, last message time and a preview of the last message. The unread badge is read from a
 * static map kept by HealthyMainActivity and keyed by order id. The list therefore shows new
 * counts only when the adapter redraws its rows. Image and voice messages are detected by a
 * four-character prefix of the content and shown as placeholder text. All other content is
 * rendered with emoji spans.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.Order;
import com.brarerio.system.utils.SmileUtils;
import com.brarerio.system.utils.TimeUtils;

import java.util.List;

public class RecevingAdapter extends BaseAdapter {
    private Context context;
    private List<Order> messageList;

    public RecevingAdapter(List<Order> messageList, Context context) {
        this.messageList = messageList;
        this.context = context;
    }


    public int getCount() {
        // A null list counts as empty, while getItem and getView still index the list directly.
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A recycled row is reused without a holder, so each child view is looked up again on
            // every call. Every view is set in every branch below, so no stale value from a
            // previous order stays visible.
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
        }

        ImageView consulter_iv = (ImageView) convertView.findViewById(R.id.message_head);
        TextView unReadNum = (TextView) convertView.findViewById(R.id.message_unread_text);
        TextView consulter_name = (TextView) convertView.findViewById(R.id.message_name);
        TextView last_msg_time = (TextView) convertView.findViewById(R.id.message_time);
        TextView last_msg_content = (TextView) convertView.findViewById(R.id.message_text);

        //从全局静态变量中读取未读消息条数
        int order_id = messageList.get(position).getId();
        // The badge shows only for a positive count; a missing key or a zero count hides it.
        // Counts of 100 or more collapse to "99+", so 150 shows "99+" and 42 shows "42".
        if (HealthyMainActivity.getReceived_order_unread_num().containsKey(order_id)) {
            int real_msg_num = (Integer) HealthyMainActivity.getReceived_order_unread_num().get(order_id);

            if (real_msg_num > 0) {
                unReadNum.setVisibility(View.VISIBLE);
                if (real_msg_num < 100) {
                    unReadNum.setText(String.valueOf(real_msg_num));
                } else {
                    unReadNum.setText("99+");
                }
            } else {
                unReadNum.setVisibility(View.GONE);
            }
        } else {
            unReadNum.setVisibility(View.GONE);
        }

        String imgUrl=messageList.get(position).getHeadurl();
        HealthyApplication.getInstance().displayImage(imgUrl, consulter_iv,R.mipmap.login_icon);
        consulter_name.setText(messageList.get(position).getNickname());
        last_msg_time.setText(TimeUtils.setHourMini(messageList.get(position).getLastMsgTime()));

        String content = messageList.get(position).getLastMsgContent();
        // Content must be non-null because length() is called on it. The first four characters
        // pick the preview: "IJPG" gives the image placeholder and "AAMR" gives the voice
        // placeholder. Content shorter than four characters is shown as plain text with no emoji
        // conversion.
        if (content.length() >= 4) {
            if (content.substring(0, 4).equals("IJPG")) {
                last_msg_content.setText("[图片消息]");
            } else if (content.substring(0, 4).equals("AAMR")) {
                last_msg_content.setText("语音消息");
            } else {
                Spannable span = SmileUtils.getSmiledText(context, content);
                last_msg_content.setText(span, TextView.BufferType.SPANNABLE);
            }
        } else {
            last_msg_content.setText(content);
        }
        return convertView;
    }

}
