/*
 * Binds each video entry of the kept list to a row and looks up child views on every bind, since
 * no holder is cached. Counts get a label suffix, and the upload time is converted only when it is
 * all digits.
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
import com.brarerio.system.infos.OldTvContentInfo;
import com.brarerio.system.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 养老电视列表：每行封面、标题、播放数、评论数和上传日期
 */
public class OldTvAdapter extends BaseAdapter {
    private ArrayList<OldTvContentInfo> data;
    private Context context;

    public OldTvAdapter(ArrayList<OldTvContentInfo> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_oldtv, null);
        }
        // A play count of 12 shows "12 播放". An upload time of "1500000000000" is parsed as a long
        // and given to TimeUtils.setYearMonDay, while text such as "今天" is shown as is.
        OldTvContentInfo info = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_flash)).setText(info.getFlashNum() + " 播放");
        ((TextView) convertView.findViewById(R.id.tv_comment)).setText(info.getCommentNum() + " 评论");
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                info.getUploadTime().matches("\\d+") ? TimeUtils.setYearMonDay(Long.parseLong(info.getUploadTime())) : info.getUploadTime());
        // The cover is requested through the application's displayImage2 on every bind, so a
        // recycled row is loaded again for the entry it now shows.
        HealthyApplication.getInstance().displayImage2(info.getImgUrl(), (ImageView) convertView.findViewById(R.id.img_tv), 10);
        return convertView;
    }
}
