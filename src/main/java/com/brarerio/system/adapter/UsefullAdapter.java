/*
 * Feeds a ListView with useful-phrase rows. Each row inflates item_list_useful once and keeps its
 * two TextViews in a ViewHolder stored as the view's tag. Each bind then writes the content and
 * the label name of the item at that position. The label view is removed from layout (GONE) when
 * its text is empty or the literal text "null", so an unlabelled row has no blank gap.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.UsefulWordInfo;

import java.util.ArrayList;

/**
 * 常用语列表：内容和所属标签（没有标签时不显示）
 */
public class UsefullAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UsefulWordInfo> dataList;

    public UsefullAdapter(Context context, ArrayList<UsefulWordInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getItem or getView for a
        // position.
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
            // The row is inflated with a null parent, so layout params on the XML root are not
            // applied. The holder goes into the tag so a recycled row skips the findViewById
            // lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_useful, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.label = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UsefulWordInfo info = dataList.get(position);
        holder.content.setText(info.getContent());
        String label = info.getLabelName();
        holder.label.setText(label);
        // The four-letter text "null" counts as no label. For example, a label of "null" or ""
        // gives GONE, while "work" gives VISIBLE. Visibility is set on every bind because a
        // recycled row may carry the previous row's state.
        holder.label.setVisibility(TextUtils.isEmpty(label) || label.equals("null") ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView content;
        TextView label;
    }
}
