/*
 * Binds notices to list rows, caching each row's six child views in a ViewHolder stored as the
 * row's tag, so recycled rows skip the lookups. String codes drive two marks: import_type "1"
 * shows the important tag, and status "0" shows the unread dot.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.NoticeContent;

import java.util.ArrayList;

/**
 * 通知列表：标题、时间、摘要、图片、“重要”标记，未读（status 为 "0"）的行显示红点 unread_message
 */
public class NoticeAdapter extends BaseAdapter {

    private ArrayList<NoticeContent> dataList;
    private Context context;

    public NoticeAdapter(ArrayList<NoticeContent> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_notice, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.image = (ImageView) convertView.findViewById(R.id.img_notice);
            holder.important = (TextView) convertView.findViewById(R.id.tv_important);
            holder.unread = (TextView) convertView.findViewById(R.id.unread_message);
            // The tag is set only when a row is inflated. The else branch depends on every
            // recycled row having come through here with a ViewHolder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeContent notice = dataList.get(position);
        holder.title.setText(notice.getTitle_notice());
        holder.time.setText(notice.getTime_notice());
        holder.content.setText(notice.getNotice_content());
        HealthyApplication.getInstance().displayImage2(notice.getImageUrl(), holder.image, 0);
        // Comparing from the literal side means a null import_type or status simply counts as not
        // matching.
        holder.important.setVisibility("1".equals(notice.getImport_type()) ? View.VISIBLE : View.GONE);
        // The dot uses INVISIBLE, so it keeps its space in the layout, while the important tag
        // uses GONE and gives its space up.
        holder.unread.setVisibility("0".equals(notice.getStatus()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        ImageView image;
        TextView important;
        TextView unread;
    }
}
