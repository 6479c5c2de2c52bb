/*
 * Handles a membership purchase. getVipInfo loads the levels into vipList once, and setContent
 * shows the share rate and yearly price of the level in tag; the three level rows change tag.
 * Submit first checks the optional referee phone. It then builds a ServicesInfo, stores it as
 * payInfo and asks the server through IS_RANK_APPLY whether the level can be applied for.
 * Depending on the state in the reply, it shows the confirmation popup, sets sureType, or shows a
 * toast. The popup's sure button then either opens PayMemberActivity or posts RANK_APPLY. onResume
 * reloads the referee names for the pick list.
 */
package com.brarerio.system.birds.service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.birds.statics.VipDetailActivity;
import com.brarerio.system.infos.ServicesInfo;
import com.brarerio.system.infos.VipDetail;
import com.brarerio.system.utils.CheckRegularUtils;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员申请
 */
public class MemberInfoActivity extends BaseLingActivity {

    TextView fencheng;
    TextView seeDetail;
    EditText selectContact;
    TextView price;
    LinearLayout vip_L1;
    LinearLayout vip_2;
    LinearLayout vip_3;
    /**
     * tag is used directly as the vipList index. Tag 3 therefore needs a list of at least 4
     * entries before any screen that reads the list shows anything.
     */
    private int tag = 1; // 1,2,3对应为 star1,star2,star3
    /**
     * Entries are appended in server order by getVipInfo and are never removed.
     */
    ArrayList<VipDetail> vipList = new ArrayList<>();
    private PopupWindowClass mPopApply,mPopCar;
    private ArrayAdapter<String> adapter;
    /**
     * This is the live backing list of adapter. It is cleared and refilled on every onResume, so
     * list positions and entries always match.
     */
    private ArrayList<String> contactList = new ArrayList<>();
    /**
     * sureType becomes 1 only when the membership check answers state "1". setContent and the
     * cancel button set it back to 0.
     */
    int sureType = 0; // 0 无操作 、、、1点击付款进入付款界面

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        fencheng = (TextView) findViewById(R.id.fencheng);
        seeDetail = (TextView) findViewById(R.id.seeDetail);
        selectContact = (EditText) findViewById(R.id.selectContact);
        price = (TextView) findViewById(R.id.price);
        vip_L1 = (LinearLayout) findViewById(R.id.vip_L1);
        vip_2= (LinearLayout) findViewById(R.id.vip_L2);
        vip_3 = (LinearLayout) findViewById(R.id.vip_L3);

        // Only the highlight is set here; tag already starts at 1, so the two agree.
        vip_L1.setSelected(true); // 设置默认选中的会员级别

