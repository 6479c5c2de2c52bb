/*
 * Builds one grid cell per ExchangeInfo gift, showing its image, price and name with an exchange
 * button. getView inflates a fresh cell on each call, fills it through a ViewHolder, and marks the
 * button as out of stock when the gift has no store left. Clicking the button compares the balance
 * in totalScore with the gift price. If the balance is short it shows a toast; otherwise it starts
 * ExchangeSureActivity with the gift id.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.ExchangeSureActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.ExchangeInfo;

import java.util.ArrayList;

/**
 * Grid of exchangeable gifts. totalScore is the user's balance as a decimal string.
 */
public class ExchangeAdapter extends BaseAdapter {

    private ArrayList<ExchangeInfo> data;
    private Context context;
    private String totalScore;

    public ExchangeAdapter(ArrayList<ExchangeInfo> data, Context context, String totalScore) {
        this.data = data;
        this.context = context;
        this.totalScore = totalScore;
    }

    /**
     * The click handlers read this field at click time, so a new balance set here applies to cells
     * already on screen without rebinding them.
     */
    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    @Override
    public int getCount() {
        return data.size() == 0 ? 0 : data.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated every time, so the out-of-stock
        // styling set below never carries over into another gift's cell.
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_list, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.init(view);
        view.setTag(viewHolder);
        final ViewHolder viewHolder1 = (ViewHolder) view.getTag();
        final ExchangeInfo exschangeInfo = (ExchangeInfo) getItem(position);

        HealthyApplication.getInstance().displayImage(exschangeInfo.getImageUrl(), viewHolder1.imageView, R.mipmap.default_img);
        viewHolder1.tv_price.setText(exschangeInfo.getPrice());
        viewHolder1.tv_name.setText(exschangeInfo.getGiftName());
        // A store of zero or less disables the button, which stops its click listener from running
        // on touch, and greys it out.
        if (exschangeInfo.getStore() <= 0) {
            viewHolder1.tv_exchange.setText("库存不足");
            viewHolder1.tv_exchange.setEnabled(false);
            viewHolder1.tv_exchange.setBackground(context.getResources().getDrawable(R.drawable.shape_lightgrey_exchange));
        }

        viewHolder1.tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both strings must parse as int, or NumberFormatException is thrown on click.
                // Example: balance "120" with price "150" gives the shortage toast, while price
                // "100" opens the confirmation screen.
                if (Integer.parseInt(totalScore) < Integer.parseInt(exschangeInfo.getPrice())) {
                    ToastLing.showTime(context, "爱心不足", 15);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", exschangeInfo.getGiftId());
                    intent.setClass(context, ExchangeSureActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }


    class ViewHolder {
        private ImageView imageView;
        private TextView tv_exchange, tv_name, tv_price;

        public void init(View view) {
            imageView = (ImageView) view.findViewById(R.id.img_grid);
            tv_exchange = (TextView) view.findViewById(R.id.tv_exchange);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
