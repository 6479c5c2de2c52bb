/*
 * Builds the member home screen: a profile header, verification and star badges, a rating-apply
 * button, and a menu list whose rows depend on the stored user type. onCreate reads cached profile
 * data and flags from the application's shared preferences, fills the menu and wires the click
 * handlers. onResume refreshes the name and avatar and then calls getAuthState, whose reply sets
 * company_auth_state and the badge views. The menu handler reads company_auth_state, so what the
 * first two rows do depends on whether that reply has arrived.
 */
package com.brarerio.system.birds;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.activity.SettingActivity;
import com.brarerio.system.activity.UpdateInfoActivity;
import com.brarerio.system.adapter.MineApprovedAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.birds.service.MyServiceActivity;
import com.brarerio.system.birds.service.WallteActivity;
import com.brarerio.system.birds.statics.VipIntroductionActivity;
import com.brarerio.system.infos.MineApprovedInfo;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.DensityUtil;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;

public class MemberCenterActivity extends BaseLingActivity{
    private ListView mListView;
    /**
     * Menu rows in display order. The item click handler maps positions onto this order, so adding
     * or reordering rows also means changing both switch statements.
     */
    private ArrayList<MineApprovedInfo> approvedList = new ArrayList<>();

    private ImageView userHead, vip_1, vip_2, vip_3;
    private TextView userName, wuliu, unvertify, restLoanable, creditRating, credit_level, loanRatingApply, fencheng, member_fencheng, jiangli;
    private LinearLayout wuliu_liner, zhnegxin_level, statics;

    /**
     * Profile parsed once in onCreate from the stored "allInfo" string. getAuthState reads the
     * company, ranking and credit fields from this copy, not from the one parsed again in
     * onResume.
     */
    JSONObject jsonObject;
    /**
     * Company verification state from the last getAuthState reply. It starts as "0", so tapping
     * either of the first two menu rows before any reply arrives opens the verification screen.
     */
    private String company_auth_state = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        mListView = findViewById(R.id.listview);
        userHead = findViewById(R.id.userHead);
        userName = findViewById(R.id.userName);
        wuliu = findViewById(R.id.wuliu);
        unvertify = findViewById(R.id.unvertify);
        fencheng = findViewById(R.id.fencheng);
        member_fencheng = findViewById(R.id.member_fencheng);
        restLoanable =  findViewById(R.id.restLoanable);
        creditRating =  findViewById(R.id.creditRating);
        credit_level = findViewById(R.id.credit_level);
        jiangli = findViewById(R.id.jiangli);
        loanRatingApply =  findViewById(R.id.loanRatingApply);
        vip_1 = findViewById(R.id.vip_1);
        vip_2 = findViewById(R.id.vip_2);
        vip_3 = findViewById(R.id.vip_3);
        wuliu_liner =  findViewById(R.id.wuliu_liner);
        zhnegxin_level = findViewById(R.id.zhnegxin_level);
        statics= findViewById(R.id.statics);

