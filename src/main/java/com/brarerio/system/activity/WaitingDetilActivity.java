/*
 * Shows one pending order passed in by the calling screen and lets the user accept it. onCreate
 * takes the Order from the "selectedOrder" extra and fills in the name, last message time,
 * description and head image. Accepting first checks the stored approval flag and then
 * MineFragment.isOnline, and either failure ends with a toast. If both pass, it posts the stored
 * token and the order id. On success it opens ChatActivity with the same Order and closes itself.
 */
package com.brarerio.system.activity;

import android.content.Intent;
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
import com.brarerio.system.fragment.MineFragment;
import com.brarerio.system.infos.Order;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingDetilActivity extends BaseLingActivity {
    private ImageView waiting_detail_user_iv;
    private TextView waiting_detail_name_tv, waiting_detail_time_tv, waiting_detail_order_desc;
    /**
     * Starts as an empty Order and is replaced when the intent carries extras. It is later used
     * for the accept request and passed on to ChatActivity.
     */
    private Order currentOrder = new Order();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_detail);
        waiting_detail_user_iv = (ImageView) findViewById(R.id.waiting_detail_user_iv);
        waiting_detail_name_tv = (TextView) findViewById(R.id.waiting_detail_name_tv);
        waiting_detail_time_tv = (TextView) findViewById(R.id.waiting_detail_time_tv);
        waiting_detail_order_desc = (TextView) findViewById(R.id.waiting_detail_order_desc);
        if (getIntent() != null && getIntent().getExtras() != null) {
            currentOrder = (Order) getIntent().getSerializableExtra("selectedOrder");
        }
        waiting_detail_name_tv.setText(currentOrder.getNickname());
        // TimeUtils.setHourMini formats the order's last message time for display.
        waiting_detail_time_tv.setText(TimeUtils.setHourMini(currentOrder.getLastMsgTime()));
        waiting_detail_order_desc.setText(currentOrder.getDesc());
        final String imgUrl = currentOrder.getHeadurl();
        // The single | evaluates both sides. A null imgUrl makes isEmpty true, and the literal
        // text "null" also counts as no image, so both cases show login_icon.
        if ("null".equals(imgUrl) | TextUtils.isEmpty(imgUrl)) {
            waiting_detail_user_iv.setImageResource(R.mipmap.login_icon);
        } else {
            HealthyApplication.getInstance().displayImage2(imgUrl, waiting_detail_user_iv, 360);
        }
    }

    public void onClickofWatting(View view) {
        // The img_return and waiting_detail_return buttons both just close the screen without
        // contacting the server.
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.waiting_detail_return:
                finish();
                break;
            case R.id.waiting_detail_accept_order:
                //需要认证否
                boolean isApprove = HealthyApplication.getInstance().mShared.getBoolean("isApproved", false);
                // Approval is checked before online state, so a user who is both unapproved and
                // offline sees only the first toast.
                if (!isApprove) {
                    ToastLing.showTime(WaitingDetilActivity.this, "您还未认证", 13);
                    return;
                }
                if (!MineFragment.isOnline) {
                    ToastLing.showTime(WaitingDetilActivity.this, "请切换到在线状态", 12);
                    return;
                }
                //接单
                OkHttpUtils.post().url(Constant.REGISTER_URL).addHeader("accept", "application/json")
                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .addParams("id", "" + currentOrder.getId())
                        .build().execute(new MyStringCallback(WaitingDetilActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            // The reply must contain both success and code. A missing key throws
                            // JSONException, which is only logged, so nothing visible happens.
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("success");
                            String code = object.getString("code");
                            // Code 403 is tested before success, so that code always shows the
                            // conflict dialog. A success value of "ok" passes the Order to
                            // ChatActivity under "orderDetail" and finishes this screen, so going
                            // back skips it. Any other reply shows the server's desc in a toast.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(WaitingDetilActivity.this);
                                }
                            } else if (success.equals("ok")) {
                                Intent intent = new Intent(WaitingDetilActivity.this, ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderDetail", currentOrder);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastLing.showTime(WaitingDetilActivity.this, object.getString("desc"), 15);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }
}