        //弹出窗申请会员
        View popViewApply = getLayoutInflater().inflate(R.layout.apply_popup_item, null);
        mPopApply = new PopupWindowClass(this, popViewApply);
        mPopApply.cancle_tv = (TextView) popViewApply.findViewById(R.id.tv_cancel);
        mPopApply.text_sure = (TextView) popViewApply.findViewById(R.id.tv_sure);
        mPopApply.myTitle = (TextView) popViewApply.findViewById(R.id.myTitle);
        mPopApply.text_title = (TextView) popViewApply.findViewById(R.id.popup_title);
        //申请弹出窗-取消按钮
        mPopApply.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopApply.popupWindow.dismiss();
                // Resetting here means a later sure tap without a new state "1" answer posts the
                // apply request instead of opening payment.
                sureType = 0;
            }
        });
        //弹出窗推荐人选择框
        View popViewCar = getLayoutInflater().inflate(R.layout.pop_list, null);
        mPopCar = new PopupWindowClass(this, popViewCar);
        mPopCar.mListView = (ListView) popViewCar.findViewById(R.id.listView);
        mPopCar.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes contactList directly, because the list view's adapter is built
                // on that same list.
                selectContact.setText(contactList.get(position));
                mPopCar.popupWindow.dismiss();
            }
        });

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 选择会员级别
        vip_L1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each level tap sets tag first, because initSelect reads it. initSelect then
                // calls setContent, which also resets sureType to 0.
                tag = 1;
                initSelect();
            }
        });
        vip_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 2;
                initSelect();
            }
        });
        vip_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 3;
                initSelect();
            }
        });
        // 查看详情
        seeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VipDetailActivity.class);
            }
        });

        // 申请会员付款
        mPopApply.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At 1, payment opens with the payInfo extra that submit stored earlier. At 0, an
                // apply request is posted for the level in tag.
                if (sureType == 1){
                    startActivity(PayMemberActivity.class);
                }else {
                    OkHttpUtils
                            .post()
                            .url(Constant.RANK_APPLY)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("rankId", vipList.get(tag).getId())
                            .build()
                            .execute(new MyStringCallback(MemberInfoActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The state value is read and thrown away. A reply missing
                                        // state or info throws JSONException, and no toast is
                                        // shown.
                                        jsonObject.getString("state");
                                        String desc = jsonObject.getString("info");
                                        ToastUtils.showToast(MemberInfoActivity.this,desc);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                // The popup closes right after the tap in both branches, without waiting for the
                // request's reply.
                mPopApply.popupWindow.dismiss();
            }
        });

        // 选择推荐人 + 提交申请
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 3 levels loaded and tag 3, 3 <= 3 returns here silently, without a
                // toast or request.
                if (vipList.size() <= tag) {
                    return;
                }
                //判断手机号
                if (!TextUtils.isEmpty(selectContact.getText().toString().trim())
                        && !CheckRegularUtils.isMobile(selectContact.getText().toString().trim())){
                    ToastUtils.showToast(MemberInfoActivity.this,"请输入正确的手机号");
                }else{
                    ServicesInfo servicesInfo = new ServicesInfo();
                    servicesInfo.setPayFrom("buyVip");
                    // For example, a year_price of "365" becomes "365/年".
                    servicesInfo.setNeedMoney(vipList.get(tag).getYear_price() + "/年");
                    servicesInfo.setId(vipList.get(tag).getId());
                    // The untrimmed text is stored, even though validation ran on the trimmed
                    // value.
                    servicesInfo.setReferee_phone(selectContact.getText().toString());
                    // The level number is carried as a string, such as "2" for tag 2.
                    servicesInfo.setTitle(tag + "");
                    // Any tag other than 1 or 2 gets the third label.
                    String level = tag == 1 ? "一星会员" :
                            tag == 2 ? "二星会员" : "三星会员";
                    // payInfo is stored before the check replies. A later sure tap with sureType 1
                    // opens the payment screen with this data.
                    mIntent.putExtra("payInfo",servicesInfo);
                    // This wording stays in the popup for state "-1". A state "1" reply overwrites
                    // both the title and this text.
                    mPopApply.text_title.setText("您正在申请购买" + level + "，会员费用为" + vipList.get(tag).getYear_price() + "/年");
                    mPopApply.myTitle.setText("会员申请");

                    String label = level;
                    OkHttpUtils.get()
                            .url(Constant.IS_RANK_APPLY)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("rankId", vipList.get(tag).getId())
                            .build()
                            .execute(new MyStringCallback(MemberInfoActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("state");
                                        String desc = jsonObject.getString("info");
                                        // The state is compared as a string. "-1" shows the popup,
                                        // "1" shows it in purchase or renewal form, and "0" or any
                                        // other value shows info as a toast.
                                        if(code.equals("-1")){
                                            mPopApply.setAlpha2();
                                            // sureType is left as it was here. The sure button
                                            // acts on its current value, which is 0 after any
                                            // level change or cancel, and in that case posts
                                            // RANK_APPLY.
                                            mPopApply.popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_member_info, null), Gravity.CENTER, 0, 0);
                                        } else if (code.equals("0")){
                                            ToastUtils.showToast(MemberInfoActivity.this, desc);
                                        } else if (code.equals("1")){
                                            // A reply without firstBuy counts as false, so it gets
                                            // the renewal wording.
                                            Boolean isBuy = false;
                                            if(jsonObject.has("firstBuy")){ // 以防没有firstBuy
                                                isBuy = jsonObject.getBoolean("firstBuy");
                                            }
                                            mPopApply.myTitle.setText("会员购买");
                                            if (isBuy){
                                                mPopApply.text_title.setText("您正在申请购买一年" + label);
                                            }else{
                                                mPopApply.text_title.setText("您正在申请续费一年" + label);
                                            }
                                            mPopApply.setAlpha2();
                                            mPopApply.popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_member_info, null), Gravity.CENTER, 0, 0);
                                            // Because this is set after the popup is shown, the
                                            // next sure tap opens PayMemberActivity instead of
                                            // posting RANK_APPLY.
                                            sureType = 1;
                                        } else {
                                            ToastUtils.showToast(MemberInfoActivity.this, desc);
                                        }

                                    } catch (JSONException e) {
                                        // If parsing fails, the user sees neither a popup nor a
                                        // toast.
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });

        // 获取会员信息
        getVipInfo();
    }

    /**
     * Updates the three highlights to match tag and refreshes the content. A tag outside 1 to 3
     * changes nothing.
     */
    public void initSelect(){
        switch (tag){
            case 1:
                vip_L1.setSelected(true);
                vip_2.setSelected(false);
                vip_3.setSelected(false);
                // Each case calls setContent. A level tap before getVipInfo has filled the list
                // only moves the selection; getVipInfo's own setContent then shows that level.
                setContent();
                break;
            case 2:
                vip_L1.setSelected(false);
                vip_2.setSelected(true);
                vip_3.setSelected(false);
                setContent();
                break;
            case 3:
                vip_L1.setSelected(false);
                vip_2.setSelected(false);
                vip_3.setSelected(true);
                setContent();
                break;
        }
    }
    /**
     * Called once from onCreate. Each successful call appends to vipList without clearing it.
     */
    public void getVipInfo(){
        OkHttpUtils.get()
                .url(Constant.CommonUrl)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "rankInfo.list")
                .tag(this)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The info value is discarded. Its absence still throws JSONException
                            // and skips the whole list.
                            jsonObject.getString("info");
                            if (jsonObject.getString("state").equals("ok")){
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsonObject1.getJSONArray("list");
                                // If any key is missing from an item, the loop aborts with
                                // JSONException. Items added so far stay in vipList, and the final
                                // setContent is skipped.
                                for(int i = 0; i < jsonArray.length(); i++){
                                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                    vipList.add(new VipDetail(
                                            jsonObject2.getString("id"), // 会员ID
                                            jsonObject2.getString("member_share_rate"), // 给会员的分成比例
                                            jsonObject2.getString("year_price"), // 年会费
                                            jsonObject2.getString("rights"), // 会员权利介绍
                                            jsonObject2.getString("reawrd_share_rate"),
                                            jsonObject2.getString("insurance_share_rate"),
                                            jsonObject2.getString("image"), // 会员图片
                                            jsonObject2.getString("weight") + "星会员权益：分成"
                                            ));
                                }
                                // This shows the level in the current tag, including a level
                                // tapped before this reply arrived.
                                setContent();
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
     * Shows the share rate and yearly price of the level in tag, or returns early when the list
     * does not reach that index.
     */
    private void setContent(){
        // The reset comes before the guard, so a level change always drops the payment route, even
        // before the list has loaded.
        sureType = 0;
        if (vipList.size() <= tag) {
            return;
        }
        // The rate is parsed as a double and multiplied by 100. For example, "0.5" becomes 50.0,
        // giving the level text followed by "50.0%".
        fencheng.setText(vipList.get(tag).getVipLevel() + Double.parseDouble(vipList.get(tag).getMember_share_rate()) * 100 + "%");
        price.setText("￥" + vipList.get(tag).getYear_price());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The referee list is reloaded every time the screen comes back into view.
        getContactList();
    }

    public void getContactList(){
        // The list is emptied and the adapter notified before the request, so no stale names show
        // while waiting. If the request fails, the list stays empty.
        contactList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        OkHttpUtils.get()
                .url(Constant.CommonUrl)
                .tag(this)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "distribute.mySubordinateList")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject info = new JSONObject(response);
                            if (info.getString("state").equals("ok")){
                                JSONArray array = info.getJSONObject("data").getJSONArray("list");

                                for(int i = 0; i < array.length(); i++){
                                    JSONObject jsonObject = (JSONObject) array.get(i);
                                    contactList.add(jsonObject.getString("displayName"));
                                }
                                // The adapter is created once, on the first successful reply, and
                                // set on the popup's list view. Because it wraps contactList,
                                // later refills only need a notify.
                                if (adapter == null){
                                    adapter = new ArrayAdapter<String>(MemberInfoActivity.this, R.layout.item_list_text, R.id.tv_serchInfo, contactList);
                                    mPopCar.mListView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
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
}