        statics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VipIntroductionActivity.class);
            }
        });
        // The null check below covers the case where no profile object comes out of the stored
        // text. In that case the header image and the rating button keep their layout state.
        jsonObject = JSON.parseObject(HealthyApplication.getInstance().mShared.getString("allInfo",""));
        // type is read before the menu is built, because both the list contents and the click
        // mapping depend on it.
        type = HealthyApplication.getInstance().mShared.getString("userType","");

        if (jsonObject!=null){
            HealthyApplication.getInstance().displayImage2(jsonObject.getString("head_image"), userHead, 360);
            // Rating-apply button states: "0" leaves it active, "1" shows it disabled with the
            // grey oval at 80×20 dp, and any other stored value hides it. That includes the
            // default returned when the key is absent.
            if (!"0".equals(HealthyApplication.getInstance().mShared.getString("ratingApplyState", ""))) {
                if ("1".equals(HealthyApplication.getInstance().mShared.getString("ratingApplyState", ""))) {
                    loanRatingApply.setEnabled(false);
                    loanRatingApply.setBackgroundResource(R.drawable.shape_oval_grey);
                    loanRatingApply.setWidth(DensityUtil.dip2px(this, 80));
                    loanRatingApply.setHeight(DensityUtil.dip2px(this, 20));
                } else {
                    loanRatingApply.setVisibility(View.GONE);
                }
            }
        }

        // Type "0" gets four rows, with the wallet, service, message and settings icons. Any other
        // type gets only the message and settings rows.
        if (type.equals("0")){
            approvedList.add(new MineApprovedInfo("钱包", R.mipmap.icon_wallet));
            approvedList.add(new MineApprovedInfo("服务", R.mipmap.icon_member_service));
            approvedList.add(new MineApprovedInfo("消息", R.mipmap.icon_message));
            approvedList.add(new MineApprovedInfo("设置", R.mipmap.icon_set));

        }else {
            approvedList.add(new MineApprovedInfo("消息", R.mipmap.icon_message));
            approvedList.add(new MineApprovedInfo("设置", R.mipmap.icon_set));

        }
        MineApprovedAdapter adapter = new MineApprovedAdapter(this,approvedList);
        mListView.setAdapter(adapter);

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UpdateInfoActivity.class);
            }
        });
        // Sends the rating request with the stored token. On an "ok" state, it applies the same
        // disabled look as stored state "1". The stored "ratingApplyState" is not written here, so
        // a fresh onCreate again takes the look from whatever value is stored.
        loanRatingApply.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {
                OkHttpUtils
                        .get()
                        .url(Constant.LOANRATINGAPPLY)
                        .addHeader("accept", "application/json")

                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))

                        .tag(MemberCenterActivity.this)
                        .build()
                        .execute(new MyStringCallback(MemberCenterActivity.this){
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                try {
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                                    // getString throws JSONException when "state" is missing. The
                                    // catch below handles it, and the button stays unchanged.
                                    if (jsonObject.getString("state").equals("ok")) {
                                        ToastUtils.showToast(MemberCenterActivity.this, "申请成功");
                                        loanRatingApply.setEnabled(false);
                                        loanRatingApply.setBackgroundResource(R.drawable.shape_oval_grey);
                                        loanRatingApply.setWidth(DensityUtil.dip2px(MemberCenterActivity.this, 80));
                                        loanRatingApply.setHeight(DensityUtil.dip2px(MemberCenterActivity.this, 20));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                super.onError(call, e, id);
                            }
                        });
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For type "0", rows 0 and 1 are gated by company_auth_state. "0" and "3" open the
                // verification screen, "1" only shows a toast, and any other value, such as "2",
                // opens the wallet or service screen. Rows 2 and 3 open messages and settings
                // without a check. For other types, positions 0 and 1 are messages and settings.
                if (type.equals("0")){
                    switch (position) {
                        case 0:
                            if (company_auth_state.equals("0")) {
                                startActivity(VertifyWLActivity.class);
                            } else if (company_auth_state.equals("1")) {
                                ToastUtils.showToast(MemberCenterActivity.this, "资料审核中");
                            }else if (company_auth_state.equals("3")){
                                startActivity(VertifyWLActivity.class);
                            }else {
                                startActivity(WallteActivity.class);
                            }
                            break;
                        case 1:
                            if (company_auth_state.equals("0")) {
                                startActivity(VertifyWLActivity.class);
                            } else if (company_auth_state.equals("1")) {
                                ToastUtils.showToast(MemberCenterActivity.this, "资料审核中");
                            }else if (company_auth_state.equals("3")){
                                startActivity(VertifyWLActivity.class);
                            }else {
                                startActivity(MyServiceActivity.class);
                            }
                            break;
                        case 2:
                            startActivity(MsgListActivity.class);
                            break;
                        case 3:
                            startActivity(SettingActivity.class);
                            break;
                    }
                }else {
                    switch (position) {
                        case 0:
                            startActivity(MsgListActivity.class);
                            break;
                        case 1:
                            startActivity(SettingActivity.class);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Fetches the company verification state, sending the stored token and the method name
     * "companyUser.myCompanyAuthState", then updates the header from the reply. Only type "0"
     * users take the state from the reply. For other types, an "ok" reply only fills
     * belong_company from the cached profile and hides the company row. It is called on every
     * onResume.
     */
    public void getAuthState() {
        OkHttpUtils
                .get()
                .url(Constant.COMPANY_DETAIL)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                .addParams("m", "companyUser.myCompanyAuthState")
                .tag(this)
                .build()
                .execute(new MyStringCallback(this){
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            org.json.JSONObject info = new org.json.JSONObject(response);
                            if (info.getString("state").equals("ok")) {
                                if (type.equals("0")) {
                                    // Kept in the field so the menu handler can gate the wallet
                                    // and service rows on it.
                                    company_auth_state = info.getJSONObject("data").getString("company_auth_state");
                                    // "0", "1" and any unlisted value show the status label, each
                                    // with its own text, and hide the company row. Only "2" hides
                                    // the label and shows the company row.
                                    if (company_auth_state.equals("0")) {
                                        unvertify.setText("未认证");
                                        unvertify.setVisibility(View.VISIBLE);
                                        wuliu_liner.setVisibility(View.GONE);

                                    } else if (company_auth_state.equals("1")) {
                                        unvertify.setText("审核中");
                                        unvertify.setVisibility(View.VISIBLE);
                                        wuliu_liner.setVisibility(View.GONE);

                                    } else if (company_auth_state.equals("2")) {
                                        unvertify.setVisibility(View.GONE);
                                        wuliu_liner.setVisibility(View.VISIBLE);

                                    } else {
                                        unvertify.setText("审核不通过");
                                        unvertify.setVisibility(View.VISIBLE);
                                        wuliu_liner.setVisibility(View.GONE);

                                    }
                                    wuliu.setText(CustomTextUtils.formateEmpty(jsonObject.getString("company")));

                                    // Star badges come from ranking_weight. Below 1 sets vip_1 to
                                    // the plain star, above 2 lights vip_2 and vip_3, exactly 2
                                    // lights vip_2 only, and exactly 1 changes nothing. For
                                    // example, 3 fails "< 1", passes "> 2" and lights two stars.
                                    int vipLevel = jsonObject.getInteger("ranking_weight");
                                    if (vipLevel < 1) {
                                        vip_1.setImageResource(R.mipmap.star);
                                    } else if (vipLevel > 2) {
                                        vip_3.setImageResource(R.mipmap.staron);
                                        vip_2.setImageResource(R.mipmap.staron);
                                    } else if (vipLevel >= 2) {
                                        vip_2.setImageResource((R.mipmap.staron));
                                    }
                                    // The credit row is hidden when credit_level is empty, but its
                                    // text is set below either way.
                                    if (CustomTextUtils.isEmpty(jsonObject.getString("credit_level"))) {
                                        zhnegxin_level.setVisibility(View.GONE);
                                    } else {
                                        zhnegxin_level.setVisibility(View.VISIBLE);
                                    }
                                    credit_level.setText(CustomTextUtils.formateEmpty(jsonObject.getString("credit_level") + ""));
                                } else {
                                    wuliu.setText(jsonObject.getString("belong_company"));
                                    wuliu_liner.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }

    /**
     * User type from the stored "userType", set in onCreate and read by the menu handler and by
     * getAuthState. "0" selects the full menu and the company verification flow.
     */
    String type = "";

    @Override
    protected void onResume() {
        super.onResume();

        // Parsed afresh on every resume, so the name and avatar follow whatever "allInfo" holds at
        // that moment. This local hides the field, which keeps the copy from onCreate.
        JSONObject jsonObject = JSON.parseObject(HealthyApplication.getInstance().mShared.getString("allInfo",""));
        if (jsonObject!=null){
            // Falls back to the phone number when the name is empty.
            final String s  = CustomTextUtils.isEmpty(jsonObject.getString("name")) ?
                    jsonObject.getString("phone") :
                    jsonObject.getString("name");
            userName.setText(s);
            HealthyApplication.getInstance().displayImage2(jsonObject.getString("head_image"), userHead, 360);
            // Profile type 1 hides the VIP row.
            if (jsonObject.getInteger("type") == 1){
                findViewById(R.id.vip_linear).setVisibility(View.GONE);
            }
        }

        // Reloads the verification state each time the screen comes to the front.
        getAuthState();
    }
}
