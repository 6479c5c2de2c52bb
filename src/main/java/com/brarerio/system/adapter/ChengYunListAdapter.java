/*
 * Shows one row per ChengYunListInfo with its start point, end point, goods and order number. The
 * list is used by reference, so the caller's later changes appear after notifyDataSetChanged. Rows
 * are recycled through convertView and hold no listeners of their own.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.ChengYunListInfo;

import java.util.ArrayList;

/**
 * Rows of the carriage records: route, goods and number. A row tap is handled by the list's own
 * item listener (ChengYunListActivity opens the record for editing).
 */
public class ChengYunListAdapter extends BaseAdapter {
    /**
     * Assigned directly, not copied, so this is the caller's live list.
     */
    private ArrayList<ChengYunListInfo> data;
    private Context context;

    public ChengYunListAdapter(ArrayList<ChengYunListInfo> data, Context context) {
        this.data = data;
        this.context = context;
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
        // Positions serve as ids, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the root layout's params from item_list_chengyun are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_chengyun, null);
        }
        // All four text fields are set on every bind, so a recycled row cannot keep values from a
        // previous record.
        ChengYunListInfo info = data.get(position);
        ((TextView) convertView.findViewById(R.id.startPoint)).setText(info.getStartPoint());
        ((TextView) convertView.findViewById(R.id.endPoint)).setText(info.getEndPoint());
        ((TextView) convertView.findViewById(R.id.huowu)).setText(info.getHuowu());
        ((TextView) convertView.findViewById(R.id.order_number)).setText(info.getOrderNumber());
        return convertView;
    }
}
