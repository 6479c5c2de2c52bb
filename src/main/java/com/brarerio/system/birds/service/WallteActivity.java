/*
 * Wallet screen showing the user's balance and membership state, with links to membership
 * purchase, recharge and the transaction detail list. The data is fetched in `onResume` rather
 * than `onCreate`, so balance and membership refresh every time the user returns from those
 * screens. The "user.myRank" response decides whether the paid-membership block with its date
 * range replaces the default block.
 */
package com.brarerio.system.birds.service;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallteActivity extends BaseLingActivity {
    private TextView chongzhi;
    private TextView yue;
    private TextView isFinish;
    private TextView time;
    /**
     * `inLine` is made visible and `outLine` hidden only for a membership whose expiry has not
     * passed; otherwise the layout's initial visibility stays.
     */
    LinearLayout inLine, outLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallte);
        chongzhi = (TextView) findViewById(R.id.chongzhi);
        yue = (TextView) findViewById(R.id.yue);
        isFinish = (TextView) findViewById(R.id.isFinish);
        time = (TextView) findViewById(R.id.time);
        inLine = (LinearLayout) findViewById(R.id.inline);
        outLine = (LinearLayout) findViewById(R.id.outline);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.goBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MemberInfoActivity.class);
            }
        });
        findViewById(R.id.chongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChongZhiActivity.class);
            }
        });
        findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WallteDetailActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        OkHttpUtils
                .get()
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "user.myRank")
                .url(Constant.CommonUrl)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("state");
                            String desc = jsonObject.getString("info");
                            // Any state other than "ok" leaves all views as they were, and the
                            // "info" text is not shown.
                            if (success.equals("ok")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray array = data.getJSONArray("list");
                                // Every entry writes to the same views, so with several entries
                                // the last one decides the text shown; with two entries, the
                                // second's balance and status remain.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    // A "vip_flag" of "0" means no paid membership. Otherwise the
                                    // expiry is compared with `System.currentTimeMillis()`, so
                                    // `setTimestamp` has to yield milliseconds for an expired
                                    // entry to fall in the first branch.
                                    if (object.getString("vip_flag").equals("0")) {
                                        isFinish.setText("未缴纳");
                                    } else {
                                        if (Long.parseLong(TimeUtils.setTimestamp(object.getString("rank_expire_date")))
                                                < System.currentTimeMillis()) {
                                            isFinish.setText("已过期");
                                        } else {
                                            inLine.setVisibility(View.VISIBLE);
                                            outLine.setVisibility(View.GONE);
                                            time.setText(object.getString("rank_start_date") + "--" + object.getString("rank_expire_date"));
                                        }
                                    }
                                    // The balance is set for every entry, whatever its membership
                                    // state.
                                    yue.setText(CustomTextUtils.formateEmpty(object.getString("money")));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
