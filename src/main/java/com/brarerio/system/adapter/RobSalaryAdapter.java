/*
 * Shows salary records in a RecyclerView hosted by an XRefreshView, with one item_robdetail row
 * per RobSalaryInfos. Each row shows a salary, a month-day hour-minute time and an order number.
 * The base adapter's hooks create and bind the holders, and the row count comes directly from the
 * shared list. When the list is attached, one RecyclerViewDataObserver is bound to the enclosing
 * XRefreshView so list changes reach the refresh view. Row clicks go to an optional listener set
 * before binding.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.recyclerview.RecyclerViewDataObserver;
import com.brarerio.system.R;
import com.brarerio.system.infos.RobSalaryInfos;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class RobSalaryAdapter extends BaseRecyclerAdapter<RobSalaryAdapter.RobDetailHolder> {


    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();
    private ArrayList<RobSalaryInfos> dataList;
    private Context context;

    public RobSalaryAdapter(ArrayList<RobSalaryInfos> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public RobDetailHolder getViewHolder(View view) {
        return new RobDetailHolder(view);
    }

    @Override
    public RobDetailHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RobDetailHolder(LayoutInflater.from(context).inflate(R.layout.item_robdetail, parent, false));
    }

    @Override
    public void onBindViewHolder(RobDetailHolder holder, int position, boolean isItem) {
        // This is captured at bind time, and the click handler forwards only while it equals the
        // position the row was bound for.
        int myPosition = holder.getLayoutPosition();
        RobSalaryInfos infos = dataList.get(position);
        holder.salary.setText(infos.getSalary());
        holder.time.setText(TimeUtils.setMonth_day_HM(infos.getTime()));
        holder.ordernum.setText(infos.getOrdernum());
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myPosition == position) {
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Both branches give the list size, so an empty list yields zero rows.
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView must be nested exactly two levels inside an XRefreshView, or this cast
        // throws. The reference is only needed during attachment, so it is not kept in a field.
        XRefreshView mParent = (XRefreshView) recyclerView.getParent().getParent();
        if (mParent != null) {
            // The hasAttached check keeps a repeated attachment from registering the same observer
            // twice.
            if (observer != null && !observer.hasAttached()) {
                observer.setData(this, mParent);
                observer.attach();
                registerAdapterDataObserver(observer);
            }
        }
    }

    private OnItemClickListener onItemClickListener;


    /**
     * Only rows bound after this call get a click handler.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
         void onItemClick(View view, int position);

    }


    class RobDetailHolder extends RecyclerView.ViewHolder {
        private TextView salary, time, ordernum;

        public RobDetailHolder(View itemView) {
            super(itemView);
            salary = (TextView) itemView.findViewById(R.id.salary);
            time = (TextView) itemView.findViewById(R.id.time);
            ordernum = (TextView) itemView.findViewById(R.id.ordernum);
        }
    }
}
