/*
 * Binds distribution income records to list rows, one per record in the list it keeps. Each row
 * loads the head image through the application's displayImage2 and sets four texts. Each text
 * passes through CustomTextUtils.formateEmpty before any label is added, and child views are
 * looked up on every bind.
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
import com.brarerio.system.infos.MoneyDetail;
import com.brarerio.system.utils.CustomTextUtils;

import java.util.ArrayList;

/**
 * Rows of distribution income: the buying company, its head image, the level, time and money.
 */
public class MoneyDetailAdapter extends BaseAdapter {
    private ArrayList<MoneyDetail> dataList;
    private Context mContext;

    public MoneyDetailAdapter(ArrayList<MoneyDetail> dataList, Context context) {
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
            // Inflating against the parent without attaching gives the row the parent's layout
            // parameters, while ListView does the attaching itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_money_detail, viewGroup, false);
        }
        // Labels wrap whatever formateEmpty returns. A returned level of "2" shows as "2级分销", and
        // a money value of "15.00" shows as "+15.00".
        MoneyDetail detail = dataList.get(i);
        HealthyApplication.getInstance().displayImage2(detail.getHeadIage(), (ImageView) view.findViewById(R.id.img_head), 360);
        ((TextView) view.findViewById(R.id.tv_company)).setText(CustomTextUtils.formateEmpty(detail.getCompany()));
        ((TextView) view.findViewById(R.id.tv_level)).setText(CustomTextUtils.formateEmpty(detail.getDistribut_level()) + "级分销");
        ((TextView) view.findViewById(R.id.tv_time)).setText(CustomTextUtils.formateEmpty(detail.getUpdate_time()));
        ((TextView) view.findViewById(R.id.tv_money)).setText("+" + CustomTextUtils.formateEmpty(detail.getDistribut_money()));
        return view;
    }
}
