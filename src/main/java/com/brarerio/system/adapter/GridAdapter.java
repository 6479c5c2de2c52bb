/*
 * Supplies grid tiles from a list of GridInfo items. Row views are recycled through a ViewHolder
 * stored as the view tag. Each bind shows one of two things, chosen by the item's mark: an online
 * or offline status tile, or a title with a remotely loaded image.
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
import com.brarerio.system.infos.GridInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    private ArrayList<GridInfo> dataList;
    private Context context;
    private boolean mIsHXOnlineTest;

    public GridAdapter(ArrayList<GridInfo> dataList, Context context, boolean isHXOnlineTest) {
        super();
        this.dataList = dataList;
        this.context = context;
        this.mIsHXOnlineTest = isHXOnlineTest;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public GridInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and its holder cached in the tag only when no recycled view is
        // offered. Later binds reuse that holder, so findViewById runs once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_head_gridview, null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GridInfo gridInfo = getItem(position);
        // Mark "3" turns the tile into a status indicator. The flag is read from shared
        // preferences under "isHXOnlineTest" on every bind, defaulting to false, so a redraw picks
        // up the latest stored value.
        if (gridInfo.getMark().equals("3")) {
            boolean isHXOnlineTest = HealthyApplication.getInstance().mShared.getBoolean("isHXOnlineTest", false);
            if (isHXOnlineTest) {
                holder.imgFirst.setImageResource(R.mipmap.isonline);
                holder.title.setText("在线");
            } else {
                holder.imgFirst.setImageResource(R.mipmap.unonline);
                holder.title.setText("离线");
            }
        } else {
            // All other tiles show their own title and image. Glide gets the application context,
            // so the load follows the application's lifecycle rather than the passed context's.
            holder.title.setText(gridInfo.getTitle());
            Glide.with(context.getApplicationContext()).load(gridInfo.getImageUrl()).into(holder.imgFirst);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView imgFirst;
        private TextView title;

        void initView(View view) {
            imgFirst = (ImageView) view.findViewById(R.id.imgGrid);
            title = (TextView) view.findViewById(R.id.txtGrid);
        }
    }
}
