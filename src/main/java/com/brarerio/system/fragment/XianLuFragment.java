/*
 * Lets the user pick a start and an end place from a province/city/district wheel and posts them
 * to the server, either as an update to an existing entry or as a new one, and can also send a
 * drop request for that entry. initView binds the views, pre-fills them from the host activity's
 * "faBuInfo" intent extra when it is present and its type is not "cargo", and wires every click
 * handler. One picker result is built in the shared address/addressCode fields, and tag decides
 * whether it is copied into the start or the end fields. Each server reply is read for "state" and
 * "info", and the host activity is finished when state is "ok".
 */
package com.brarerio.system.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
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

public class XianLuFragment extends Fragment {
    private View rootView;
    private static XianLuFragment instance;
    public TextView etv_endPoint;
    public TextView etv_startPoint;
    public TextView etv_suoshu;
    public TextView tv_chexing;
    private EditText etv_yaoqiu;
    /**
     * address and addressCode hold the picker result while it is being built; the Start and End
     * pairs hold the chosen values that are displayed and submitted.
     */
    public String address = "";
    public String addressCode = "";
    public String addressEnd = "";
    public String addressCodeEnd = "";
    public String addressStart = "";
    public String addressCodeStart = "";
    /**
     * Reset to "111" in initView, and the submit handler treats "111" the same as an empty id:
     * both send a create request instead of an update.
     */
    public String taskId;
    private Button downBtn;
    CityPickerView mPicker;
    /**
     * Set by the start and end click handlers just before the picker opens, so onSelected knows
     * which pair to fill: 0 means start, any other value means end.
     */
    private int tag = 0;

    /**
     * Lazily creates one shared instance and returns that same object until it is destroyed. Its fields
     * keep values between uses, which is why initView resets them.
     */
    public static XianLuFragment getInstance(){
        if(instance == null) {
            instance = new XianLuFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only when it points at this object, so destroying an
        // older fragment cannot clear a newer shared instance.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_xianlu,null);
        // The picker must be created and initialised before initView, because initView sets its
        // config and selection listener.
        mPicker = new CityPickerView();
        mPicker.init(getActivity());
        this.initView(rootView);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    public void initView(View view){
        taskId = "111";
        etv_yaoqiu = (EditText)view.findViewById(R.id.etv_yaoqiu);
        downBtn = (Button)view.findViewById(R.id.downBtn);
        etv_endPoint = (TextView)view.findViewById(R.id.etv_endPoint);
        etv_startPoint = (TextView)view.findViewById(R.id.etv_startPoint);
        etv_suoshu = (TextView)view.findViewById(R.id.etv_suoshu);
        tv_chexing = (TextView)view.findViewById(R.id.tv_chexing);
        // Reads the serialized entry from the host activity's intent, so the fragment must already
        // be attached when initView runs.
        FabuListInfo fabuListInfo = (FabuListInfo) getActivity().getIntent().getSerializableExtra("faBuInfo");
        // The pre-fill branch copies the entry's places, codes and id into the fields and shows
        // the drop button. The else branch resets every field, because the shared instance can
        // still hold values from an earlier use.
        if (fabuListInfo != null && !fabuListInfo.getType().equals("cargo")){
            etv_endPoint.setText(fabuListInfo.getEndPoint());
            etv_startPoint.setText(fabuListInfo.getStartPoint());
            addressStart = fabuListInfo.getStartPoint();
            addressEnd = fabuListInfo.getEndPoint();
            addressCodeEnd = fabuListInfo.getEnd_code();
            addressCodeStart = fabuListInfo.getStart_code();
            taskId = fabuListInfo.getItemId();
            downBtn.setVisibility(View.VISIBLE);
        }else {
            taskId = "111";
            addressCodeEnd="";
            addressCodeStart="";
            address="";
            addressStart="";
            addressEnd="";
        }
        // The config is applied once here, before either place field can open the picker.
        CityConfig cityConfig = new CityConfig.Builder().build();
        cityConfig.setShowGAT(true);
        mPicker.setConfig(cityConfig);
        etv_startPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // address and addressCode are cleared before the picker opens, so onSelected
                // builds a new string instead of appending to the last result.
                tag=0;
                address = "";
                addressCode = "";
                mPicker.showCityPicker();
            }
        });

