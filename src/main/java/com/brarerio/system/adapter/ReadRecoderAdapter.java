/*
 * Binds reading records to rows, one per entry of the list it keeps. Title, content and time are
 * set exactly as the record holds them, with no formatting.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.ReadRecordInfos;

import java.util.ArrayList;

/**
 * 阅读记录列表：标题、摘要、日期
 */
public class ReadRecoderAdapter extends BaseAdapter {
    private ArrayList<ReadRecordInfos> dataList;
    private Context context;

    public ReadRecoderAdapter(ArrayList<ReadRecordInfos> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
        if (convertView == null) {
            // Passing the parent with false lets the row take its layout parameters from the list,
            // while ListView does the attaching.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_read_record, parent, false);
        }
        // Views are looked up on every bind, and all three texts are set each time, so a recycled
        // row never keeps text from its previous record.
        ReadRecordInfos infos = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(infos.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(infos.getContent());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(infos.getTime());
        return convertView;
    }
}
