/*
 * Binds HomeListInfo listings to recycled list rows and wires each row's actions. A row shows
 * route, time, poster name and image, plus a cargo summary only when the car type is "cargo".
 * Three click listeners are rebound on every getView, so a recycled row acts on its current item.
 * They dial the listing's phone, open a chat with the poster through an Order extra, or open one
 * of two detail screens chosen by car type.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.BirdsChatActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.birds.HomeDetailCargoActivity;
import com.brarerio.system.birds.HomeDetailCircuiActivity;
import com.brarerio.system.infos.HomeListInfo;
import com.brarerio.system.infos.Order;
import com.brarerio.system.utils.CustomTextUtils;

import java.util.ArrayList;

public class HomeListAdapter extends BaseAdapter {
    private ArrayList<HomeListInfo> data;
    private Context context;

    public HomeListAdapter(ArrayList<HomeListInfo> data, Context context) {
        this.data = data;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Holder setup happens once per inflated view; recycled views reuse the holder from their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_home, null);
            viewHolder = new ViewHolder();
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HomeListInfo exRecords = (HomeListInfo) getItem(position);

        // Cargo rows get a summary of name, tonnage and volume; name Steel, quantity 5 and volume
        // 10 produce "Steel 5吨 10方 ". Other rows use INVISIBLE rather than GONE, so the view keeps
        // its space in the layout.
        if (exRecords.getCarType().equals("cargo")) {
            viewHolder.tv_carInfo.setText(exRecords.getCargoName() + " " + exRecords.getQuantity() + "吨 " + exRecords.getVolumn() + "方 ");
            viewHolder.tv_carInfo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_carInfo.setVisibility(View.INVISIBLE);
        }
        // An empty name clears the text a recycled row may still show.
        if (!CustomTextUtils.isEmpty(exRecords.getusername())) {
            viewHolder.tv_wuliu.setText(exRecords.getusername());
        } else {
            viewHolder.tv_wuliu.setText("");
        }
        // phone and exRecords are final so the anonymous listeners below capture this item's
        // values at bind time.
        final String phone = exRecords.getPhone();
        viewHolder.tv_startPoint.setText(exRecords.getStartPoint());
        viewHolder.tv_endPoint.setText(exRecords.getEndPoint());
        viewHolder.tv_time.setText(exRecords.getTime());

        viewHolder.img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in from the tel: URI;
                // the user still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                context.startActivity(intent);
            }
        });
        viewHolder.zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, BirdsChatActivity.class);
                // The chat screen receives the poster's user id and name wrapped in an Order under
                // the "order" key.
                Order order = new Order();
                order.setTarget_id(exRecords.getUser_id());
                order.setTarget_name(exRecords.getusername());
                intent.putExtra("order", order);
                context.startActivity(intent);

            }
        });
        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The whole HomeListInfo is passed under "homeListInfo", so it must be
                // Serializable or Parcelable. The same car type test as above picks the cargo
                // detail activity or the other one.
                intent.putExtra("homeListInfo", exRecords);
                if (exRecords.getCarType().equals("cargo")) {       //判断是那一种类型
                    intent.setClass(context, HomeDetailCargoActivity.class);
                } else {
                    intent.setClass(context, HomeDetailCircuiActivity.class);
                }
                context.startActivity(intent);
            }
        });

        exRecords.getBaozhi();
        HealthyApplication.getInstance().displayImage2(exRecords.getImageUrl(), viewHolder.carImage, 360);

        return convertView;
    }

    /**
     * Holds the row's view references; init looks them up once per inflated row.
     */
    class ViewHolder {
        private ImageView carImage, img_phone;
        private TextView tv_wuliu, tv_carInfo, tv_phone, tv_startPoint, tv_endPoint, tv_time;
        private LinearLayout zixun;
        private LinearLayout main;

        public void init(View view) {
            tv_carInfo = (TextView) view.findViewById(R.id.huowu);
            tv_startPoint = (TextView) view.findViewById(R.id.startPoint);
            tv_endPoint = (TextView) view.findViewById(R.id.endPoint);
            tv_time = (TextView) view.findViewById(R.id.timer);
            tv_wuliu = (TextView) view.findViewById(R.id.wuliu);
            carImage = (ImageView) view.findViewById(R.id.car_img);
            img_phone = (ImageView) view.findViewById(R.id.img_phone);
            zixun = (LinearLayout) view.findViewById(R.id.zixun);
            main = (LinearLayout) view.findViewById(R.id.main);
        }
    }
}
