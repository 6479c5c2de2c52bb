/*
 * Shows DataInfo records in a plain RecyclerView, one item_list_self row per record. Each row
 * shows a title, a formatted date and view, like and comment counts. The adapter extends
 * RecyclerView.Adapter directly, so no refresh-view observer is attached. Row clicks go to an
 * optional listener set before binding.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.DataInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class SelfAdapter extends RecyclerView.Adapter<SelfAdapter.DataHolder> {
    Context context;
    ArrayList<DataInfo> data;

    public SelfAdapter(Context context, ArrayList<DataInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DataHolder holder= new DataHolder(LayoutInflater.from(context).inflate(R.layout.item_list_self, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final DataHolder holder, final int position) {
         // This is captured when the row is bound, and the click handler forwards only while it
         // still equals position.
         final int myposotion=holder.getLayoutPosition();

        DataInfo dataInfo = data.get(position);
        holder.tv_see.setText(dataInfo.getSeeNum());
        holder.tv_comment.setText(dataInfo.getCommentNum());
        // The head time must be a numeric string, because Long.parseLong throws on empty, null or
        // other text and binding the row then fails.
        holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(dataInfo.getHeadTime())));
        holder.tv_largerTitle.setText(dataInfo.getLargeTitle());
        holder.tv_zan.setText(dataInfo.getZanNum());
        if(onItemClickListener!=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(myposotion==position){
                        onItemClickListener.onItemClick(holder.itemView,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return data.size();
    }
    private OnItemClickListener onItemClickListener;


    /**
     * A listener set after rows are bound reaches those rows only after they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

    }


    /**
     * Caches the five text views of one item_list_self row, so binding does no view lookups.
     */
    class DataHolder extends RecyclerView.ViewHolder {
        private TextView tv_see, tv_largerTitle, tv_time, tv_zan,  tv_comment;
        public DataHolder(View view) {
            super(view);
            tv_see = (TextView) view.findViewById(R.id.tv_see);
            tv_largerTitle = (TextView) view.findViewById(R.id.tv_title_knowledge);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            tv_comment = (TextView) view.findViewById(R.id.tv_pinglun);
        }
    }
}
