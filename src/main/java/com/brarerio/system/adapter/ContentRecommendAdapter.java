/*
 * Adapts ContentRecommendInfo list items to item_content_recommend rows. Each row shows a title,
 * then either up to three images or, when there are none, the description text, plus a line with
 * page views and comment count. Glide loads the images through the application context. Unused
 * image slots are cleared so recycled rows do not show pictures from an earlier item.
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
import com.brarerio.system.infos.ContentRecommendInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ContentRecommendAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ContentRecommendInfo.DataBean.ListBean> mDataList;

    public ContentRecommendAdapter(Context context, ArrayList<ContentRecommendInfo.DataBean.ListBean> list){
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        // size() is called directly, so the list must not be null.
        return mDataList.size();
    }

    @Override
    public ContentRecommendInfo.DataBean.ListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ContentRecommendViewHolder holder;
        // All child views are looked up once, when the row is inflated, and then reused through
        // the tag.
        if(convertView == null){
            holder = new ContentRecommendViewHolder();
            convertView = View.inflate(mContext,R.layout.item_content_recommend,null);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.title);
            holder.tvContent = (TextView)convertView.findViewById(R.id.content);
            holder.tvRecord = (TextView)convertView.findViewById(R.id.record);
            holder.imgFirst = (ImageView)convertView.findViewById(R.id.imgFirst);
            holder.linearImage = (LinearLayout)convertView.findViewById(R.id.linearImage);
            holder.imgSecond = (ImageView)convertView.findViewById(R.id.imgSecond);
            holder.imgThird = (ImageView)convertView.findViewById(R.id.imgThird);
            convertView.setTag(holder);
        }else{
            holder = (ContentRecommendViewHolder) convertView.getTag();
        }

        ContentRecommendInfo.DataBean.ListBean itemData = getItem(position);
        holder.tvTitle.setText(itemData.getTitle());
        // getPictures must not return null, since size() is called on it. An empty list selects
        // the text-only branch.
        List<String> pictureList = itemData.getPictures();

        //  如果数据中包含了图片类型的内容
        if(pictureList.size() != 0){
            //  将图片控件显示出来
            holder.linearImage.setVisibility(View.VISIBLE);
            //  将所有的图片控件添加进集合，方便数据赋值
            ArrayList<ImageView> imageViewList = new ArrayList<>();
            imageViewList.add(holder.imgFirst);
            imageViewList.add(holder.imgSecond);
            imageViewList.add(holder.imgThird);

            //  图片数量最多三张
            int length = pictureList.size();
            // Only the first three pictures are shown. With 5 pictures, the first three load into
            // the slots and the last two are ignored.
            if(length > 3){
                length = 3;
            }
            for(int i = 0; i<length; i++){
                Glide.with(mContext.getApplicationContext()).load(pictureList.get(i)).into(imageViewList.get(i));
            }
            // With 1 picture, imgFirst is loaded and this loop clears imgSecond and imgThird. With
            // 3 or more pictures, the loop runs zero times.
            for(int i = length; i<imageViewList.size(); i++){
                imageViewList.get(i).setImageDrawable(null);
            }
            //  如果有图片就将文字控件隐藏掉
            holder.tvContent.setVisibility(View.GONE);
        }else{
            //  如果不包含图片类型的内容，那么图片控件是不需要显示的
            holder.linearImage.setVisibility(View.GONE);
            //  赋值为对应的描述
            holder.tvContent.setVisibility(View.VISIBLE);
            // The description is only set in this branch. The image branch hides tvContent, so any
            // leftover text from a recycled row is never visible.
            holder.tvContent.setText(itemData.getDesc());
        }

        //  设置查看数和评论数
        holder.tvRecord.setText(itemData.getPageviews()+"  "+"查看"+"      "
        +itemData.getCommentCounts()+"  "+"评论");

        return convertView;
    }

    /**
     * Caches the row's text views, the three image slots and the LinearLayout that contains the
     * images.
     */
    private class ContentRecommendViewHolder{
        //  标题，描述，阅读量，图像
        TextView tvTitle,tvContent,tvRecord;
        ImageView imgFirst,imgSecond,imgThird;
        LinearLayout linearImage;
    }
}
