/*
 * Feeds a RecyclerView inside an XRefreshView with rows built from a list of DataTypeInfo entries.
 * Each row shows view, comment and like counts, a formatted time, the title, the content and an
 * optional source badge. onCreateViewHolder inflates item_list_data and DataHolder resolves its
 * child views; onBindViewHolder then copies one entry's fields into them. The constructor keeps a
 * reference to the list rather than copying it, and the list's size is the item count. When the
 * adapter is attached, it registers a RecyclerViewDataObserver tied to the surrounding
 * XRefreshView.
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
import com.brarerio.system.infos.DataTypeInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

public class DataTypeAdapter extends BaseRecyclerAdapter<DataTypeAdapter.DataHolder> {

    ArrayList<DataTypeInfo> data;
    Context context;

    private XRefreshView mParent;
    private final RecyclerViewDataObserver observer = new RecyclerViewDataObserver();
    int tag;

    private OnItemClickListener onItemClickListener;

    public DataTypeAdapter(Context context, ArrayList<DataTypeInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public DataHolder getViewHolder(View view) {
        return new DataHolder(view);
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Every row uses the same layout whatever isItem says; attachToRoot is false so the
        // RecyclerView adds the view itself.
        DataHolder holder = new DataHolder(LayoutInflater.from(context).inflate(R.layout.item_list_data, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final DataHolder holder, final int position, boolean isItem) {

        // Both this value and position are read at bind time, so the click check below compares
        // two values fixed when the row was bound.
        final int mypostion = holder.getLayoutPosition();
        DataTypeInfo dataTypeInfo = data.get(position);
        holder.tv_see.setText(dataTypeInfo.getSeeNum());
        holder.tv_comment.setText(dataTypeInfo.getCommentNum());
        // getHeadTime must hold a decimal long; anything else makes Long.parseLong throw
        // NumberFormatException during binding.
        holder.tv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(dataTypeInfo.getHeadTime())));
        holder.tv_largerTitle.setText(dataTypeInfo.getLargeTitle());
        holder.tv_zan.setText(dataTypeInfo.getZanNum());
        holder.tv_content.setText(dataTypeInfo.getTv_content());
        // Visibility is reset first because holders are recycled and an earlier row may have
        // hidden the badge; "1" picks the official icon, "2" the origin icon, and any other value
        // hides it.
        holder.img_type.setVisibility(View.VISIBLE);
        if (dataTypeInfo.getOfficaiType().equals("1")) {
            holder.img_type.setImageResource(R.mipmap.source_official);
        } else if (dataTypeInfo.getOfficaiType().equals("2")) {
            holder.img_type.setImageResource(R.mipmap.source_origin);
        } else {
            holder.img_type.setVisibility(View.GONE);
        }
        // A click handler is attached only if a listener was set before this row was bound, so
        // setOnItemClickListener should be called before the list is shown.
        if (onItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mypostion == position) {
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

    public void setOnItemClickListener(DataTypeAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class DataHolder extends RecyclerView.ViewHolder {
        private TextView tv_see, tv_time, tv_largerTitle, tv_zan, tv_comment, tv_content;
        private ImageView img_type;

        public DataHolder(View view) {
            super(view);

            tv_see = (TextView) view.findViewById(R.id.tv_see);
            tv_largerTitle = (TextView) view.findViewById(R.id.tv_title_knowledge);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            tv_comment = (TextView) view.findViewById(R.id.tv_pinglun);
            tv_content = (TextView) view.findViewById(R.id.tv_content_knowledge);
            img_type = (ImageView) view.findViewById(R.id.img_type);


        }
    }

    /**
     * 将数据观察者绑定到RecyclerView外层的XRefreshView上
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Assumes the RecyclerView sits two levels below an XRefreshView; any other grandparent
        // type makes this cast throw ClassCastException. hasAttached stops the observer from being
        // registered twice when the adapter is attached again.
        mParent = (XRefreshView) recyclerView.getParent().getParent();
        if (mParent != null && !observer.hasAttached()) {
            observer.setData(this, mParent);
            observer.attach();
            registerAdapterDataObserver(observer);
        }
    }

}
