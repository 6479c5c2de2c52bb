/*
 * Lists the given strings one per row, using the item_brand_type layout. The array is held as
 * given, so the rows follow its order and length.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;

/**
 * 品牌页下拉筛选的选项，每行一个文字
 */
public class BrandActivityHeadAdapter extends BaseAdapter {
    private Context context;
    private String[] dataString;

    public BrandActivityHeadAdapter(Context context, String[] dataString) {
        this.context = context;
        this.dataString = dataString;
    }

    @Override
    public int getCount() {
        // A null array would throw here; an empty array gives an empty list.
        return dataString.length;
    }

    @Override
    public Object getItem(int position) {
        return dataString[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the array contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated once per new row and reused after that; the text is reset on every call, so
            // a recycled row never shows stale text.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_type, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(dataString[position]);
        return convertView;
    }
}
