/*
 * Binds service orders to rows, and each row's pay button starts PayMemberActivity with that row's
 * order. The texts pass through CustomTextUtils.formateEmpty, and the price gets a "￥" prefix, so
 * a value returned as "99" shows as "￥99".
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.birds.service.PayMemberActivity;
import com.brarerio.system.infos.ServicesInfo;
import com.brarerio.system.utils.CustomTextUtils;

import java.util.ArrayList;

/**
 * Rows of the user's service orders: title, price and remark, and a pay button that opens
 * PayMemberActivity with the order as "payInfo" (payFrom "service").
 */
public class ServicesInfoAdapter extends BaseAdapter {
    private ArrayList<ServicesInfo> dataList;
    private Context mContext;

    public ServicesInfoAdapter(ArrayList<ServicesInfo> dataList, Context context) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_service, viewGroup, false);
        }
        // Final so the click listener below can capture it. Each bind creates a new listener
        // holding this row's order, so a recycled row's button pays for the order it now shows.
        final ServicesInfo info = dataList.get(i);
        ((TextView) view.findViewById(R.id.tv_title)).setText(CustomTextUtils.formateEmpty(info.getTitle()));
        ((TextView) view.findViewById(R.id.tv_money)).setText("￥" + CustomTextUtils.formateEmpty(info.getNeedMoney()));
        ((TextView) view.findViewById(R.id.tv_content)).setText(CustomTextUtils.formateEmpty(info.getCotent()));
        view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtra with this object compiles only if ServicesInfo is Serializable or
                // Parcelable. The activity is started from the context the adapter was given.
                mContext.startActivity(new Intent(mContext, PayMemberActivity.class).putExtra("payInfo", info));
            }
        });
        return view;
    }
}
