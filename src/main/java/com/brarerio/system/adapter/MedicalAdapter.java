/*
 * Lists medical categories, each row showing a title, a Glide-loaded image and two text actions.
 * Rows are recycled through a ViewHolder kept in the view tag. One action opens
 * MedicalIntroActivity and the other shows a short toast; neither depends on which row was tapped.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.MedicalIntroActivity;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.MedicalTypeInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MedicalAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MedicalTypeInfo> lableInfoArrayList;

    public MedicalAdapter(Context context, ArrayList<MedicalTypeInfo> lableInfoArrayList) {
        this.context = context;
        this.lableInfoArrayList = lableInfoArrayList;
    }

    @Override
    public int getCount() {
        return lableInfoArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return lableInfoArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medical, null);
            viewHolder = new ViewHolder();
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MedicalTypeInfo medicalTypeInfo = (MedicalTypeInfo) getItem(position);
        viewHolder.tv_title.setText(medicalTypeInfo.getTitle());
        // Glide is given the application context, so the request follows the application's
        // lifecycle rather than the passed context's.
        Glide.with(context.getApplicationContext()).load(medicalTypeInfo.getImgageUrl()).into(viewHolder.imageView);
        // Listeners are replaced on each bind; they capture no item data, so every row starts the
        // same screen.
        viewHolder.tvList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to AppCompatActivity, so this adapter must be built with an
                // AppCompatActivity; any other context throws ClassCastException on tap.
                context.startActivity(new Intent((AppCompatActivity) context, MedicalIntroActivity.class));
            }
        });
        viewHolder.tvIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ToastLing receives the context, the word "介绍" (introduction) as text, and the
                // value 15.
                ToastLing.showTime(context, "介绍", 15);
            }
        });

        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private TextView tvList, tvIntroduce, tv_title;

        /**
         * init maps the four row views once per inflated row.
         */
        public void init(View view) {
            imageView = (ImageView) view.findViewById(R.id.medicalImage);
            tvList = (TextView) view.findViewById(R.id.medicalList);
            tv_title = (TextView) view.findViewById(R.id.medicalTitle);
            tvIntroduce = (TextView) view.findViewById(R.id.medicalIntroce);
        }
    }
}
