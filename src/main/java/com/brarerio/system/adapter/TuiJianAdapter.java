/*
 * Binds referred companies to rows, one per entry of the list it keeps. Each row gets a head image
 * loaded through the application's displayImage2 and two texts passed through
 * CustomTextUtils.formateEmpty.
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
import com.brarerio.system.infos.TuiJian;
import com.brarerio.system.utils.CustomTextUtils;

import java.util.ArrayList;

/**
 * Rows of the companies the user referred: head image, company name and join time.
 */
public class TuiJianAdapter extends BaseAdapter {
    private ArrayList<TuiJian> dataList;
    private Context mContext;

    public TuiJianAdapter(ArrayList<TuiJian> dataList, Context context) {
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
            // Inflated against the parent without attaching, so the row gets the list's layout
            // parameters and ListView attaches it.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_tuijian, viewGroup, false);
        }
        TuiJian tuiJian = dataList.get(i);
        // Every field is set on each bind, so a recycled row shows only the company it now holds.
        // Lookups repeat each time because no holder is cached.
        HealthyApplication.getInstance().displayImage2(tuiJian.getHead_image(), (ImageView) view.findViewById(R.id.img_head), 360);
        ((TextView) view.findViewById(R.id.tv_company)).setText(CustomTextUtils.formateEmpty(tuiJian.getCompany()));
        ((TextView) view.findViewById(R.id.tv_time)).setText(CustomTextUtils.formateEmpty(tuiJian.getCreate_time()));
        return view;
    }
}
