/*
 * Binds a list of MineApprovedInfo menu entries, each an icon resource and a name, to recycled
 * rows using a holder in the view tag.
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
import com.brarerio.system.infos.MineApprovedInfo;

import java.util.ArrayList;

public class MineApprovedAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<MineApprovedInfo> datalist;

    public MineApprovedAdapter(Context context,ArrayList<MineApprovedInfo> datalist){
        this.mContext=context;
        this.datalist=datalist;
    }
    @Override
    public int getCount() {
        return datalist.size()==0?0:datalist.size();
    }

    @Override
    public Object getItem(int i) {
        return datalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MineHolder mineHolder;
        // Only a freshly inflated list_mine view gets a new holder; recycled views reuse theirs,
        // so lookups happen once per view.
        if (view==null){
            view= LayoutInflater.from(mContext).inflate(R.layout.list_mine,null);
            mineHolder=new MineHolder();
            mineHolder.init(view);
            view.setTag(mineHolder);
        }else {
            mineHolder= (MineHolder) view.getTag();
        }

        // getReslId must return a drawable resource id, since setImageResource takes an id rather
        // than a URL. Icon and text are both set on every bind, so a recycled row never keeps an
        // earlier entry's values.
        mineHolder.item_img.setImageResource(datalist.get(i).getReslId());
        mineHolder.tv_item.setText(datalist.get(i).getItem_name());
        return view;
    }

    class MineHolder{
        private TextView tv_item;
        private ImageView item_img;
        void init(View view){
            tv_item= (TextView) view.findViewById(R.id.tv_my_list);
            item_img= (ImageView) view.findViewById(R.id.img_my_list);
        }
    }
}
