/*
 * Cargo post form that both creates and edits. initView resets the shared instance's fields and
 * fills them from the host's extra when it is a cargo post. It also wires a city picker whose one
 * listener writes the start or end address depending on tag. submit validates the form and posts
 * to the create or update endpoint chosen from taskId, while the down button posts taskId to the
 * drop endpoint. A successful reply to either request finishes the host, and replies that arrive
 * after the fragment has left its activity are ignored.
 */
package com.brarerio.system.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.zhy.http.okhttp.builder.PostFormBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for creating or editing a cargo post, the cargo twin of XianLuFragment: page 0 of
 * FabuActivity. With a "faBuInfo" extra of type "cargo" it edits that post and can take it down.
 */
public class HuoYuanFragment extends Fragment {
    /**
     * Static singleton, cleared in onDestroy only while it still points at this instance.
     */
    private static HuoYuanFragment instance;
    private TextView etv_startPoint, etv_endPoint;
    private EditText etv_huowu, etv_quantity, etv_tiji, etv_time, etv_price;
    private Button downBtn;
    /**
     * Scratch values for the picker's current choice, copied into the start or end pair once a
     * choice is made.
     */
    private String address = "", addressCode = "";
    /**
     * The confirmed names and codes sent to the server; submit checks only the codes, not the
     * names.
     */
    private String addressStart = "", addressCodeStart = "", addressEnd = "", addressCodeEnd = "";
    /**
     * "111" marks a new post, as in XianLuFragment; otherwise the id of the post being edited.
     */
    private String taskId;
    private CityPickerView mPicker;
    private int tag = 0;//0 出发地 1 目的地

