/*
 * Binds hospital intro entries to rows, one per entry of the list it keeps. Each row sets the
 * title and has Glide load the entry's image URL into the row's image.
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
import com.brarerio.system.infos.MedicalTypeInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 医院介绍列表：每行一张图片和名称
 */
public class MedicalIntroAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MedicalTypeInfo> data;

    public MedicalIntroAdapter(Context context, ArrayList<MedicalTypeInfo> data) {
        this.context = context;
        this.data = data;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medical, null);
        }
        MedicalTypeInfo info = data.get(position);
        ((TextView) convertView.findViewById(R.id.medicalTitle)).setText(info.getTitle());
        // Glide gets the application context, so the load follows the application's lifecycle and
        // not the screen holding the list. A recycled row gets its new image through this same
        // call on each bind.
        Glide.with(context.getApplicationContext()).load(info.getImgageUrl())
                .into((ImageView) convertView.findViewById(R.id.medicalImage));
        return convertView;
    }
}
