/*
 * Recycler adapter that fills item_list_problem rows from ColdInfo records, showing view, comment
 * and like counts, a title and a date. Click handling is optional. A listener set through
 * setOnItemClickListener is only attached to rows bound after it is set, and it receives the
 * clicked row's view and position.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.ColdInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class ColdAdapter extends RecyclerView.Adapter<ColdAdapter.KnowledgeHolder> {
	private ArrayList<ColdInfo> data;
	private Context context;

	public ColdAdapter(ArrayList<ColdInfo> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public KnowledgeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(context).inflate(R.layout.item_list_problem, parent, false);
		return new KnowledgeHolder(view);
	}

	@Override
	public void onBindViewHolder(final KnowledgeHolder holder, final int position) {
		// Both myposotion and position are fixed at bind time, so the check in the click handler
		// is decided here. If the holder's layout position differs from position at binding, the
		// row gets a listener that never forwards.
		final int myposotion=holder.getLayoutPosition();
		final ColdInfo coldInfo = data.get(position);
		holder.tv_see.setText(coldInfo.getSeeNum());
		holder.tv_comment.setText(coldInfo.getCommentNum());
		// getHeadTime must hold a numeric string, because Long.parseLong throws
		// NumberFormatException otherwise.
		holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(coldInfo.getHeadTime())));
		holder.tv_largerTitle.setText(coldInfo.getLargeTitle());
		holder.tv_zan.setText(coldInfo.getZanNum());
		// With no listener set, no handler is attached, and a recycled holder keeps any handler
		// attached during an earlier bind.
		if (onItemClickListener!=null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (myposotion==position) {
						onItemClickListener.onItemClick(holder.itemView, position);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
	/**
	 * Stays null until setOnItemClickListener is called, which leaves rows unclickable.
	 */
	private OnItemClickListener onItemClickListener;
	class KnowledgeHolder extends RecyclerView.ViewHolder{

		private TextView tv_see,tv_largerTitle, tv_zan, tv_time, tv_comment;
		public KnowledgeHolder(final View view) {
			super(view);
			tv_see = (TextView) view.findViewById(R.id.tv_see);
			tv_largerTitle = (TextView) view.findViewById(R.id.tv_title_knowledge);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_zan = (TextView) view.findViewById(R.id.tv_zan);
			tv_comment = (TextView) view.findViewById(R.id.tv_pinglun);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
