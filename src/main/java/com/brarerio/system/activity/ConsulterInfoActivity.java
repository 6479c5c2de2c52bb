/*
 * Shows the details of the person who started an order. initView takes the Order from the
 * "orderDetail" serializable extra. Each onResume calls getConsulterInfo, which sends a GET for
 * that order's id together with the stored token. The JSON reply is copied into consulter_detail
 * and then shown in the views. A reply with code "403" leads to the conflict dialog instead, and
 * any exception while parsing shows a failure toast. The edit button's click handler is empty.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.Consulter;
import com.brarerio.system.infos.Order;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.widget.CircularImage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class ConsulterInfoActivity extends BaseLingActivity {
    private ImageView user_info_btn_return;
    private TextView user_info_name_tv,user_info_btn_edit,user_area_value,baby_sex_value,baby_name_value,
            baby_birthdate_value,user_phone_number_value,last_access_time_value;
    private CircularImage user_info_iv;
    /**
     * The intent's extra replaces this empty Order whenever the intent carries any extras at all.
     * Otherwise getConsulterInfo builds its URL from this default order's id.
     */
    private Order chat_order = new Order();
    /**
     * The same instance is overwritten field by field on each successful reply, so after a reload
     * it holds only the latest values.
     */
    private Consulter consulter_detail = new Consulter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        setListener();
    }
    public void initView(){
        user_info_btn_return=(ImageView)findViewById(R.id.user_info_btn_return);
        user_info_name_tv=(TextView)findViewById(R.id.user_info_name_tv);
        user_info_btn_edit=(TextView)findViewById(R.id.user_info_btn_edit);
        user_info_iv=(CircularImage)findViewById(R.id.user_info_iv);
        user_area_value=(TextView)findViewById(R.id.user_area_value);
        baby_sex_value=(TextView)findViewById(R.id.baby_sex_value);
        baby_name_value=(TextView)findViewById(R.id.baby_name_value);
        baby_birthdate_value=(TextView)findViewById(R.id.baby_birthdate_value);
        user_phone_number_value=(TextView)findViewById(R.id.user_phone_number_value);
        last_access_time_value=(TextView)findViewById(R.id.last_access_time_value);
        // The check is on the extras bundle being present, not on the "orderDetail" key itself.
        if (getIntent()!=null&&getIntent().getExtras()!=null){
            chat_order=(Order)getIntent().getSerializableExtra("orderDetail");
        }
    }
    public void setListener(){
        user_info_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_info_btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * Puts the order id in the query string and sends the token stored under "token", or an empty
     * string when none is stored. All view updates happen inside the callback, after the reply has
     * been parsed.
     */
    public void getConsulterInfo(){
        OkHttpUtils
                .get()
                .url(Constant.GET_CONSULTER_DETAIL+"?id="+chat_order.getId())
                .addHeader("accept", "application/json")
                .addParams("token",HealthyApplication.getInstance().mShared.getString("token",""))
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject object = new JSONObject(response);
                            // "success" is read before the code check. A missing "success" or
                            // "code" key throws JSONException, which the catch below turns into
                            // the failure toast.
                            String success=object.getString("success");
                            // Code "403" takes priority over "success". The dialog opens only
                            // while HealthyApplication.isShow() returns false.
                            if (object.getString("code").equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()){
                                    ShowConfictDialog.showConflictDialog(ConsulterInfoActivity.this);
                                }
                            }
                            else {
                                if (success.equals("ok")){
                                    JSONObject consulterInfo=object.getJSONObject("data");
                                    // Numeric fields arrive as strings and are parsed with
                                    // Integer.parseInt or Long.parseLong. A non-numeric value,
                                    // such as the text "null", throws here, before any view is
                                    // touched, and ends in the failure toast.
                                    consulter_detail.setId(Integer.parseInt(consulterInfo.getString("id")));
                                    consulter_detail.setLastAskTime(Long.parseLong(consulterInfo.getString("lastAskTime")));
                                    consulter_detail.setUsername(consulterInfo.getString("username"));
                                    consulter_detail.setPhone(consulterInfo.getString("phone"));
                                    consulter_detail.setChildname(consulterInfo.getString("childname"));
                                    consulter_detail.setChildsex(Integer.parseInt(consulterInfo.getString("childsex")));
                                    consulter_detail.setChildbirth(consulterInfo.getString("childbirth"));
                                    consulter_detail.setLocation(Integer.parseInt(consulterInfo.getString("location")));
                                    consulter_detail.setLocationName(consulterInfo.getString("locationName"));
                                    consulter_detail.setAddress(consulterInfo.getString("address"));
                                    consulter_detail.setLastAskName(consulterInfo.getString("lastAskName"));
                                    consulter_detail.setNickname(consulterInfo.getString("nickname"));
                                    consulter_detail.setOpenid(consulterInfo.getString("openid"));
                                    consulter_detail.setHeadurl(consulterInfo.getString("headurl"));
                                    // The avatar falls back to the default_image resource while
                                    // loading or when the URL cannot be shown.
                                    HealthyApplication.getInstance().displayImage(consulter_detail.getHeadurl(),user_info_iv,R.mipmap.default_image);
                                    user_info_name_tv.setText(consulter_detail.getNickname());
                                    // org.json's getString returns a JSON null as the text "null",
                                    // so both "null" and "" are treated as not set and replaced by
                                    // fixed text.
                                    if (consulter_detail.getLocationName().equals("null")||consulter_detail.getLocationName().equals("")) {
                                        user_area_value.setText("待选择");
                                    }
                                    else {
                                        user_area_value.setText(consulter_detail.getLocationName());
                                    }
                                    // Only 0, 1 and 2 are mapped. Any other childsex value leaves
                                    // whatever text baby_sex_value already had.
                                    if (consulter_detail.getChildsex()==0) {
                                        baby_sex_value.setText("未知");
                                    }
                                    else if (consulter_detail.getChildsex()==1) {
                                        baby_sex_value.setText("男孩");
                                    }
                                    else if (consulter_detail.getChildsex()==2){
                                        baby_sex_value.setText("女孩");
                                    }
                                    if (consulter_detail.getChildname().equals("null") || consulter_detail.getChildname().equals("")) {
                                        baby_name_value.setText("待填写");
                                    }
                                    else {
                                        baby_name_value.setText(consulter_detail.getChildname());
                                    }
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    String child_birth_str;
                                    // childbirth holds epoch milliseconds as a string. It is
                                    // trimmed, parsed to a long, and formatted as yyyy-MM-dd in
                                    // the device's default time zone. DateFormat.format accepts a
                                    // Number as milliseconds.
                                    if (TextUtils.isEmpty(consulter_detail.getChildbirth())|| consulter_detail.getChildbirth().equals("null")) {
                                        baby_birthdate_value.setText("待选择");
                                    }
                                    else {
                                        long child_birth=Long.parseLong(consulter_detail.getChildbirth().trim());
                                        child_birth_str = sdf.format(child_birth);
                                        baby_birthdate_value.setText(child_birth_str);
                                    }
                                    if (consulter_detail.getPhone().equals("null") || consulter_detail.getPhone().equals("")) {
                                        user_phone_number_value.setText("待填写");
                                    }
                                    else {
                                        user_phone_number_value.setText(consulter_detail.getPhone());
                                    }
                                    // lastAskTime is shown with the same day-only pattern and has
                                    // no empty check, so a value of 0 shows the epoch day.
                                    String last_access_time_str=sdf.format(consulter_detail.getLastAskTime());
                                    last_access_time_value.setText(last_access_time_str);
                                }
                                else {
                                    // Reached when "success" is anything other than "ok".
                                    ToastLing.showTime(ConsulterInfoActivity.this,"工单发起人信息获取失败！",10);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastLing.showTime(ConsulterInfoActivity.this,"工单发起人信息获取失败！",10);
                        }
                    }
                });
    }

    /**
     * Reloads every time the activity returns to the foreground, including right after onCreate,
     * so edits made elsewhere show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getConsulterInfo();
    }
}
