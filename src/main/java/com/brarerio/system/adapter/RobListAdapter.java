/*
 * Lists orders that are open for taking in a ListView, with one rob_item row per Order. Each row
 * shows the order's baby text, label, status date, last message time and a content preview.
 * Tapping a row's rel_rob area opens WaitingDetilActivity and passes the chosen Order as a
 * serializable extra named "selectedOrder". The preview depends on the file extension after the
 * last dot, so attachments show placeholder text and ordinary text keeps its emoji.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.WaitingDetilActivity;
import com.brarerio.system.infos.Order;
import com.brarerio.system.utils.SmileUtils;
import com.brarerio.system.utils.TimeUtils;

import java.util.List;

public class RobListAdapter extends BaseAdapter {
    private Context context;
    private List<Order> receivedOrderList;

    public RobListAdapter(List<Order> receivedOrderList, Context context) {
        this.receivedOrderList = receivedOrderList;
        this.context = context;
    }


    public int getCount() {
        // Both branches of the ternary give the list size, so this is simply the number of orders.
        return receivedOrderList.size() == 0 ? 0 : receivedOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return receivedOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Rows are recycled without a holder, so each child view is looked up by id on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rob_item, null);
        }
        // The click listener below is replaced on every bind, so a recycled row opens the order
        // now at pos rather than the order it first showed.
        final int pos = position;
        TextView baby = (TextView) convertView.findViewById(R.id.baby);
        TextView last_msg_time = (TextView) convertView.findViewById(R.id.time1);
        TextView last_msg_time2 = (TextView) convertView.findViewById(R.id.time2);
        TextView last_msg_content = (TextView) convertView.findViewById(R.id.content);
        TextView robLabel = (TextView) convertView.findViewById(R.id.label);
        LinearLayout mrelRob = (LinearLayout) convertView.findViewById(R.id.rel_rob);

        mrelRob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WaitingDetilActivity.class);
                Order selectedOrder = receivedOrderList.get(pos);
                Bundle bundle = new Bundle();
                // The Order travels as a Serializable extra under the key "selectedOrder", and
                // whatever reads the intent must use this same key.
                bundle.putSerializable("selectedOrder", selectedOrder);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        baby.setText(receivedOrderList.get(position).getRobBaby());
        String birthday = receivedOrderList.get(position).getStatusTime();
        // The status time must be a numeric string, because Long.parseLong throws on anything
        // else. When it is empty or the literal "null", the date view is cleared.
        if(!TextUtils.isEmpty(birthday)&&!birthday.equals("null")){
             last_msg_time.setText(TimeUtils.setYearMonDay(Long.parseLong(birthday)));
        } else {
             last_msg_time.setText("");
        }

        // The last message time is formatted as hour and minute, separate from the date shown in
        // the first time view.
        last_msg_time2.setText(TimeUtils.setHourMini(receivedOrderList.get(position).getLastMsgTime()));
        robLabel.setText(receivedOrderList.get(position).getRobLabel());
        String content = receivedOrderList.get(position).getContent_desc();
        // When the text has a dot, the extension after the last dot (case-insensitive) picks the
        // placeholder: .jpg/.png for image and .amr/.mp3/.wav/.wma/.aac for voice. Any other text
        // is shown with its emoji. Text under four characters is shown plain.
        if (content.length() >= 4) {
            if(content.contains(".")){
                // The slice keeps the dot: "scan.v2.JPG" gives ".JPG", which matches the image
                // case regardless of letter case. "v1.5 release" gives ".5 release", which matches
                // nothing and is shown as emoji text.
                String contents=content.substring(content.lastIndexOf("."),content.length());
                if(contents.equalsIgnoreCase(".jpg")|contents.equalsIgnoreCase(".png"))
                {
                    last_msg_content.setText("[图片消息]");
                }else if(contents.equalsIgnoreCase(".amr")|contents.equalsIgnoreCase(".mp3")|contents.equalsIgnoreCase(".wav")|contents.equalsIgnoreCase(".wma")|contents.equalsIgnoreCase(".aac"))
                {
                    last_msg_content.setText("语音消息");
                }else {
                    last_msg_content.setText(SmileUtils.getSmiledText(context, content), TextView.BufferType.SPANNABLE);
                }
            }else {
                Spannable span = SmileUtils.getSmiledText(context, content);
                last_msg_content.setText(span, TextView.BufferType.SPANNABLE);
            }
        } else {
            last_msg_content.setText(content);
        }
        return convertView;
    }

}
