/*
 * Shows TeachInfo records as RecyclerView rows from item_list_teach, each with a title, body text
 * and a rounded image. TeachHolder resolves the image view and two text views once per inflated
 * row. onBindViewHolder fills them from the record at the bound position and hands the image URL
 * to the application-wide helper. Item clicks reach the registered OnItemClickListener only if it
 * was set before the row was bound.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.TeachInfo;

import java.util.ArrayList;

/**
 * 教学列表适配器
 */

public class TeachAdapter extends RecyclerView.Adapter<TeachAdapter.TeachHolder> {
    Context context;
    ArrayList<TeachInfo> data;
    int tag;

    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TeachAdapter(Context context, ArrayList<TeachInfo> data,int tag) {
        this.context = context;
        this.data = data;
        this.tag=tag;
    }

    @Override
    public TeachHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new TeachHolder(LayoutInflater.from(context).inflate(R.layout.item_list_teach,parent,false));
    }

    @Override
    public void onBindViewHolder(final TeachHolder holder, final int position) {
        final int myposotion = holder.getLayoutPosition();

        TeachInfo teachInfo = data.get(position);
        holder.tv_title.setText(teachInfo.getTitle());
        holder.tv_content.setText(teachInfo.getContent());

        String imgurl = teachInfo.getImgurl();
        HealthyApplication.getInstance().displayImage2(imgurl, holder.simpleDraweeView, 90);
        //如果设置了监听器，则进行监听
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click is forwarded only if the layout position read during this bind
					// equalled the bound position; the listener then receives the row view and
					// that position.
					if(myposotion==position){
						onItemClickListener.onItemClick(holder.itemView, position);
					}
				}
			});
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class TeachHolder extends RecyclerView.ViewHolder{

        ImageView simpleDraweeView;
        TextView tv_content;
        TextView tv_title;

        /**
         * Views are resolved by id once here, so binds only set content and never search the
         * layout again.
         */
        public TeachHolder(View itemView) {
            super(itemView);
            simpleDraweeView= (ImageView) itemView.findViewById(R.id.img_teach_head);
            tv_content= (TextView) itemView.findViewById(R.id.tv_content);
            tv_title=(TextView) itemView.findViewById(R.id.tv_title);
        }
    }
    //对外提供设置点击监听器的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
