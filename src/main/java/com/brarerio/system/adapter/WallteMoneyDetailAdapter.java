/*
 * Binds a list of wallet transaction records to rows of item_list_wallet_detail. A recycled view
 * is reused when the ListView offers one, but no holder is kept, so each bind looks up its five
 * TextViews again. All texts pass through CustomTextUtils.formateEmpty except the change amount,
 * which is shown as given.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.infos.WallteMoneyDetail;
import com.brarerio.system.utils.CustomTextUtils;

import java.util.ArrayList;

/**
 * Rows of wallet transactions: what happened, when, the signed change, the balance after it and
 * the remark.
 */
public class WallteMoneyDetailAdapter extends BaseAdapter {
    private ArrayList<WallteMoneyDetail> dataList;
    private Context mContext;

    public WallteMoneyDetailAdapter(ArrayList<WallteMoneyDetail> dataList, Context context) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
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
            // The parent is passed only for its layout params; with false, the row is not
            // attached, and the ListView adds it itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_wallet_detail, viewGroup, false);
        }
        // A recycled view still shows the previous record. Every field is overwritten below, so
        // nothing of it remains.
        WallteMoneyDetail detail = dataList.get(i);
        ((TextView) view.findViewById(R.id.tv_event)).setText(CustomTextUtils.formateEmpty(detail.getSource_type()));
        ((TextView) view.findViewById(R.id.tv_time)).setText(CustomTextUtils.formateEmpty(detail.getCreate_time()));
        ((TextView) view.findViewById(R.id.tv_change_money)).setText(detail.getChange_money());
        ((TextView) view.findViewById(R.id.tv_current_money)).setText("余额 " + CustomTextUtils.formateEmpty(detail.getCurrent_money()));
        ((TextView) view.findViewById(R.id.tv_remark)).setText(CustomTextUtils.formateEmpty(detail.getRemark()));
        return view;
    }
}
