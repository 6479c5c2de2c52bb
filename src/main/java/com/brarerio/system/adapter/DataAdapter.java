/*
 * Fills item_list_data rows from DataInfo records, showing counts, a title, a date and content,
 * plus a source badge chosen by the record's type code. Rows are recycled through a DataHolder
 * stored in the view's tag.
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
import com.brarerio.system.infos.DataInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class DataAdapter extends BaseAdapter {
	Context context;
	ArrayList<DataInfo> data;
	int tag;
	public DataAdapter(Context context, ArrayList<DataInfo> data,int tag) {
		this.context = context;
		this.data = data;
		this.tag=tag;
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list must not be null.
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		DataHolder holder;
		// A view is inflated and given a holder only when no recycled view is passed in; otherwise
		// the tagged holder is reused.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_list_data, null);

			holder = new DataHolder(view);
			view.setTag(holder);
		} else {
			holder = (DataHolder) view.getTag();
		}

		DataInfo dataInfo = data.get(i);
		holder.tv_see.setText(dataInfo.getSeeNum());
		holder.tv_comment.setText(dataInfo.getCommentNum());
		// getHeadTime must be a numeric string, because Long.parseLong throws
		// NumberFormatException otherwise.
		holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(dataInfo.getHeadTime())));
		holder.tv_largerTitle.setText(dataInfo.getLargeTitle());
		holder.tv_zan.setText(dataInfo.getZanNum());
		holder.tv_content.setText(dataInfo.getTv_content());
		// Type "1" shows source_official, type "2" shows source_origin, and any other value hides
		// the badge. Every branch sets visibility, so a recycled row never keeps the previous
		// badge. getOfficaiType must not return null.
		if (dataInfo.getOfficaiType().equals("1")){
			holder.img_type.setVisibility(View.VISIBLE);
			holder.img_type.setImageResource(R.mipmap.source_official);
		}else if (dataInfo.getOfficaiType().equals("2")){
			holder.img_type.setVisibility(View.VISIBLE);
			holder.img_type.setImageResource(R.mipmap.source_origin);
		}else {
			holder.img_type.setVisibility(View.GONE);
		}
		return view;
	}


	/**
	 * Holds the six TextViews and the badge image of a row, looked up once per inflated view.
	 */
	class DataHolder {

		private TextView tv_see, tv_largerTitle, tv_zan, tv_time, tv_comment,tv_content;
		private ImageView img_type;
		DataHolder(View view) {
			tv_see = (TextView) view.findViewById(R.id.tv_see);
			tv_largerTitle = (TextView) view.findViewById(R.id.tv_title_knowledge);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_zan = (TextView) view.findViewById(R.id.tv_zan);
			tv_comment = (TextView) view.findViewById(R.id.tv_pinglun);
			tv_content=(TextView)view.findViewById(R.id.tv_content_knowledge);
			img_type=(ImageView)view.findViewById(R.id.img_type);
		}
	}
}
