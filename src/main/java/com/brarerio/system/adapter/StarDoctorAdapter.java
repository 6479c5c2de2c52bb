/*
 * Binds star doctor articles to rows, one per entry of the list it keeps, setting six texts and
 * loading one image on each bind. Child views are looked up again every time, since no holder is
 * cached.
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
import com.brarerio.system.infos.StarDoctorInfo;

import java.util.ArrayList;

/**
 * 明星医生文章列表：每行图片、标题、作者单位、时间和查看、收藏、评论数
 */
public class StarDoctorAdapter extends BaseAdapter {
    private ArrayList<StarDoctorInfo> data;
    private Context context;

    public StarDoctorAdapter(ArrayList<StarDoctorInfo> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_star_doctor, null);
        }
        // The counts go to setText exactly as the getters return them, so they must be text,
        // because an int there would be taken as a string resource id.
        StarDoctorInfo info = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(info.getTv_content());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(info.getHeadTime());
        ((TextView) convertView.findViewById(R.id.tv_see)).setText(info.getRedNum());
        ((TextView) convertView.findViewById(R.id.tv_zan)).setText(info.getFavoriteNum());
        ((TextView) convertView.findViewById(R.id.tv_pinglun)).setText(info.getCommentNum());
        // The image is requested through the application's displayImage2 on every bind, so a
        // recycled row is loaded again for the article it now shows.
        HealthyApplication.getInstance().displayImage2(info.getImageUrl(), (ImageView) convertView.findViewById(R.id.img_doctor), 10);
        return convertView;
    }
}
