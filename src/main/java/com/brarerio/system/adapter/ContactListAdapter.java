/*
 * Fills contact_item rows from Order records, showing avatar, nickname, evaluation text, last
 * message time and an unread badge. The badge count is read from a map held by HealthyMainActivity
 * and keyed by order id. A badge therefore only changes when that map changes and the list is
 * redrawn. Rows are recycled through a Holder stored in the view's tag.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.Order;
import com.brarerio.system.utils.TimeUtils;

import java.util.List;

/**
 *  联系人(我的)Adapter
 */
public class ContactListAdapter extends BaseAdapter {

    private List<Order> receivedOrderList;
    private Context context;

    public ContactListAdapter(Context context, List<Order> receivedOrderList) {
        this.context = context;
        this.receivedOrderList = receivedOrderList;
    }

    @Override
    public int getCount() { return receivedOrderList == null ? 0 : receivedOrderList.size(); }

    @Override
    public Object getItem(int position) { return receivedOrderList.get(position);}

    @Override
    public long getItemId(int i) { return i;}

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // A new row is inflated and its Holder cached only when no recycled view is passed in;
        // otherwise the Holder is read back from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_item,null);
            holder = new Holder();
            holder.initView(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        // The int id is boxed for the map lookup. The stored value is cast to Integer, so a value
        // of any other type throws ClassCastException.
        int order_id = receivedOrderList.get(position).getId();
        if (HealthyMainActivity.getContact_msg_unread_num().containsKey(order_id)){
            int real_msg_num = (Integer) HealthyMainActivity.getContact_msg_unread_num().get(order_id);
            // A stored count of 3 shows "3" and makes the badge visible. A stored 0, or no entry,
            // clears the text and hides the badge. Every path resets the badge, because a recycled
            // row may still show the previous order's count.
            if(real_msg_num != 0){
                holder.contacts_msg_num.setText(String.valueOf(real_msg_num));
                holder.contacts_msg_num.setVisibility(View.VISIBLE);
            }else{
                holder.contacts_msg_num.setText("");
                holder.contacts_msg_num.setVisibility(View.GONE);
            }
        }else {
            holder.contacts_msg_num.setText("");
            holder.contacts_msg_num.setVisibility(View.GONE);
        }

        // The evaluation text is shown exactly as the record holds it.
        String envolation = receivedOrderList.get(position).getEvaluation();
        holder.contacts_evnolation.setText(envolation);
        holder.contacts_msg_time.setText(TimeUtils.setHourMini(receivedOrderList.get(position).getLastMsgTime()));
        holder.contacts_name_tv.setText(receivedOrderList.get(position).getNickname());
        //  服务器上的图片链接
        HealthyApplication.getInstance().displayImage(receivedOrderList.get(position).getHeadurl(),
                holder.contacts_item_iv, R.mipmap.login_icon);
        return convertView;
    }
    /**
     * Holds the row's child views. The evaluation view comes from the envolation id and the time
     * view from contantcs_notice_time.
     */
    class Holder{
        ImageView contacts_item_iv;
        RelativeLayout contacts_item_rl;
        TextView contacts_name_tv;
        TextView contacts_msg_num;
        TextView contacts_msg_time;
        TextView contacts_evnolation;
        void initView(View convertView){
            contacts_item_iv = (ImageView) convertView.findViewById(R.id.contacts_item_iv);
            contacts_item_rl = (RelativeLayout) convertView.findViewById(R.id.contacts_item_rl);
            contacts_name_tv = (TextView) convertView.findViewById(R.id.contacts_name_tv);
            contacts_msg_num = (TextView) convertView.findViewById(R.id.contacts_msg_num);
            contacts_msg_time = (TextView) convertView.findViewById(R.id.contantcs_notice_time);
            contacts_evnolation=(TextView)convertView.findViewById(R.id.envolation);
        }
    }
}
