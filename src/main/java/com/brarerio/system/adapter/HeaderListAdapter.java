/*
 * Builds mixed article rows from HeadListInfo items. Each row shows a title, a read count, and
 * either a text summary or up to three images. getView inflates a fresh row on every call, so
 * nothing from an earlier item can carry over into the row it returns.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.HeadListInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class HeaderListAdapter extends BaseAdapter {
    private ArrayList<HeadListInfo> dataList;
    private Context context;

    public HeaderListAdapter(ArrayList<HeadListInfo> dataList, Context context) {
        super();
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HeadListInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.item_head_mix, null);
        holder.initView(convertView);
        HeadListInfo headListInfo = getItem(position);
        // nums starts as the image count and is capped at 3 below, because the layout has three
        // image slots. With 5 images, nums becomes 3 and images 4 and 5 are not shown.
        int nums = headListInfo.getImgList().size();
        if (headListInfo.getImgList().size() == 0) {//如果是0张图
            // With no images the image strip is removed and the text summary stays visible. With
            // any images the summary is hidden instead, so a row shows one or the other.
            holder.linearImage.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.GONE);
            if (headListInfo.getImgList().size() > 3) {
                nums = 3;
            }
            for (int i = 0; i < nums; i++) {
                // The first image goes through Glide with thumbnail(0.4f), which first shows a
                // copy at 40% size. The second and third go through the application's
                // displayImage, with the login_icon resource passed alongside.
                if (i == 0) {
                    Glide.with(context.getApplicationContext()).load(headListInfo.getImgList().get(0)).thumbnail(0.4f).into(holder.imgFirst);
                } else if (i == 1) {
                    HealthyApplication.getInstance().displayImage(headListInfo.getImgList().get(1), holder.imgSecond, R.mipmap.login_icon);
                } else if (i == 2) {
                    HealthyApplication.getInstance().displayImage(headListInfo.getImgList().get(2), holder.imgThird, R.mipmap.login_icon);
                }
            }
        }
        holder.title.setText(headListInfo.getTitle());
        // Content text is set even when its view was hidden above, so the hidden view still holds
        // the item's summary.
        holder.content.setText(headListInfo.getContent());
        holder.record.setText(headListInfo.getReadNum());


        return convertView;
    }

    class ViewHolder {
        private ImageView imgFirst, imgSecond, imgThird;
        private TextView title, content, record;
        private LinearLayout linearImage;

        void initView(View view) {
            imgFirst = (ImageView) view.findViewById(R.id.imgFirst);
            imgSecond = (ImageView) view.findViewById(R.id.imgSecond);
            imgThird = (ImageView) view.findViewById(R.id.imgThird);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            record = (TextView) view.findViewById(R.id.record);
            linearImage = (LinearLayout) view.findViewById(R.id.linearImage);
        }
    }
}
