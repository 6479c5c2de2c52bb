/*
 * Runs a form for entering or editing a carriage order: cargo name, weight, volume, piece count,
 * freight, cargo value, cargo nature, start and end region, ship time, car usage, plate number and
 * insurance. When the launching intent carries a "chenYunInfo" object, the form is prefilled and
 * its item id switches submission from the create URL to the update URL. One region picker serves
 * both the start and end fields, routed by the tag field, and a date picker fills the ship time.
 * Each resume reloads the cargo nature list shown in a popup. Submit checks the fields in a fixed
 * order, then posts them with the stored token and closes the screen when the reply's state is
 * "ok".
 */
package com.brarerio.system.birds;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.infos.ChengYunListInfo;
import com.brarerio.system.infos.CustomDatePicker;
import com.brarerio.system.utils.CheckRegularUtils;
import com.brarerio.system.utils.TimeUtils;
import com.brarerio.system.utils.ToastUtils;
import com.brarerio.system.widget.MoneyValueFilter;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承运
 */
public class ChengYunActivity extends BaseLingActivity {
    /**
     * Bound in initView; the submit handler reads their current text directly rather than keeping
     * copies.
     */
    private EditText etv_huowu, etv_quantity, etv_tiji, etv_count, etv_price, etv_good_price, etv_car_number;
    private TextView etv_xingzhi, tv_baoxian, etv_startPoint, etv_endPoint, etv_time;
    private EditText tv_kehu;
    CityPickerView mPicker;
    /**
     * Picks which field the region picker result goes to: 0 means start, anything else means end.
     * Each address field's click listener sets it just before opening the picker.
     */
    private int tag = 0;
    /**
     * address and addressCode are scratch values built in onSelected as "|"-joined names and ids.
     * Only the Start and End codes are posted; the start and end names posted come from the view
     * text. When editing, the codes start from the prefilled info, so leaving a region unchanged
     * resends its stored code.
     */
    private String addressCodeStart, addressCodeEnd, addressStart, addressEnd, address, addressCode;
    private RadioGroup carUsageGroup;
    /**
     * 0 or 1, posted as text; set by the prefill and then by the radio group listener.
     */
    private int carUsageType = 0;
    RadioButton c1;
    private PopupWindowClass mPopCar2;
    private ArrayAdapter<String> adapter2;
    /**
     * Backs adapter2, and the popup item listener indexes it by position, so both always see the
     * same rows.
     */
    private ArrayList<String> companyList = new ArrayList<String>();
    /**
     * Used only as the anchor view for showing the cargo nature popup.
     */
    private View parentView;
    CustomDatePicker picker;
    ChengYunListInfo chengYunListInfo;
    /**
     * Mirrors the insurance checkbox and is posted as "true" or "false".
     */
    Boolean insuranceState = false;
    /**
     * Empty means a new order. Non-empty selects the update URL and is also sent as the "id"
     * parameter.
     */
    String itemID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheng_yun);
        // 三级联动
        mPicker = new CityPickerView();
        mPicker.init(this);
        // Looked up here because the submit check reads c1.isChecked().
        c1 = (RadioButton) findViewById(R.id.c1);
        // initView runs before the checkbox listener is added below. The prefill's setChecked
        // therefore fires no listener, which is why initView also assigns insuranceState itself.
        initView();
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CheckBox checkBox = (CheckBox) findViewById(R.id.buyBx);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    insuranceState = true;
                    Log.w("check", insuranceState + "");
                } else {
                    insuranceState = false;
                    Log.w("check", insuranceState + "");
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        etv_huowu = (EditText) findViewById(R.id.etv_huowu);
        etv_quantity = (EditText) findViewById(R.id.etv_quantity);
        etv_tiji = (EditText) findViewById(R.id.etv_tiji);
        etv_count = (EditText) findViewById(R.id.etv_count);
        etv_price = (EditText) findViewById(R.id.etv_price);
        etv_good_price = (EditText) findViewById(R.id.etv_good_price);
        etv_car_number = (EditText) findViewById(R.id.etv_car_number);
        // Only weight, volume and freight get this filter; piece count and cargo value are left
        // unfiltered.
        etv_quantity.setFilters(new InputFilter[]{new MoneyValueFilter()});
        etv_tiji.setFilters(new InputFilter[]{new MoneyValueFilter()});
        etv_price.setFilters(new InputFilter[]{new MoneyValueFilter()});
        carUsageGroup = (RadioGroup) findViewById(R.id.carUsage);
        parentView = getLayoutInflater().inflate(R.layout.activity_cheng_yun, null);
        View popViewCar2 = getLayoutInflater().inflate(R.layout.pop_list, null);
        mPopCar2 = new PopupWindowClass(this, popViewCar2);
        mPopCar2.mListView2 = (ListView) popViewCar2.findViewById(R.id.listView);
        tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
        etv_startPoint = (TextView) findViewById(R.id.etv_startPoint);
        tv_kehu = (EditText) findViewById(R.id.tv_kehu);
        //装运时间
        etv_time = (TextView) findViewById(R.id.etv_time);
        etv_xingzhi = (TextView) findViewById(R.id.etv_xingzhi);
        etv_endPoint = (TextView) findViewById(R.id.etv_endPoint);
        picker = new CustomDatePicker(this);
        //开始年份--结束年份
        picker.setRange(2010, 2090);
        // Present only when editing an existing order; otherwise every field starts blank and
        // itemID stays empty.
        chengYunListInfo = (ChengYunListInfo) getIntent().getSerializableExtra("chenYunInfo");
        if (chengYunListInfo != null) {
            etv_xingzhi.setText(chengYunListInfo.getCargoNatrue());
            etv_huowu.setText(chengYunListInfo.getHuowu());
            etv_quantity.setText(chengYunListInfo.getCargoWeight());
            etv_tiji.setText(chengYunListInfo.getCargoVolume());
            etv_count.setText(chengYunListInfo.getCargoQuantity());
            etv_price.setText(chengYunListInfo.getFreight());
            etv_good_price.setText(chengYunListInfo.getCargoValue());
            // Leaves the plate field empty when the stored plate is empty or is the literal text
            // "null".
            if (!TextUtils.isEmpty(chengYunListInfo.getCarNo()) && !chengYunListInfo.getCarNo().equals("null")) {
                etv_car_number.setText(chengYunListInfo.getCarNo());
            }
            etv_startPoint.setText(chengYunListInfo.getFromAddress());
            etv_endPoint.setText(chengYunListInfo.getToAddress());
            tv_kehu.setText(chengYunListInfo.getCustomerName());
            // The ship time is passed through setTimestamp, parsed as a long and formatted as a
            // date. Long.parseLong throws NumberFormatException if that text is not a plain
            // integer, and nothing here catches it.
            etv_time.setText(TimeUtils.setYearMonDay(Long.parseLong(TimeUtils.setTimestamp(chengYunListInfo.getShipTime()))));
            addressCodeStart = chengYunListInfo.getFromAddressCode();
            addressCodeEnd = chengYunListInfo.getToAddressCode();
            itemID = chengYunListInfo.getItemId();
            // A stored "0" checks c1 and any other value checks c2. The group listener is not
            // registered yet, so carUsageType is assigned explicitly on the next line.
            // Integer.parseInt there throws on non-numeric text.
            if (chengYunListInfo.getCarUsage().equals("0")) {//0带车1专车
                carUsageGroup.check(R.id.c1);
            } else {
                carUsageGroup.check(R.id.c2);
            }
            carUsageType = Integer.parseInt(chengYunListInfo.getCarUsage());
            // Boolean.parseBoolean yields true only for "true", in any case; any other text, or
            // null, yields false.
            insuranceState = Boolean.parseBoolean(chengYunListInfo.getInsuranceState());
            ((CheckBox) findViewById(R.id.buyBx)).setChecked(insuranceState);
        }

        // An id matching neither button leaves carUsageType unchanged.
        carUsageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.c1://带车零担
                        carUsageType = 0;
                        break;
                    case R.id.c2://专车整车
                        carUsageType = 1;
                        break;
                }
            }
        });
        mPopCar2.mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built on companyList, so it indexes the same
                // list.
                etv_xingzhi.setText(companyList.get(position));
                mPopCar2.popupWindow.dismiss();
            }
        });
        // 货物性质
        etv_xingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setAlpha is called on the popup wrapper before each showing.
                mPopCar2.setAlpha();
                mPopCar2.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        CityConfig cityConfig = new CityConfig.Builder().build();
        // The picker configuration must be set before the picker is first shown from a click.
        cityConfig.setShowGAT(true);
        mPicker.setConfig(cityConfig);
        picker.setOnDatePickListener(new CustomDatePicker.OnYearMonthDayPickListener() {

            @Override
            public void onDatePicked(String year, String month, String day) {
                // The joined year-month-day text is sent unchanged as shipTime on submit.
                etv_time.setText(year + "-" + month + "-" + day);
            }
        });
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Builds names and ids in parallel. For example, a province named A with id 1,
                // city B with id 2 and district C with id 3 give "A|B|C" and "1|2|3". This relies
                // on the click listener having reset both values to "" first.
                if (province != null) {
                    address = province.getName();
                    addressCode = province.getId();
                }
                if (city != null) {
                    address += "|" + city.getName();
                    addressCode += "|" + city.getId();
                }
                if (district != null) {
                    address += "|" + district.getName();
                    addressCode += "|" + district.getId();
                }
                // tag was set by whichever address field opened the picker, so one listener serves
                // both fields.
                if (tag == 0) {
                    addressStart = address;
                    addressCodeStart = addressCode;
                    etv_startPoint.setText(address);
                } else {
                    addressEnd = address;
                    addressCodeEnd = addressCode;
                    etv_endPoint.setText(address);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only shows a toast; the previously chosen region and code stay in
                // place.
                ToastUtils.showToast(ChengYunActivity.this, "已取消");
            }
        });

        etv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.show();
            }
        });
        etv_startPoint.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the scratch values so the next selection does not append to the last one.
                tag = 0;
                address = "";
                addressCode = "";
                mPicker.showCityPicker();
            }
        }));
        etv_endPoint.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;
                address = "";
                addressCode = "";
                mPicker.showCityPicker();
            }
        }));
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, so only one toast appears at a time. Customer
                // name and cargo nature are never checked.
                if (TextUtils.isEmpty(etv_huowu.getText().toString().trim())) {
                    ToastUtils.showToast(ChengYunActivity.this, "请输入货物名称");
                } else if (TextUtils.isEmpty(etv_quantity.getText().toString().trim())) {
                    ToastUtils.showToast(ChengYunActivity.this, "请输入重量");
                } else if (TextUtils.isEmpty(etv_tiji.getText().toString().trim())) {
                    ToastUtils.showToast(ChengYunActivity.this, "请输入体积");
                } else if (TextUtils.isEmpty(etv_count.getText().toString().trim())) {
                    ToastUtils.showToast(ChengYunActivity.this, "请输入件数");
                } else if (TextUtils.isEmpty(etv_price.getText().toString().trim())) {
                    ToastUtils.showToast(ChengYunActivity.this, "请输入运费");
                } else if (TextUtils.isEmpty(etv_good_price.getText().toString().trim())) {
                    ToastUtils.showToast(ChengYunActivity.this, "请输入货物价值");
                } else if (TextUtils.isEmpty(etv_startPoint.getText().toString().trim())) {
                    ToastUtils.showToast(ChengYunActivity.this, "请选择起运地");
                } else if (TextUtils.isEmpty(etv_endPoint.getText().toString().trim())) {
                    ToastUtils.showToast(ChengYunActivity.this, "请选择目的地");
                } else if (TextUtils.isEmpty(etv_time.getText().toString().trim())) {
                    ToastUtils.showToast(ChengYunActivity.this, "请选择装运时间");
                } else if (c1.isChecked() && !CheckRegularUtils.isCarnumberNO(etv_car_number.getText().toString())) {
                    ToastUtils.showToast(ChengYunActivity.this, "请输入正确车牌号");
                }else {
                    // The token is read from shared preferences, with "" as the default. The
                    // request is tagged with this activity.
                    OkHttpUtils.post()
                            .url(TextUtils.isEmpty(itemID) ? Constant.USERCARRIAGE : Constant.USERCARRIAGE_UPDATE)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("id",itemID)
                            .addParams("customerName", tv_kehu.getText().toString())
                            .addParams("cargo", etv_huowu.getText().toString())
                            .addParams("cargoWeight", etv_quantity.getText().toString())
                            .addParams("cargoVolume", etv_tiji.getText().toString())
                            .addParams("cargoQuantity", etv_count.getText().toString())
                            .addParams("freight", etv_price.getText().toString())
                            .addParams("cargoNatrue", etv_xingzhi.getText().toString())
                            .addParams("shipTime", etv_time.getText().toString())
                            .addParams("cargoValue", etv_good_price.getText().toString())
                            .addParams("fromAddress", etv_startPoint.getText().toString())
                            .addParams("fromAddressCode", addressCodeStart)
                            .addParams("toAddress", etv_endPoint.getText().toString())
                            .addParams("toAddressCode", addressCodeEnd)
                            .addParams("carUsage", carUsageType + "")
                            .addParams("carNo", etv_car_number.getText().toString())
                            .addParams("insuranceState", insuranceState + "")
                            .tag(ChengYunActivity.this)
                            .build()
                            .execute(new MyStringCallback(ChengYunActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    // The base callback is called first, before the reply is
                                    // parsed here.
                                    super.onResponse(response, id);
                                    try {
                                        JSONObject info = new JSONObject(response);
                                        // "info" is read before "state". If either key is missing,
                                        // a JSONException is thrown, caught and printed, and the
                                        // screen stays open.
                                        String desc = info.getString("info");
                                        ToastUtils.showToast(ChengYunActivity.this, desc);
                                        // Only an "ok" state closes the form; any other state
                                        // leaves it open after showing the server's message.
                                        if (info.getString("state").equals("ok")) {
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // Request failures are left entirely to the base callback.
                                    super.onError(call, e, id);
                                }

                            });

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list is re-fetched
        // each time the screen returns.
        getNameList();
    }

    /**
     * 获取货物性质列表
     */
    public void getNameList() {
        // Clearing and then notifying empties the popup right away, so old rows are not shown
        // while the request is in flight.
        companyList.clear();
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
        OkHttpUtils.get().url(Constant.DICTITEMCAR_HWXZ).tag(this).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject info = new JSONObject(response);
                    // On a state other than "ok", the list stays empty until the next resume.
                    if (info.getString("state").equals("ok")) {
                        JSONArray array = info.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            companyList.add(jsonObject.getString("displayName"));
                        }
                        // The adapter is created once and wraps companyList itself, so later
                        // refills only need notifyDataSetChanged.
                        if (adapter2 == null) {
                            adapter2 = new ArrayAdapter<String>(ChengYunActivity.this, R.layout.item_list_text, R.id.tv_serchInfo, companyList);
                            mPopCar2.mListView2.setAdapter(adapter2);
                        } else {
                            adapter2.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; rows added before the failure remain, and
                    // the adapter is not created or notified.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are left to the base callback, and the list stays cleared.
                super.onError(call, e, id);
            }

        });
    }
}
