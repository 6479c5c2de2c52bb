/*
 * Lets the user pick a start and an end region with one shared city picker wheel and send them to
 * the server as a route, either creating a new one or updating an existing one, and lets an
 * existing one be dropped. initView reads an optional FabuListInfo extra; for a route entry it
 * prefills both fields and codes, takes the entry's item id as taskId and shows the drop button.
 * tag records which field opened the picker, so the selection listener writes the "|"-joined names
 * and ids into the start pair or the end pair. Submit checks both codes, then posts to the create
 * or the update endpoint depending on taskId, and each response closes the screen only when its
 * state is "ok".
 */
package com.brarerio.system.birds;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.FabuListInfo;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.ToastUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverXianluActivity extends BaseLingActivity {
    public TextView etv_startPoint, etv_suoshu;
    public TextView etv_endPoint;
    public TextView tv_chexing;
    /**
     * address and addressCode hold the picker's current selection; the Start and End pairs keep
     * the copies committed for each field, and only the two code fields are checked before
     * submitting.
     */
    public String addressCodeStart, addressCode, addressCodeEnd, addressStart, address, addressEnd;
    /**
     * Set to "111" in initView, which marks a new route; replaced by the passed entry's item id
     * when an existing route is opened.
     */
    public String taskId;

    private EditText etv_yaoqiu;
    private Button downBtn;

    CityPickerView mPicker;
    private int tag=0;//0表示上传出发地点，1表示上传目的地点
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_xianlu);
        // The picker is initialised with this activity before initView sets its config and its
        // selection listener.
        mPicker = new CityPickerView();
        mPicker.init(this);
        initView();
    }

    public void initView() {
         taskId="111";
        etv_yaoqiu = (EditText) findViewById(R.id.etv_yaoqiu);
        downBtn = (Button) findViewById(R.id.downBtn);
        etv_endPoint = (TextView) findViewById(R.id.etv_endPoint);
        etv_startPoint = (TextView) findViewById(R.id.etv_startPoint);
        etv_suoshu = (TextView) findViewById(R.id.etv_suoshu);
        tv_chexing = (TextView) findViewById(R.id.tv_chexing);
        // Null when the screen is opened without a "faBuInfo" extra, for example straight from the
        // list screen; taskId then keeps "111".
        FabuListInfo fabuListInfo = (FabuListInfo) getIntent().getSerializableExtra("faBuInfo");
        //如果不是货物信息，线路信息（除修改货物信息）显示一个按钮，可以撤销运单
        if (fabuListInfo != null) {
            // Only entries whose cargo value is empty or the literal text "null" are prefilled.
            // addressStart and addressEnd are not set here, but submit sends the TextView texts,
            // so the prefilled names are still sent.
            if (TextUtils.isEmpty(fabuListInfo.getHuowu()) || (fabuListInfo.getHuowu().equals("null"))) {
                etv_endPoint.setText(fabuListInfo.getEndPoint());
                etv_startPoint.setText(fabuListInfo.getStartPoint());
                addressCodeEnd=fabuListInfo.getEnd_code();
                addressCodeStart=fabuListInfo.getStart_code();
                taskId=fabuListInfo.getItemId();
                downBtn.setVisibility(View.VISIBLE);
            }
        }
        CityConfig cityConfig = new CityConfig.Builder().build();
        cityConfig.setShowGAT(true);
        mPicker.setConfig(cityConfig);

        // The start and end fields share one picker, so each click listener must set tag before
        // opening it.
        etv_startPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the working selection stops a value picked for the other field from
                // being reused; tag 0 sends the next selection to the start pair.
                tag=0;
                address="";
                addressCode="";
                mPicker.showCityPicker();

            }
        });
        etv_endPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag 1 sends the next selection to the end pair.
                tag=1;
                address="";
                addressCode="";
                mPicker.showCityPicker();

            }
        });
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                // Each level is appended only when present, joined with "|". Provinces A, B and C
                // at the three levels give "A|B|C". With no province, address keeps the "" set on
                // click, so city B and district C give "|B|C".
                if (null != province) {
                    address = province.getName();
                    addressCode = province.getId();
                }
                if (null != city) {
                    address += "|" + city.getName();
                    addressCode += "|" + city.getId();
                }
                if (null != district) {
                    address += "|" + district.getName();
                    addressCode += "|" + district.getId();
                }
                // The text placed in the field here is what submit later sends as the address
                // name.
                if (tag==0){
                    addressStart =address;
                    addressCodeStart=addressCode;
                    etv_startPoint.setText(address);
                }else{
                    addressEnd =address;
                    addressCodeEnd=addressCode;
                    etv_endPoint.setText(address);
                }


            }

            @Override
            public void onCancel() {
                // Cancelling leaves the committed Start and End values from any earlier selection
                // unchanged.
                ToastUtils.showToast(DriverXianluActivity.this, "已取消");
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the codes are checked. Their order matters: a missing start is reported
                // before a missing end.
                if (CustomTextUtils.isEmpty(addressCodeStart)) {
                    ToastUtils.showToast(DriverXianluActivity.this, "请选择出发地");
                    return;
                }
                if (CustomTextUtils.isEmpty(addressCodeEnd)) {
                    ToastUtils.showToast(DriverXianluActivity.this, "请选择目的地");
                    return;
                }
                // "111" 表示新建线路，否则修改已有线路
                if (CustomTextUtils.isEmpty(taskId)||taskId.equals("111")){
                    // The create request uses snake_case parameter names. The token comes from
                    // shared preferences and is "" when none is stored.
                    OkHttpUtils.post()
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("from_address", etv_startPoint.getText().toString())
                            .addParams("from_address_code", addressCodeStart)
                            .addParams("to_address_code", addressCodeEnd)
                            .addParams("to_address", etv_endPoint.getText().toString())
                            .addParams("remark",  "")
                            .addParams("carId", "")
                            .url(Constant.TASK_CREATECARRIAGE)
                            .build()
                            .execute(new MyStringCallback(DriverXianluActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        // The body must be a JSON object with string fields info
                                        // and state. A body that isn't JSON, or lacks either
                                        // field, throws JSONException, which is only logged, so
                                        // the screen stays open with no toast.
                                        JSONObject jsonObject = new JSONObject(response);
                                        String desc = jsonObject.getString("info");
                                        String code = jsonObject.getString("state");
                                        // Only state "ok" closes the screen; any other state shows
                                        // the server's info text.
                                        if (code.equals("ok")) {
                                            ToastUtils.showToast(DriverXianluActivity.this, "发布成功");
                                            DriverXianluActivity.this.finish();
                                        } else {
                                            ToastUtils.showToast(DriverXianluActivity.this, desc);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }else{
                    // The update request uses camelCase names, sends the cargo fields as empty
                    // strings and names the route by id.
                    OkHttpUtils.post()
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("fromAddress", etv_startPoint.getText().toString())
                            .addParams("fromAddressCode", addressCodeStart)
                            .addParams("toAddressCode", addressCodeEnd)
                            .addParams("toAddress", etv_endPoint.getText().toString())
                            .addParams("remark",  "")
                            .addParams("carId", "")
                            .addParams("cargoName", "")
                            .addParams("cargoWeight", "")
                            .addParams("cargoVolume", "")
                            .addParams("carryTime", "")
                            .addParams("carryPrice", "")
                            .addParams("id", taskId)
                            .url(Constant.TASK_UPDATECARGO)
                            .build()
                            .execute(new MyStringCallback(DriverXianluActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String desc = jsonObject.getString("info");
                                        String code = jsonObject.getString("state");
                                        if (code.equals("ok")) {
                                            ToastUtils.showToast(DriverXianluActivity.this, "修改成功");
                                            DriverXianluActivity.this.finish();
                                        } else {
                                            ToastUtils.showToast(DriverXianluActivity.this, desc);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }

            }
        });
        // The button is visible only for a prefilled route, so taskId here is that entry's item
        // id.
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpUtils.post()
                        .addHeader("accept", "application/json")
                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .addParams("id",taskId)
                        .url(Constant.TASK_DROP)
                        .build()
                        .execute(new MyStringCallback(DriverXianluActivity.this) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String desc = jsonObject.getString("info");
                                    // The server's info text is shown whatever the outcome; the
                                    // screen closes only on state "ok".
                                    ToastUtils.showToast(DriverXianluActivity.this, desc);
                                    String code = jsonObject.getString("state");
                                    if (code.equals("ok")) {
                                        DriverXianluActivity.this.finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }


}