    public static HuoYuanFragment getInstance() {
        if (instance == null) {
            instance = new HuoYuanFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_huoyuan, null);
        // A new picker is created and initialised with the activity each time the view is created.
        mPicker = new CityPickerView();
        mPicker.init(getActivity());
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void initView(View view) {
        etv_startPoint = (TextView) view.findViewById(R.id.etv_startPoint);
        etv_endPoint = (TextView) view.findViewById(R.id.etv_endPoint);
        etv_huowu = (EditText) view.findViewById(R.id.etv_huowu);
        etv_quantity = (EditText) view.findViewById(R.id.etv_quantity);
        etv_tiji = (EditText) view.findViewById(R.id.etv_tiji);
        etv_time = (EditText) view.findViewById(R.id.etv_time);
        etv_price = (EditText) view.findViewById(R.id.etv_price);
        downBtn = (Button) view.findViewById(R.id.downBtn);
        // The shared instance keeps its fields between screens, so they are set afresh each time.
        taskId = "111";
        // Without this reset, a new post opened after an edit would reuse the old start and end
        // codes and pass validation.
        addressStart = addressCodeStart = addressEnd = addressCodeEnd = "";
        FabuListInfo fabuListInfo = (FabuListInfo) getActivity().getIntent().getSerializableExtra("faBuInfo");
        // Only posts of type "cargo" are loaded; any other post, or none, leaves a blank form in
        // create mode.
        if (fabuListInfo != null && fabuListInfo.getType().equals("cargo")) {
            etv_startPoint.setText(fabuListInfo.getStartPoint());
            etv_endPoint.setText(fabuListInfo.getEndPoint());
            addressStart = fabuListInfo.getStartPoint();
            addressEnd = fabuListInfo.getEndPoint();
            // Codes are restored together with names, so an edited post whose addresses are not
            // changed still passes the address checks in submit.
            addressCodeStart = fabuListInfo.getStart_code();
            addressCodeEnd = fabuListInfo.getEnd_code();
            etv_huowu.setText(fabuListInfo.getHuowu());
            etv_quantity.setText(fabuListInfo.getCargo_weight());
            etv_tiji.setText(fabuListInfo.getCargo_volume());
            etv_time.setText(fabuListInfo.getCarry_time());
            etv_price.setText(fabuListInfo.getCarry_price());
            taskId = fabuListInfo.getItemId();
            // The down button is shown only when editing, since only then is there a post id to
            // drop.
            downBtn.setVisibility(View.VISIBLE);
        }
        CityConfig cityConfig = new CityConfig.Builder().build();
        cityConfig.setShowGAT(true);
        mPicker.setConfig(cityConfig);
        etv_startPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag tells the shared selection listener which field this pick is for. The
                // scratch pair is cleared so nothing from an earlier pick is appended.
                tag = 0;
                address = "";
                addressCode = "";
                mPicker.showCityPicker();
            }
        });
        etv_endPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;
                address = "";
                addressCode = "";
                mPicker.showCityPicker();
            }
        });
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Names and codes joined with "|" as on the route form: "P|C|D", "idP|idC|idD".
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
                // For example, province P id 1, city C id 2 and district D id 3 with tag 1 give
                // addressEnd "P|C|D" and addressCodeEnd "1|2|3".
                if (tag == 0) {
                    addressStart = address;
                    addressCodeStart = addressCode;
                    etv_startPoint.setText(addressStart);
                } else {
                    addressEnd = address;
                    addressCodeEnd = addressCode;
                    etv_endPoint.setText(addressEnd);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling leaves the confirmed start and end values as they were; only the
                // scratch pair was cleared.
                ToastUtils.showToast(getActivity(), "已取消");
            }
        });
        view.findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the post with id taskId. The server's info is always shown, and the host
                // closes only when the state is "ok".
                OkHttpUtils.post().addHeader("accept", "application/json")
                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .addParams("id", taskId).url(Constant.TASK_DROP).build().execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        // super.onResponse runs first. The reply is then ignored if the fragment
                        // no longer has an activity, since getActivity would be null.
                        super.onResponse(response, id);
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastUtils.showToast(getActivity(), jsonObject.getString("info"));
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

    /**
     * Checks the form in order and shows the first gap; then creates the post (snake_case names,
     * as createCircuit) or updates it (camelCase names and id, as the route's update).
     */
    private void submit() {
        String huowu = etv_huowu.getText().toString().trim();
        String weight = etv_quantity.getText().toString().trim();
        String volume = etv_tiji.getText().toString().trim();
        String time = etv_time.getText().toString().trim();
        String price = etv_price.getText().toString().trim();
        // Checks run in form order and stop at the first failure, so only one toast appears. For
        // example, a missing end point and a missing price show only "请选择目的地".
        if (CustomTextUtils.isEmpty(addressCodeStart)) {
            ToastUtils.showToast(getActivity(), "请选择出发地");
        } else if (CustomTextUtils.isEmpty(addressCodeEnd)) {
            ToastUtils.showToast(getActivity(), "请选择目的地");
        } else if (TextUtils.isEmpty(huowu)) {
            ToastUtils.showToast(getActivity(), "请输入货物名称");
        } else if (TextUtils.isEmpty(weight)) {
            ToastUtils.showToast(getActivity(), "请输入重量");
        } else if (TextUtils.isEmpty(volume)) {
            ToastUtils.showToast(getActivity(), "请输入体积");
        } else if (TextUtils.isEmpty(time)) {
            ToastUtils.showToast(getActivity(), "请输入装货时间");
        } else if (TextUtils.isEmpty(price)) {
            ToastUtils.showToast(getActivity(), "请输入运费");
        } else {
            // Any taskId that CustomTextUtils.isEmpty rejects, or "111", means create; an id taken
            // from the extra means update. update is final so the callback below can read it.
            final boolean update = !CustomTextUtils.isEmpty(taskId) && !taskId.equals("111");
            String token = HealthyApplication.getInstance().mShared.getString("token", "");
            // Token, an empty remark and an empty carId go with both requests; the remaining field
            // names differ by endpoint.
            PostFormBuilder post = OkHttpUtils.post().addHeader("accept", "application/json")
                    .addParams("token", token).addParams("remark", "").addParams("carId", "");
            if (update) {
                post.addParams("fromAddress", addressStart).addParams("fromAddressCode", addressCodeStart)
                        .addParams("toAddress", addressEnd).addParams("toAddressCode", addressCodeEnd)
                        .addParams("cargoName", huowu).addParams("cargoWeight", weight)
                        .addParams("cargoVolume", volume).addParams("carryTime", time)
                        .addParams("carryPrice", price).addParams("id", taskId).url(Constant.TASK_UPDATECARGO);
            } else {
                post.addParams("from_address", addressStart).addParams("from_address_code", addressCodeStart)
                        .addParams("to_address", addressEnd).addParams("to_address_code", addressCodeEnd)
                        .addParams("cargo_name", huowu).addParams("cargo_weight", weight)
                        .addParams("cargo_volume", volume).addParams("carry_time", time)
                        .addParams("carry_price", price).url(Constant.TASK_CREATECARGO);
            }
            // The success toast is chosen locally from update, while a failure shows the server's
            // info text.
            post.build().execute(new MyStringCallback(getActivity()) {
                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    if (getActivity() == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String desc = jsonObject.getString("info");
                        if (jsonObject.getString("state").equals("ok")) {
                            ToastUtils.showToast(getActivity(), update ? "修改成功" : "发布成功");
                            getActivity().finish();
                        } else {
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
