/*
 * Binds policy records to rows, one per entry of the list it keeps. Each text passes through
 * CustomTextUtils.formateEmpty before display, and the member mark follows isVip. The adapter sets
 * no click handling on rows.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.PolicyInfo;
import com.brarerio.system.utils.CustomTextUtils;

import java.util.ArrayList;

/**
 * Rows of the policy list: title, category, area, time and a mark on the policies only members
 * may apply for. Row taps are handled by the list's owner.
 */
public class PolicyListAdapter extends BaseAdapter {
    private ArrayList<PolicyInfo> dataList;
    private Context mContext;

    public PolicyListAdapter(ArrayList<PolicyInfo> dataList, Context context) {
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
            // parameters, and ListView adds the row itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_policy, viewGroup, false);
        }
        PolicyInfo info = dataList.get(i);
        ((TextView) view.findViewById(R.id.tv_title)).setText(CustomTextUtils.formateEmpty(info.getTitle()));
        ((TextView) view.findViewById(R.id.tv_category)).setText(CustomTextUtils.formateEmpty(info.getCategory_title()));
        ((TextView) view.findViewById(R.id.tv_area)).setText(CustomTextUtils.formateEmpty(info.getArea()));
        ((TextView) view.findViewById(R.id.tv_time)).setText(CustomTextUtils.formateEmpty(info.getCreate_time()));
        // GONE leaves no blank gap on non-member rows. The visibility is set on every bind because
        // a recycled row still carries the visibility of the record it showed before.
        view.findViewById(R.id.tv_vip).setVisibility(info.isVip() ? View.VISIBLE : View.GONE);
        return view;
    }
}
