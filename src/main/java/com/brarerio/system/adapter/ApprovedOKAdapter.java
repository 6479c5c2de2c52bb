/*
 * Binds ApprovedOkInfo records into RecyclerView rows for a pull-to-refresh list. It uses its own
 * row layout, which adds see, comment and zan counts next to the date, title, content and optional
 * image. onCreateViewHolder inflates the row and CreationHolder caches its views. onBindViewHolder
 * fills them from data at the given position and, if a listener was set through
 * setOnItemClickListener beforehand, makes the row forward taps to it. onAttachedToRecyclerView
 * finds the XRefreshView three parents up and registers the observer with it once.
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
import com.brarerio.system.infos.ApprovedOkInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class ApprovedOKAdapter extends BaseRecyclerAdapter<ApprovedOKAdapter.CreationHolder> {
    private Context context;
    private ArrayList<ApprovedOkInfo> data;
    private XRefreshView mParent;
    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();

    public ApprovedOKAdapter(ArrayList<ApprovedOkInfo> data, Context context) {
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
        // Uses item_recyler_approvedok, the layout that carries the count views the holder looks
        // up.
        View view = layoutinflater.inflate(R.layout.item_recyler_approvedok, parent, false);
        return new CreationHolder(view);
    }

    @Override
    public void onBindViewHolder(final CreationHolder holder, int position, boolean items) {
        // layout position at bind time; clicks only act while it still matches the bound position
        final int myposotion = holder.getLayoutPosition();

        ApprovedOkInfo approvedOkInfo = data.get(position);
        // Counts are passed straight from the info getters to setText; no formatting is applied
        // here.
        holder.tv_see.setText(approvedOkInfo.getSeeNum());
        holder.tv_comment.setText(approvedOkInfo.getCommentNum());
        // The head time must parse as a long; otherwise binding throws NumberFormatException.
        holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(approvedOkInfo.getHeadTime())));
        holder.tv_largerTitle.setText(approvedOkInfo.getLargeTitle());
        holder.tv_zan.setText(approvedOkInfo.getZanNum());
        holder.tv_content.setText(approvedOkInfo.getTv_content());
        // Skips loading for an empty URL or the literal text "null"; the image view is then
        // cleared.
        if (!TextUtils.isEmpty(approvedOkInfo.getImageUrl()) && !approvedOkInfo.getImageUrl().equals("null")) {
            HealthyApplication.getInstance().displayImage2(approvedOkInfo.getImageUrl(), holder.imageView, 10);
        } else {
            // Needed because recycled holders would otherwise still show a previous row's image.
            holder.imageView.setImageDrawable(null);
        }
        // Checked once per bind; rows bound before setOnItemClickListener was called get no tap
        // handler.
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
        // Requires the RecyclerView to be exactly three levels inside the XRefreshView for the
        // cast to hold.
        mParent = (XRefreshView) recyclerView.getParent().getParent().getParent();
        // Guards against registering the same observer twice on repeated attach.
        if (mParent != null && !observer.hasAttached()) {
            observer.setData(ApprovedOKAdapter.this, mParent);
            observer.attach();
            registerAdapterDataObserver(observer);
        }
    }

    class CreationHolder extends RecyclerView.ViewHolder {

        private ImageView imageView,title_img;
        private TextView tv_zan, tv_comment, tv_see,tv_largerTitle,tv_time,tv_content,tv_update;

        /**
         * Finds the image, title image, date, title, content and count views once per inflated
         * row; tv_update is not looked up, so it stays null.
         */
        public CreationHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img_creation);
            title_img = (ImageView) view.findViewById(R.id.img_title);
            tv_see = (TextView) view.findViewById(R.id.tv_see);
            tv_largerTitle = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            tv_comment = (TextView) view.findViewById(R.id.tv_pinglun);
            tv_content = (TextView) view.findViewById(R.id.tv_content_creation);

        }

    }

    /**
     * Null until set; read each time a row is bound.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

}
