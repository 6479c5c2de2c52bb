/*
 * Adapts feedback entries for a ListView. Each row shows the entry's title, up to three pictures
 * (or the description when there are none) and a line with view and comment counts. getView keeps
 * child views in a FeedbackViewHolder stored in the row tag, so recycled rows skip the lookups.
 * Pictures are loaded with Glide.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.FeedBackInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈列表的适配器
 */

public class FeedBackAdapter extends BaseAdapter {
    private Context mContext;
    private List<FeedBackInfo.DataBean.ListBean> mDataList;

    public FeedBackAdapter(Context context, List<FeedBackInfo.DataBean.ListBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public FeedBackInfo.DataBean.ListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        FeedbackViewHolder holder;

        if (convertView == null) {
            holder = new FeedbackViewHolder();
            convertView = View.inflate(mContext, R.layout.item_head_mix, null);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.content);
            holder.tvRecord = (TextView) convertView.findViewById(R.id.record);
            holder.imgFirst = (ImageView) convertView.findViewById(R.id.imgFirst);
            holder.linearImage = (LinearLayout) convertView.findViewById(R.id.linearImage);
            holder.imgSecond = (ImageView) convertView.findViewById(R.id.imgSecond);
            holder.imgThird = (ImageView) convertView.findViewById(R.id.imgThird);

            convertView.setTag(holder);
        } else {
            holder = (FeedbackViewHolder) convertView.getTag();
        }
        FeedBackInfo.DataBean.ListBean itemData = getItem(position);
        holder.tvTitle.setText(itemData.getTitle());

        List<String> pictureList = itemData.getPictures();
        // getPictures must not return null. A non-empty list hides the text and shows the image
        // strip, and an empty one does the reverse; both visibilities are set every time because
        // the row may be recycled.
        if (pictureList.size() != 0) {
            holder.linearImage.setVisibility(View.VISIBLE);
            ArrayList<ImageView> imageViewList = new ArrayList<>();
            imageViewList.add(holder.imgFirst);
            imageViewList.add(holder.imgSecond);
            imageViewList.add(holder.imgThird);

            int length = pictureList.size();

            // At most three pictures are shown. Example: five pictures load the first three; one
            // picture loads the first slot and the loop below clears the other two, so a recycled
            // row keeps no old images.
            if (length > 3) {
                length = 3;
            }
            for (int i = 0; i < length; i++) {
                // The application context ties these loads to the app's lifetime rather than to
                // the hosting activity's.
                Glide.with(mContext.getApplicationContext())
                        .load(pictureList.get(i))
                        .into(imageViewList.get(i));
            }
            for (int i = length; i < imageViewList.size(); i++) {
                imageViewList.get(i).setImageDrawable(null);
            }
            holder.tvContent.setVisibility(View.GONE);

        } else {
            holder.linearImage.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(itemData.getDesc());
        }

        // Built as pageviews, the view label, commentCounts, then the comment label, with fixed
        // spacing between them.
        holder.tvRecord.setText(itemData.getPageviews() + "  查看      " + itemData.getCommentCounts() + "  评论");
        return convertView;
    }

    private class FeedbackViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvRecord;
        LinearLayout linearImage;
        ImageView imgFirst;
        ImageView imgSecond;
        ImageView imgThird;
    }


}
