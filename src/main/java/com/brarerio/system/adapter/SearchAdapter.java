/*
 * Fills a ListView with search results, one item_list_search row per SearchInfo. Each row shows a
 * title, content, a time and view, like and comment counts. Rows are recycled through a ViewHolder
 * stored as the view's tag, so each child view is looked up only once per inflated row.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.SearchInfo;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SearchInfo> dalaist;

    public SearchAdapter(Context context, ArrayList<SearchInfo> dalaist) {
        this.context = context;
        this.dalaist = dalaist;

    }


    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives zero rows.
        return dalaist.size();
    }

    @Override
    public Object getItem(int position) {
        return dalaist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a holder created and stored as its tag, and a recycled row has its tag
        // read back. Every row passed in here must therefore have been created by this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_search, null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchInfo searchInfo = (SearchInfo) getItem(position);

        holder.tv_comment.setText(searchInfo.getCommentNum());
        holder.tv_content.setText(searchInfo.getTv_content());
        holder.tv_largerTitle.setText(searchInfo.getLargeTitle());
        holder.tv_zan.setText(searchInfo.getZanNum());
        // The head time string is shown exactly as stored, with no date formatting.
        holder.tv_time.setText(searchInfo.getHeadTime());
        holder.tv_see.setText(searchInfo.getSeeNum());

        return convertView;
    }

    /**
     * Caches the six text views of one row, and initView must run before any of these fields is
     * read.
     */
    class ViewHolder {
        private TextView tv_see, tv_largerTitle, tv_time, tv_zan, tv_content, tv_comment;
        void initView(View view) {
            tv_see = (TextView) view.findViewById(R.id.tv_see);
            tv_largerTitle = (TextView) view.findViewById(R.id.tv_title_knowledge);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            tv_comment = (TextView) view.findViewById(R.id.tv_pinglun);
            tv_content = (TextView) view.findViewById(R.id.tv_content_knowledge);

        }
    }

}
