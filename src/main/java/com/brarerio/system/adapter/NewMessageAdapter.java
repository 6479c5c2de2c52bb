/*
 * Binds chat EMMessage objects to rows with two layouts, chosen by whether each message was sent
 * or received. An image body or msgtype "picture" shows a picture that opens
 * ShowCompleteImageActivity. A voice body or msgtype "audio" shows a tappable voice label, and
 * anything else shows text with smileys. The owner sets the list with setMessages and then calls
 * refreshSelectLast.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.ChatActivity;
import com.brarerio.system.activity.ShowCompleteImageActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.listener.VoicePlayClickListener;
import com.brarerio.system.utils.SmileUtils;
import com.brarerio.system.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.List;

/**
 * 工单聊天的消息列表。发出的用右侧布局、收到的用左侧布局；按内容分文字（含表情）、图片（点开大图）
 * 和语音（点击播放）。历史消息的图片和语音是文字消息，内容是文件地址，msgtype 为 picture / audio。
 */
public class NewMessageAdapter extends BaseAdapter {

    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;

    private final Context context;
    /**
     * Null until setMessages is called; getCount counts null as zero rows.
     */
    private List<EMMessage> messages;

    public NewMessageAdapter(Context context, String username, int chatType, int rqWidth, int rqHeight) {
        this.context = context;
    }

    /** 只保存列表，不刷新；之后调 refreshSelectLast */
    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }

    /** 刷新并滚到最后一条 */
    public void refreshSelectLast() {
        // Both messages go to the same handler and are handled in order, so the list refreshes
        // first and the selection then sees the new row count.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    /**
     * Built with no Looper argument, it runs on the looper of the thread that creates the adapter.
     * Any code other than the refresh code scrolls, and scrolling happens only when the context is
     * a ChatActivity with at least one message.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == HANDLER_MESSAGE_REFRESH_LIST) {
                notifyDataSetChanged();
            } else if (context instanceof ChatActivity && getCount() > 0) {
                ListView listView = ((ChatActivity) context).getListView();
                listView.setSelection(listView.getCount() - 1);
            }
        }
    };

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return position < 0 ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep sent and received rows from being recycled into each other's layout.
        // getItemViewType's codes 0 and 1 must stay below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).direct() == EMMessage.Direct.SEND ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = messages.get(position);
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        if (convertView == null) {
            // The layout is chosen only on inflation. A recycled row still has the right layout
            // because the list hands back only rows of the same view type.
            convertView = LayoutInflater.from(context).inflate(sent ? R.layout.row_chat_sent : R.layout.row_chat_received, null);
        }
        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
        TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
        ImageView picture = (ImageView) convertView.findViewById(R.id.iv_chatpicture);

        String time = message.getStringAttribute("create_time", "");
        // TextUtils.isDigitsOnly is true for an empty string, so the isEmpty check keeps "" away
        // from parseLong. Digits go through TimeUtils.setChatTime, and other text is shown as is.
        timestamp.setText(TextUtils.isDigitsOnly(time) && !time.isEmpty() ? TimeUtils.setChatTime(Long.parseLong(time)) : time);
        HealthyApplication.getInstance().displayImage2(sent ? HealthyApplication.getInstance().getDocImageUrl()
                : message.getStringAttribute("headurl", ""), avatar, 360);

        EMMessageBody body = message.getBody();
        String msgtype = message.getStringAttribute("msgtype", "");
        String text = body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage() : "";
        // Recycled rows keep the click listeners of the message they showed before, so both
        // listeners are cleared before a branch sets new ones.
        content.setOnClickListener(null);
        picture.setOnClickListener(null);
        if (body instanceof EMImageMessageBody || "picture".equals(msgtype)) {
            content.setVisibility(View.GONE);
            picture.setVisibility(View.VISIBLE);
            final boolean local = body instanceof EMImageMessageBody;
            // A local image body supplies its local file path, and a history picture message
            // carries its address as its text. The extra key tells ShowCompleteImageActivity which
            // of the two it receives.
            final String source = local ? ((EMImageMessageBody) body).getLocalUrl() : text;
            Glide.with(context.getApplicationContext()).load(source).into(picture);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowCompleteImageActivity.class);
                    intent.putExtra(local ? "currrentImgPath" : "currrentImgUrl", source);
                    context.startActivity(intent);
                }
            });
        } else if (body instanceof EMVoiceMessageBody || "audio".equals(msgtype)) {
            picture.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            if (body instanceof EMVoiceMessageBody) {
                // A voice body of length 5 shows "[语音] 5''" and plays its local file. A history
                // audio message shows no length and plays the address held in its text.
                content.setText("[语音] " + ((EMVoiceMessageBody) body).getLength() + "''");
                content.setOnClickListener(new VoicePlayClickListener(((EMVoiceMessageBody) body).getLocalUrl()));
            } else {
                content.setText("[语音]");
                content.setOnClickListener(new VoicePlayClickListener(text));
            }
        } else {
            picture.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setText(SmileUtils.getSmiledText(context, text), TextView.BufferType.SPANNABLE);
        }
        return convertView;
    }
}
