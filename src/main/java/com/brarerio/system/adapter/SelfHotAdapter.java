/*
 * Binds a list of HotArticleInfo records into RecyclerView rows inflated from item_list_self. Each
 * row shows view, comment and like counts, a title and a formatted date. onCreateViewHolder builds
 * a DataHolder that looks up the five TextViews once per inflated row, and onBindViewHolder copies
 * one record's fields into them on every bind. The list passed to the constructor is the same
 * object the adapter reads, so the caller must notify the adapter after changing it. A listener
 * given to setOnItemClickListener is attached only on binds that happen after it is set.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.HotArticleInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 自己最热发布列表适配器
 */

public class SelfHotAdapter extends RecyclerView.Adapter<SelfHotAdapter.DataHolder> {
    Context context;
    ArrayList<HotArticleInfo> data;
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public SelfHotAdapter(Context context, ArrayList<HotArticleInfo> data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataHolder holder = new DataHolder(LayoutInflater.from(context).inflate(R.layout.item_list_self, parent, false));
        return holder;
    }
    @Override
    public void onBindViewHolder(final DataHolder holder, final int position) {
        // The layout position is read during the bind; the click handler below forwards a click
        // only when it equalled the position argument of that same bind.
        final int myposotion = holder.getLayoutPosition();
        HotArticleInfo dataInfo = data.get(position);
        holder.tv_see.setText(dataInfo.getSeeNum());
        holder.tv_comment.setText(dataInfo.getCommentNum());
        // headTime must parse as a long, otherwise Long.parseLong throws NumberFormatException and
        // the bind fails; TimeUtils then turns the number into the displayed date.
        holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(dataInfo.getHeadTime())));
        holder.tv_largerTitle.setText(dataInfo.getLargeTitle());
        holder.tv_zan.setText(dataInfo.getZanNum());
        //如果设置了监听器，则进行监听
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(myposotion==position){
						onItemClickListener.onItemClick(holder.itemView, position);
					}
				}
			});
        }
    }
    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so items added to or removed from it
        // change the count on the next layout.
        return data.size();
    }

    //创建ViewHolder
    class DataHolder extends RecyclerView.ViewHolder {
        //列表item
        private TextView tv_see; //浏览量
        private TextView tv_largerTitle;//主标题
        private TextView tv_time;//时间
        private TextView tv_zan;//点赞
        private TextView tv_comment;//评论数

        /**
         * Each id is looked up once per inflated row; the comment count goes into the view whose
         * id is tv_pinglun and the title into tv_title_knowledge.
         */
        public DataHolder(View view) {
            super(view);
            tv_see = (TextView) view.findViewById(R.id.tv_see);
            tv_largerTitle = (TextView) view.findViewById(R.id.tv_title_knowledge);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            tv_comment = (TextView) view.findViewById(R.id.tv_pinglun);
        }
    }
    //对外提供设置点击监听器的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
