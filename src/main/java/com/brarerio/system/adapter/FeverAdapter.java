/*
 * Binds FeverInfo entries into item_list_problem rows of a RecyclerView, showing view, comment and
 * like counts, a formatted time and the title. onCreateViewHolder inflates the row and
 * KnowledgeHolder resolves its text views. onBindViewHolder then copies one entry into them and,
 * if a listener was set, forwards row clicks with the bound position.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.FeverInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class FeverAdapter extends RecyclerView.Adapter<FeverAdapter.KnowledgeHolder> {

    private ArrayList<FeverInfo> data;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public FeverAdapter(ArrayList<FeverInfo> data, Context context) {
        this.data = data;
        this.context = context;

    }

    @Override
    public KnowledgeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_problem, parent, false);
        return new KnowledgeHolder(view);
    }

    @Override
    public void onBindViewHolder(final KnowledgeHolder holder, final int position) {
        // Both this value and position come from bind time, so the click check below compares
        // values fixed when the row was bound rather than the row's current place.
        final int myposotion = holder.getLayoutPosition();
        FeverInfo feverInfo = data.get(position);
        holder.tv_see.setText(feverInfo.getSeeNum());
        holder.tv_comment.setText(feverInfo.getCommentNum());
        // getHeadTime must hold a decimal long, or Long.parseLong throws NumberFormatException
        // while binding.
        holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(feverInfo.getHeadTime())));
        holder.tv_largerTitle.setText(feverInfo.getLargeTitle());
        holder.tv_zan.setText(feverInfo.getZanNum());
        // Rows bound before setOnItemClickListener is called get no click handler until they are
        // bound again.
        if (onItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myposotion == position) {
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

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class KnowledgeHolder extends RecyclerView.ViewHolder {
        private TextView tv_see, tv_time, tv_largerTitle, tv_zan, tv_comment;

        public KnowledgeHolder(View view) {
            super(view);

            tv_see = (TextView) view.findViewById(R.id.tv_see);
            tv_largerTitle = (TextView) view.findViewById(R.id.tv_title_knowledge);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            tv_comment = (TextView) view.findViewById(R.id.tv_pinglun);

        }
    }
}
