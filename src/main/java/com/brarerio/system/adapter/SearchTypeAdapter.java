/*
 * Binds search results of one type into a RecyclerView hosted by an XRefreshView, with one
 * item_recyler_search row per SearchTypeInfo. Each row shows a title, content, a formatted date,
 * view, like and comment counts, and a cover image loaded through the application's image loader.
 * The base adapter sends holder creation to the three-argument overload and takes the row count
 * from getAdapterItemCount. When the list is attached, one RecyclerViewDataObserver is linked to
 * the XRefreshView three levels up, so data changes reach the refresh view. Row clicks go to an
 * optional listener set before binding.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.brarerio.system.infos.SearchTypeInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class SearchTypeAdapter extends BaseRecyclerAdapter<SearchTypeAdapter.SearchHolder> {

    private XRefreshView mParent;
    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();
    private ArrayList<SearchTypeInfo> data;
    private Context context;

    public SearchTypeAdapter(ArrayList<SearchTypeInfo> data, Context context) {
        this.data = data;
        this.context = context;
    }





    /**
     * The two-argument onCreateViewHolder hands off to the base dispatcher, which calls the
     * three-argument overload to inflate item rows.
     */
    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public SearchHolder getViewHolder(View view) {
        return new SearchHolder(view);
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        SearchHolder holder = new SearchHolder(LayoutInflater.from(context).inflate(R.layout.item_recyler_search, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final SearchHolder holder, int position, boolean isItem) {
        // The layout position is captured at bind time and compared in the click handler, which
        // forwards only while it equals the bound position.
        final int myposition = holder.getLayoutPosition();
        SearchTypeInfo searchInfo = data.get(position);
        holder.tv_see.setText(searchInfo.getSeeNum());
        holder.tv_comment.setText(searchInfo.getCommentNum());
        // The head time must be a numeric string, because Long.parseLong throws on anything else,
        // including an empty string or null, and binding the row then fails.
        holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(searchInfo.getHeadTime())));
        holder.tv_largerTitle.setText(searchInfo.getLargeTitle());
        holder.tv_zan.setText(searchInfo.getZanNum());
        holder.tv_content.setText(searchInfo.getTv_content());
        HealthyApplication.getInstance().displayImage2(searchInfo.getImageUrl(),holder.imageView,10);

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myposition == position) {
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }

    }

    @Override
    public int getAdapterItemCount() {
        // The list must be non-null; an empty list gives no rows.
        return data.size();
    }

    private OnItemClickListener onItemClickListener;


    /**
     * A listener set after rows are bound reaches them only once they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // This layout nests the RecyclerView three levels inside the XRefreshView, and any other
        // nesting makes the cast throw.
        mParent = (XRefreshView) recyclerView.getParent().getParent().getParent();
        if (mParent != null) {
            // The hasAttached check stops a second attachment from registering the observer again.
            if (observer != null && !observer.hasAttached()) {
                observer.setData(this, mParent);
                observer.attach();
                registerAdapterDataObserver(observer);
            }
        }
    }


    public interface OnItemClickListener {
         void onItemClick(View view, int position);

    }


    /**
     * Looks up the image views and text views once per inflated row, and each id must exist in
     * item_recyler_search.
     */
    class SearchHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, title_img;
        private TextView tv_see, tv_largerTitle, tv_time, tv_zan, tv_content, tv_comment;

        public SearchHolder(View view) {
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
}
