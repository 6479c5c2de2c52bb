/*
 * Backs a list of canned replies in which a tap marks one reply as chosen and sends its text.
 * getView shows a check icon for each UsualReply whose selected flag is set. The click handler
 * clears the previously tapped item's flag, sets the new one, and tells the hosting ChatActivity
 * to redraw the list and send the text. The selection lives in the UsualReply objects plus
 * lastSelectedPos, so it is not lost when rows are recycled.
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
import com.brarerio.system.activity.ChatActivity;
import com.brarerio.system.infos.UsualReply;

import java.util.List;

public class UsualReplyAdapter extends BaseAdapter {
    private List<UsualReply> usualReplyList;
    private Context context;
    /**
     * The selected index in this adapter's list. The value -1 means nothing has been chosen yet.
     */
    private int lastSelectedPos = -1;
    public UsualReplyAdapter(Context context,List<UsualReply> usualReplyList){
        this.context=context;
        this.usualReplyList=usualReplyList;
    }
    @Override
    public int getCount() {
        // A null list is reported as empty rather than throwing, so the list can be attached
        // before replies are loaded.
        return usualReplyList == null ? 0:usualReplyList.size();
    }

    @Override
    public Object getItem(int position) {
        return usualReplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.usual_reply_item,null);
        }
        TextView usual_reply_tv= (TextView) convertView.findViewById(R.id.usual_reply_tv);
        ImageView usual_reply_selected_iv= (ImageView) convertView.findViewById(R.id.usual_reply_selected_iv);
        RelativeLayout usual_reply_item_rl= (RelativeLayout) convertView.findViewById(R.id.usual_reply_item_rl);
        usual_reply_tv.setText(usualReplyList.get(position).getUsualReplyStr());
        // Both branches set visibility because convertView may be a recycled row still showing
        // another item's check icon.
        if (usualReplyList.get(position).isSelected()){
            usual_reply_selected_iv.setVisibility(View.VISIBLE);
        }else{
            usual_reply_selected_iv.setVisibility(View.GONE);
        }
        usual_reply_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //实现单选逻辑
                if (lastSelectedPos!=-1){
                    if (lastSelectedPos!=position){
                        usualReplyList.get(lastSelectedPos).setSelected(false);
                    }
                }
                usualReplyList.get(position).setSelected(true);
                lastSelectedPos=position;
                // The adapter's context must be a ChatActivity, or this cast throws
                // ClassCastException; the refresh goes through the activity's adapter so the
                // changed check icons are redrawn.
                ChatActivity ca= (ChatActivity) context;
                ca.getUsualReplyAdapter().notifyDataSetChanged();
                //点击的同时发送消息
                ca.sendText(usualReplyList.get(position).getUsualReplyStr());
            }
        });
        return convertView;
    }
}
