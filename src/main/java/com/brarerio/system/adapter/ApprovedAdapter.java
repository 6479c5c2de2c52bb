/*
 * Binds a caller-owned list of ApprovedInfo records into RecyclerView rows for a pull-to-refresh
 * list. Each row shows a date parsed from the head time, a title, the content text, an optional
 * image and a fixed status label. The refresh library's base adapter drives the calls:
 * onCreateViewHolder inflates a row and CreationHolder caches its views, then onBindViewHolder
 * fills it from data at the given position. On attach, onAttachedToRecyclerView finds the
 * XRefreshView three parents up and registers the observer once. Row taps reach the listener given
 * to setOnItemClickListener, which has to be set before rows are bound to affect them.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.recyclerview.RecyclerViewDataObserver;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.ApprovedInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class ApprovedAdapter extends BaseRecyclerAdapter<ApprovedAdapter.CreationHolder> {
    private Context context;
    private ArrayList<ApprovedInfo> data;
    private XRefreshView mParent;
    /**
     * One observer per adapter; it ties adapter data-change notifications to the XRefreshView
     * found on attach.
     */
    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();

    /**
     * Keeps the caller's list reference, so getAdapterItemCount and binding see the caller's later
     * changes once a notify is issued.
     */
    public ApprovedAdapter(ArrayList<ApprovedInfo> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public CreationHolder getViewHolder(View view) {
        return new CreationHolder(view);
    }

    @Override
    public CreationHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {

        LayoutInflater layoutinflater = LayoutInflater.from(context);
        View view = layoutinflater.inflate(R.layout.item_recyler_approved, parent, false);
        return new CreationHolder(view);
    }

    @Override
    public void onBindViewHolder(final CreationHolder holder, int position, boolean items) {
        // layout position at bind time; clicks only act while it still matches the bound position
        final int myposotion = holder.getLayoutPosition();
        final ApprovedInfo approvedInfo = data.get(position);
        // The head time must be a numeric string; a null or non-digit value makes Long.parseLong
        // throw NumberFormatException during binding.
        holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(approvedInfo.getHeadTime())));
        holder.tv_largerTitle.setText(approvedInfo.getLargeTitle());
        holder.tv_content.setText(approvedInfo.getTv_content());
        // An image load is issued only for a non-empty URL that is not the literal text "null".
        // Otherwise the image view is cleared.
        if (!TextUtils.isEmpty(approvedInfo.getImageUrl()) && !approvedInfo.getImageUrl().equals("null")) {
            HealthyApplication.getInstance().displayImage2(approvedInfo.getImageUrl(), holder.imageView, 10);
        } else {
            // Clearing matters because holders are recycled; without it a row with no image would
            // keep the image of the row it last showed.
            holder.imageView.setImageDrawable(null);
        }
        holder.tv_update.setText("审核中...");
        // The listener is read at bind time, so rows bound while it is null get no click handler.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myposotion == position) {
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Assumes the RecyclerView sits exactly three view levels below the XRefreshView; any
        // other nesting fails the cast.
        mParent = (XRefreshView) recyclerView.getParent().getParent().getParent();
        // The hasAttached check keeps the observer from being registered twice if the adapter is
        // attached again.
        if (mParent != null && !observer.hasAttached()) {
            observer.setData(ApprovedAdapter.this, mParent);
            observer.attach();
            registerAdapterDataObserver(observer);
        }
    }

    class CreationHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tv_zan, tv_comment, tv_see,tv_largerTitle,tv_time,tv_content,tv_update;

        public CreationHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_creation);
            tv_largerTitle = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content_creation);
            tv_update = (TextView) view.findViewById(R.id.tv_update);

        }

    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

}
