/*
 * Fills each cell of an expression grid with a drawable found by name: the item string is resolved
 * at runtime through Resources.getIdentifier against the app's package, so every item must match a
 * drawable resource name.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brarerio.system.R;

import java.util.List;

/**
 * 表情页的格子：每格显示与名字（e0..e99、delete_expression）同名的 drawable
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_expression, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        // getIdentifier returns 0 when no drawable has that name, and that 0 is what reaches
        // setImageResource.
        imageView.setImageResource(getContext().getResources().getIdentifier(getItem(position), "drawable",
                getContext().getPackageName()));
        return convertView;
    }
}
