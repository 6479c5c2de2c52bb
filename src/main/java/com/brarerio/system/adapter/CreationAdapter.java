/*
 * Fills item_recyler_creation rows from CreationInfo records. Each row shows view, comment and
 * like counts, a title, a date, body text and the author's name, hospital and doctype. Rows are
 * recycled through a CreationHolder stored in the view's tag.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.CreationInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class CreationAdapter extends BaseAdapter { private ArrayList<CreationInfo> data; private Context context;
	public CreationAdapter(ArrayList<CreationInfo> data, Context context) {
		this.data = data;
		this.context = context;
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
		CreationHolder holder;
		// A view is inflated and given a holder only when no recycled view is passed in; otherwise
		// the tagged holder is reused.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_recyler_creation, null);

			holder = new CreationHolder(view);
			view.setTag(holder);
		} else {
			holder = (CreationHolder) view.getTag();
		}
		CreationInfo creationInfo = data.get(i);
		holder.tv_see.setText(creationInfo.getSeeNum());
		holder.tv_comment.setText(creationInfo.getCommentNum());
		// getHeadTime must be a numeric string, because Long.parseLong throws
		// NumberFormatException otherwise.
		holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(creationInfo.getHeadTime())));
		holder.tv_largerTitle.setText(creationInfo.getLargeTitle());
		holder.tv_zan.setText(creationInfo.getZanNum());
		holder.tv_content.setText(creationInfo.getTv_content());
		// The literal string "null" marks a missing field and clears that TextView.
		// These getters must not return a Java null, because equals is called on the result.
		if (!creationInfo.getName().equals("null")){
			holder.tv_name.setText(creationInfo.getName());
		} else {
			// Clearing is required because a recycled view may still show the previous record's
			// name. The hospital and doctype branches below follow the same rule.
			holder.tv_name.setText("");
		}
		if (!creationInfo.getHospital().equals("null")){
			holder.tv_hospital.setText(creationInfo.getHospital());
		} else {
			holder.tv_hospital.setText("");
		}
		if (!creationInfo.getDoctype().equals("null")){
			holder.tv_doctype.setText(creationInfo.getDoctype());
		} else {
			holder.tv_doctype.setText("");
		}
		return view;
	}


	/**
	 * Holds all nine TextViews of a row so they are looked up once per inflated view.
	 */
	class CreationHolder {

		private TextView tv_see, tv_largerTitle, tv_zan, tv_time, tv_comment,tv_content,tv_name,tv_hospital,tv_doctype;

		CreationHolder(View view) {
			tv_see = (TextView) view.findViewById(R.id.tv_see);
			tv_largerTitle = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_zan = (TextView) view.findViewById(R.id.tv_zan);
			tv_comment = (TextView) view.findViewById(R.id.tv_pinglun);
			tv_content=(TextView)view.findViewById(R.id.tv_content_creation);
			tv_name=(TextView)view.findViewById(R.id.tv_creation_name);
			tv_hospital=(TextView)view.findViewById(R.id.tv_creation_hospital);
			tv_doctype=(TextView)view.findViewById(R.id.tv_creation_doctype);
		}
	}
}
