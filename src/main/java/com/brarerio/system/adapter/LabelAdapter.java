/*
 * Shows each LableInfo's content as a text cell, one cell per list entry.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.LableInfo;

import java.util.ArrayList;

public class LabelAdapter  extends BaseAdapter {
    private Context context;
    private ArrayList<LableInfo> lableInfoArrayList;

    public LabelAdapter(Context context, ArrayList<LableInfo> lableInfoArrayList) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new grid_radio view is inflated on every call and the offered recycled view is not
        // used, so each cell is built fresh. The radio id is read as a plain TextView that only
        // displays the label text.
        View conView= LayoutInflater.from(context).inflate(R.layout.grid_radio,null);
        TextView checkBox= (TextView) conView.findViewById(R.id.radio);
        LableInfo lableInfo= (LableInfo) getItem(i);
        checkBox.setText(lableInfo.getContent());
        return conView;
    }

}
