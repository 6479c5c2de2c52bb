/*
 * Binds help articles to list rows, one row per entry of the list it keeps (stored as given, not
 * copied). Each row sets title, content and a time that is converted only when it is all digits;
 * child views are looked up on every bind because no holder is cached.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.HotProblemInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 帮助文章列表（热点问题、有用的资料、使用手册、服务规范）：每行标题、摘要和日期
 */
public class HotProblemAdapter extends BaseAdapter {
    private ArrayList<HotProblemInfo> data;
    private Context context;

    public HotProblemAdapter(ArrayList<HotProblemInfo> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_hot_problem, null);
        }
        // A time of "1500000000000" matches \d+, is parsed as a long and goes through
        // TimeUtils.setYearMonDay. Any other text, such as "昨天", is shown unchanged. A digit
        // string too large for a long makes parseLong throw.
        HotProblemInfo info = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(info.getContent());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                info.getTime().matches("\\d+") ? TimeUtils.setYearMonDay(Long.parseLong(info.getTime())) : info.getTime());
        return convertView;
    }
}