        etv_endPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag=1;
                address = "";
                addressCode = "";
                mPicker.showCityPicker();
            }
        });

        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Each level that is present is joined with "|". For example, province A with id
                // 1, city B with id 2 and district C with id 3 give address "A|B|C" and code
                // "1|2|3". If province is null but city is not, the result starts with the
                // separator, as "|B".
                if (province != null){
                    address = province.getName();
                    addressCode = province.getId();
                }
                if (city != null){
                    address += "|" + city.getName();
                    addressCode += "|" + city.getId();
                }
                if (district != null){
                    address += "|" + district.getName();
                    addressCode += "|" + district.getId();
                }
                // Copies the finished result into the pair chosen by tag and shows it in the
                // matching field.
                if (tag == 0){
                    addressStart = address;
                    addressCodeStart = addressCode;
                    etv_startPoint.setText(addressStart);
                }else {
                    addressEnd = address;
                    addressCodeEnd = addressCode;
                    etv_endPoint.setText(addressEnd);
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(getActivity(),"已取消");
            }
        });
        view.findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation checks the code fields, not the displayed text. Start is checked
                // first, so at most one toast appears per click.
                if (CustomTextUtils.isEmpty(addressCodeStart)){
                    ToastUtils.showToast(getActivity(),"请选择出发地");
                }else if (CustomTextUtils.isEmpty(addressCodeEnd)){
                    ToastUtils.showToast(getActivity(),"请选择目的地");
                }else {
                    // A real task id sends an update request with camelCase parameter names,
                    // several empty cargo fields and the id. Otherwise a create request is sent
                    // with snake_case address names and no id.
                    if (!CustomTextUtils.isEmpty(taskId) && !taskId.equals("111")){
                        OkHttpUtils.post().addHeader("accept","application/json")
                                .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                                .addParams("fromAddress",addressStart)
                                .addParams("fromAddressCode",addressCodeStart)
                                .addParams("toAddressCode",addressCodeEnd)
                                .addParams("toAddress",addressEnd)
                                .addParams("remark","")
                                .addParams("carId","")
                                .addParams("cargoName","")
                                .addParams("cargoWeight","")
                                .addParams("cargoVolume","")
                                .addParams("carryTime","")
                                .addParams("carryPrice","")
                                .addParams("id",taskId).url(Constant.TASK_UPDATECARGO).build().execute(new MyStringCallback(getActivity()) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                // The fragment may have been detached before the reply arrives,
                                // and the handlers below need the activity for toasts and finish.
                                if (getActivity() == null) return;
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String desc = jsonObject.getString("info");
                                    String status = jsonObject.getString("state");
                                    // Only state "ok" shows the success toast and closes the
                                    // activity; any other state shows the server's info text. If
                                    // info or state is missing, or the reply is not JSON,
                                    // getString or the constructor throws JSONException, which is
                                    // only logged, so no toast appears.
                                    if (status.equals("ok")) {
                                        ToastUtils.showToast(getActivity(), "修改成功");
                                        getActivity().finish();
                                    }else {
                                        ToastUtils.showToast(getActivity(), desc);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        OkHttpUtils.post().addHeader("accept","application/json")
                                .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                                .addParams("from_address",addressStart)
                                .addParams("from_address_code",addressCodeStart)
                                .addParams("to_address_code",addressCodeEnd)
                                .addParams("to_address",addressEnd)
                                .addParams("remark","")
                                .addParams("carId","")
                                .url(Constant.TASK_CREATECARRIAGE).build().execute(new MyStringCallback(getActivity()) {
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                // Same detachment guard as the update reply; after this, the
                                // create reply is handled the same way as the update reply, with
                                // its own success toast.
                                if (getActivity() == null) return;
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String desc = jsonObject.getString("info");
                                    String status = jsonObject.getString("state");
                                    if (status.equals("ok")) {
                                        ToastUtils.showToast(getActivity(), "发布成功");
                                        getActivity().finish();
                                    }else {
                                        ToastUtils.showToast(getActivity(), desc);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
        // The drop button is made visible only in the pre-fill branch of initView, where taskId is
        // set from the entry's item id.
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the token and taskId. Unlike the submit replies, the server's info
                // text is shown whatever the state, and the activity is finished only when the
                // state is "ok".
                OkHttpUtils.post().addHeader("accept","application/json")
                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                        .addParams("id",taskId).url(Constant.TASK_DROP).build().execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String desc = jsonObject.getString("info");
                            ToastUtils.showToast(getActivity(), desc);
                            if (jsonObject.getString("state").equals("ok")) {
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
