/*
 * Binds a list of QRDetailInfos records into a RecyclerView hosted by an XRefreshView, with one
 * item_qrdetail row per record. Each row shows a name, a month-day hour-minute time, a state and a
 * zero-padded sequence number. The base adapter's hooks create and bind the holders, and the row
 * count comes from the shared list. When the list is attached, one RecyclerViewDataObserver is
 * linked to the XRefreshView two parents up, so data changes reach the refresh view. Row clicks go
 * to an optional listener, which must be set before rows are bound.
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
import com.brarerio.system.infos.QRDetailInfos;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class QRAdapter extends BaseRecyclerAdapter<QRAdapter.QRHolder> {

    private XRefreshView mParent;
    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();
    private ArrayList<QRDetailInfos> dataList;
    private Context context;

    public QRAdapter(ArrayList<QRDetailInfos> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public QRHolder getViewHolder(View view) {
        return new QRHolder(view);
    }

    @Override
    public QRHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new QRHolder(LayoutInflater.from(context).inflate(R.layout.item_qrdetail, parent, false));
    }

    @Override
    public void onBindViewHolder(final QRHolder holder, final int position, boolean isItem) {
        // The layout position is captured at bind time, and the click handler forwards only while
        // it still equals the bound position.
        final int myPosition = holder.getLayoutPosition();
        QRDetailInfos infos = dataList.get(position);
        holder.name.setText(infos.getName());
        holder.time.setText(TimeUtils.setMonth_day_HM(infos.getTime()));
        holder.state.setText(infos.getState());
        // Pads the one-based sequence to three digits: position 0 shows "001", position 9 shows
        // "010" and position 99 shows "100". Larger positions get no padding.
        if (position < 9) {
            holder.order.setText("00" + (position + 1));
        } else if (position < 99) {
            holder.order.setText("0" + (position + 1));
        } else
            holder.order.setText("" + (position + 1));
        // A listener set after a row is bound does nothing for that row until the row is bound
        // again.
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
        // Both branches of the ternary give the list size, so an empty list yields zero rows.
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView must sit exactly two levels inside an XRefreshView, or this cast
        // throws.
        mParent = (XRefreshView) recyclerView.getParent().getParent();
        if (mParent != null) {
            // The hasAttached check stops a second attachment from linking and registering the
            // same observer again.
            if (observer != null && !observer.hasAttached()) {
                observer.setData(this, mParent);
                observer.attach();
                registerAdapterDataObserver(observer);
            }
        }
    }

    private OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
         void onItemClick(View view, int position);

    }


    class QRHolder extends RecyclerView.ViewHolder {
        private TextView name, time, order, state;


        public QRHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            order = (TextView) itemView.findViewById(R.id.order);
            state = (TextView) itemView.findViewById(R.id.state);

        }
    }
}
