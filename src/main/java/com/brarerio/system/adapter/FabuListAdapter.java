/*
 * Lists published FabuListInfo records, showing start and end points, order number and, for cargo
 * records, the cargo line. Each row has an edit action that opens a screen chosen by the stored
 * user type, with the record attached. Each row also has a refresh action that posts the record id
 * and the stored token to Constant.TASK_REFRESH and toasts the server's "info" text. The list is
 * held by reference and read again by index when refresh is clicked.
 */
package com.brarerio.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.birds.DriverXianluActivity;
import com.brarerio.system.birds.FabuActivity;
import com.brarerio.system.infos.FabuListInfo;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FabuListAdapter extends BaseAdapter {
    private ArrayList<FabuListInfo> data;
    private Context context;

    public FabuListAdapter(ArrayList<FabuListInfo> data, Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, but its child views are still looked up on every call
        // because no holder is kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_fabu, null);
        }


        final TextView tv_edit = (TextView) convertView.findViewById(R.id.edit);
        final TextView tv_refresh = (TextView) convertView.findViewById(R.id.refresh);
        TextView tv_start_point = (TextView) convertView.findViewById(R.id.startPoint);
        TextView tv_end_point = (TextView) convertView.findViewById(R.id.endPoint);
        TextView tv_huowu = (TextView) convertView.findViewById(R.id.huowu);
        TextView tv_order_number = (TextView) convertView.findViewById(R.id.order_number);
        LinearLayout typeLayout = (LinearLayout) convertView.findViewById(R.id.typeLayout);

        final FabuListInfo exRecords = data.get(position);
        tv_start_point.setText(exRecords.getStartPoint());
        tv_end_point.setText(exRecords.getEndPoint());
        tv_order_number.setText(exRecords.getOrderNumber());

        // getType must not be null. For "cargo" the cargo text is set and typeLayout shown; any
        // other type hides typeLayout and leaves the cargo text as it was.
        if (exRecords.getType().equals("cargo")) {
            tv_huowu.setText(exRecords.getHuowu());
            typeLayout.setVisibility(View.VISIBLE);
        } else {
            typeLayout.setVisibility(View.GONE);
        }

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                mIntent.putExtra("faBuInfo", exRecords);
                // A userType of "1" opens DriverXianluActivity; any other value, including the
                // empty default when none is stored, opens FabuActivity.
                if (HealthyApplication.getInstance().mShared.getString("userType", "").equals("1")) {
                    mIntent.setClass(context, DriverXianluActivity.class);
                } else
                    mIntent.setClass(context, FabuActivity.class);

                context.startActivity(mIntent);
            }
        });

        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id comes from data.get(position) at click time, so it reflects whatever
                // entry sits at that index then; a missing token is sent as the empty string.
                OkHttpUtils
                        .post()
                        .addHeader("accept", "application/json")
                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .addParams("id", data.get(position).getItemId())
                        .url(Constant.TASK_REFRESH)
                        .build()
                        .execute(new MyStringCallback(context) {
                            @Override
                            public void onResponse(final String response, int id) {
                                super.onResponse(response, id);
                                // Only the "info" field is used; a body that is not JSON or lacks
                                // that field is logged and no toast appears.
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String desc = jsonObject.getString("info");
                                    ToastUtils.showToast(context, desc);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        return convertView;
    }


}
