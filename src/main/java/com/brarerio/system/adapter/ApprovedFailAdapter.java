/*
 * Binds ApprovedFailInfo records into RecyclerView rows like the pending-item adapter, but turns
 * the status label into an edit button. onBindViewHolder fills date, title, content and optional
 * image, then gives the label a click handler that opens ResetPublishArticalActivity3 with the
 * record's id. It also gives the whole row a handler that calls the listener from
 * setOnItemClickListener, if one is set at bind time. onAttachedToRecyclerView registers the
 * shared observer with the XRefreshView three parents up, once per adapter.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.brarerio.system.activity.ResetPublishArticalActivity3;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.ApprovedFailInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class ApprovedFailAdapter extends BaseRecyclerAdapter<ApprovedFailAdapter.CreationHolder> {
    private Context context;
    private ArrayList<ApprovedFailInfo> data;
    private XRefreshView mParent;
    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();

    public ApprovedFailAdapter(ArrayList<ApprovedFailInfo> data, Context context) {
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
    int tag;

    @Override
    public void onBindViewHolder(final CreationHolder holder, final int position, boolean items) {
        // layout position at bind time; clicks only act while it still matches the bound position
        final int myposotion = holder.getLayoutPosition();

        final ApprovedFailInfo approvedFailInfo = data.get(position);
        // Long.parseLong needs a numeric head time; null or non-digit text throws
        // NumberFormatException while binding.
        holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(approvedFailInfo.getHeadTime())));
        holder.tv_largerTitle.setText(approvedFailInfo.getLargeTitle());
        holder.tv_content.setText(approvedFailInfo.getTv_content());
        holder.tv_update.setText("重新编辑");
        // Loads only a non-empty URL that is not the literal text "null"; otherwise clears the
        // view so a recycled holder does not keep a stale image.
        if (!TextUtils.isEmpty(approvedFailInfo.getImageUrl()) && !approvedFailInfo.getImageUrl().equals("null")) {
            HealthyApplication.getInstance().displayImage2(approvedFailInfo.getImageUrl(), holder.imageView, 10);
        } else {
            holder.imageView.setImageDrawable(null);
        }
        // Installed on every bind whether or not an item listener is set, so the edit action never
        // depends on setOnItemClickListener.
        holder.tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (position == myposotion) {
                    Intent intent = new Intent(context, ResetPublishArticalActivity3.class);
                    // The record's id goes under the "id" extra, and the context passed to the
                    // constructor starts the activity.
                    intent.putExtra("id", approvedFailInfo.getId());
                    context.startActivity(intent);
                }
            }
        });
        // Read at bind time; a listener set later only reaches rows bound afterwards.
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
        // The cast requires the XRefreshView to be the third ancestor of the RecyclerView.
        mParent = (XRefreshView) recyclerView.getParent().getParent().getParent();
        // hasAttached prevents a second registration when the adapter is attached again.
        if (mParent != null && !observer.hasAttached()) {
            observer.setData(ApprovedFailAdapter.this, mParent);
            observer.attach();
            registerAdapterDataObserver(observer);
        }
    }


    /**
     * Looks up the five row views it binds once per inflated row; the other declared fields are
     * not assigned here.
     */
    class CreationHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tv_zan, tv_comment, tv_see, tv_largerTitle, tv_time, tv_content, tv_shared,tv_update;

        public CreationHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_creation);
            tv_largerTitle = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content_creation);
            tv_update = (TextView) view.findViewById(R.id.tv_update);
        }

    }

    /**
     * Shared by all rows; null until setOnItemClickListener is called.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

}
