/*
 * Builds the rows of a chat screen's ListView from a list of Order messages supplied through
 * setMessages. getView inflates a new received or sent row on every call, picking the layout by
 * comparing the stored userId with the message's target id, then fills content, avatar and status
 * time. refreshSelectLast queues two messages on the adapter's Handler. The Handler first runs
 * notifyDataSetChanged and then, when the adapter is hosted by a BirdsChatActivity, scrolls that
 * activity's list to the last message. The context given to the constructor must be an
 * AppCompatActivity because it is cast to one.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.BirdsChatActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.Order;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.widget.HelpListView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 聊天消息列表adapter
 * 
 */
public class BirdsChatMessageAdapter extends BaseAdapter {

	public static final int REQUEST_CODE_SHOW_COMPLETE_IMAGE = 50;
	public static final int RESULT_CODE_SHOW_COMPLETE_IMAGE_RETURN = REQUEST_CODE_SHOW_COMPLETE_IMAGE;

	private static final String TAG = "msg";
	/**
	 * What codes for the handler; the one Handler processes them in the order they were sent.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;

	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;

	private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
	private static final int MESSAGE_TYPE_SENT_VOICE = 6;
	private static final int MESSAGE_TYPE_RECV_VOICE = 7;
	private int width;
	private int height;

	private String voiceUrl;


	private List<Order> messages = null;
	private Context context;
	private AppCompatActivity activity;

	private Map<String, Timer> timers = new Hashtable<String, Timer>();

	public BirdsChatMessageAdapter(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(context);
		activity = (AppCompatActivity) context;
	}

	public void setMessages(List<Order> messages) {
		// Stores the reference without copying; call refreshSelectLast after changing it so the
		// list redraws.
		this.messages = messages;
	}

	/**
	 * 获取item数
	 */
	@Override
	public int getCount() {
		// A list never set counts as empty.
		return messages == null ? 0 : messages.size();
	}

	/**
	 * 刷新页面, 选择最后一个
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}



	@Override
	public Object getItem(int position) {
		// Rows are not exposed through getItem; the message list is read directly by index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater inflater;

	/**
	 * Created with no Looper argument, so it runs messages on the looper of the thread that builds
	 * the adapter; that has to be the UI thread because notifyDataSetChanged and setSelection
	 * touch views.
	 */
	Handler handler = new Handler() {
		private void refreshList() {
			notifyDataSetChanged();
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				refreshList();
				break;
			case HANDLER_MESSAGE_SELECT_LAST:
				if (activity instanceof BirdsChatActivity) {
					HelpListView listView = ((BirdsChatActivity) activity).getListView();
					// Skips selection for an empty list, where the last index would be -1.
					if (messages.size() > 0) {
						listView.setSelection(messages.size() - 1);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 当前用户是消息的target时用接收布局，否则用发送布局
	 */
	private View createViewByMessage(Order message) {
		// userId defaults to empty when not stored; e.g. stored userId 12 with target id 12 gives
		// the received layout, and target id 34 gives the sent one.
		if (HealthyApplication.getInstance().mShared.getString("userId", "").equals(message.getTarget_id())) {
			return inflater.inflate(R.layout.row_received_message, null);
		} else {
			return inflater.inflate(R.layout.row_sent_message, null);
		}
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		final Order orderMsg = messages.get(position);

		ViewHolder holder = null;
		// 每次getview时都新建view和holder，不复用convertView（收发布局不同）
		holder = new ViewHolder();
		View view = createViewByMessage(orderMsg);
		// A failed lookup is only printed; holder fields assigned before it keep their views and
		// the rest stay null.
		try {
			holder.pb = (ProgressBar) view
					.findViewById(R.id.pb_sending);
			holder.staus_iv = (ImageView) view
					.findViewById(R.id.msg_status);
			holder.iv_avatar = (ImageView) view
					.findViewById(R.id.iv_userhead);
			holder.tv = (TextView) view
					.findViewById(R.id.tv_chatcontent);
			holder.tv_usernick = (TextView) view
					.findViewById(R.id.tv_userid);
			holder.timestamp = (TextView) view
					.findViewById(R.id.timestamp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		view.setTag(holder);

		holder.timestamp.setTag(position);
		holder.tv.setText(messages.get(position).getContent_desc());

		// The avatar URL is taken from the message's target avatar.
		String imgUrl = HealthyApplication.getInstance().mShared.getString("userId", "").equals(messages.get(position).getTarget_id()) ? messages.get(position).getTarget_avatar(): messages.get(position).getTarget_avatar();

		Log.i("ImgUrl:   ",imgUrl);
		HealthyApplication.getInstance().displayImage(CustomTextUtils.formateEmpty(imgUrl), holder.iv_avatar, R.mipmap.ic_launcher);

		holder.tv.setText(orderMsg.getContent_desc());
		holder.timestamp.setText(messages.get(position).getStatusTime());
		return view;
	}


	/**
	 * getView fills six of these views: pb, staus_iv, iv_avatar, tv, tv_usernick and timestamp.
	 * The holder is then stored as the row's tag.
	 */
	public static class ViewHolder {
		ImageView iv;
		TextView tv;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView iv_avatar;
		TextView tv_usernick;
		ImageView playBtn;
		TextView timeLength;
		TextView size;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
		ImageView iv_read_status;
		TextView tv_ack;
		TextView tv_delivered;
		RelativeLayout rel_voice;


		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;

		TextView timestamp;

		TextView tvTitle;
		LinearLayout tvList;
		TextView tv_chatcontent;
	}


}
