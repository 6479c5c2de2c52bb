/*
 * Shows the success summary for an order read from the "payInfo" JSON in shared preferences, the
 * value the WeChat branch of PayChongzhiActivity writes. The label and star icons are chosen from
 * the order's payFrom and title. The return button, the submit button and the back key all call
 * resetActiveity before closing, so the payment pages under this one are finished too.
 */
package com.brarerio.system.birds.service;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.ServicesInfo;
import com.google.gson.Gson;

public class PayCompleteActivity extends BaseLingActivity {

    private LinearLayout type_linear;

    private ImageView img_result, img_vip_1, img_vip_2, img_vip_3;

    private TextView pay_result, payFromType, amount;
    public static PayCompleteActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_complete);

        img_result = (ImageView) findViewById(R.id.img_result);
        img_vip_1 = (ImageView) findViewById(R.id.img_vip_1);
        img_vip_2 = (ImageView) findViewById(R.id.img_vip_2);
        img_vip_3 = (ImageView) findViewById(R.id.img_vip_3);
        pay_result = (TextView) findViewById(R.id.pay_result);
        payFromType = (TextView) findViewById(R.id.payFromType);
        type_linear = (LinearLayout) findViewById(R.id.type_linear);
        amount = (TextView) findViewById(R.id.amount);

        // The JSON is logged, then parsed with Gson back into the same ServicesInfo type that
        // PayChongzhiActivity stored.
        String data = HealthyApplication.getInstance().mShared.getString("payInfo","");
        Log.i("DATA" , data);
        ServicesInfo servicesInfo = new Gson().fromJson(data , ServicesInfo.class);
        amount.setText(servicesInfo.getNeedMoney());

        // For "buyVip", the title gives the star level. For example, "3" lights stars two and
        // three and shows 三星会员1年. Any title other than "2" or "3" keeps the one-star text, and the
        // first star is never changed here.
        if ("buyVip".equals(servicesInfo.getPayFrom())) {
            type_linear.setVisibility(View.VISIBLE);
            payFromType.setText("一星会员1年");
            String star = servicesInfo.getTitle();
            if (star.equals("2")){
                img_vip_2.setImageResource(R.mipmap.staron);
                payFromType.setText("二星会员1年");
            }else if (star.equals("3")){
                img_vip_2.setImageResource(R.mipmap.staron);
                img_vip_3.setImageResource(R.mipmap.staron);
                payFromType.setText("三星会员1年");
            }

        } else {
            // Outside "buyVip", only "chongzhi" is labelled as a top-up; every other payFrom is
            // labelled as a service purchase.
            if (servicesInfo.getPayFrom().equals("chongzhi")){
                payFromType.setText("充值");
            }else {
                payFromType.setText("购买服务");
            }
        }

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetActiveity();
                finish();
            }
        });

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetActiveity();
                finish();
            }
        });
    }
    // 关闭支付流程中打开的页面
    private void resetActiveity() {
        // Finishes only those entries that are the current PayChongzhiActivity, PayMemberActivity
        // or ChongZhiActivity instance, and leaves all other activities in the list open.
        for (AppCompatActivity activity : HealthyApplication.getInstance()
                .activitieList) {
            if (activity != PayChongzhiActivity.instance && activity != PayMemberActivity.instance && activity != ChongZhiActivity.instance) {
                continue;
            }
            else
            {
                activity.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Runs before super so the payment pages are finished along with this one.
        resetActiveity();
        super.onBackPressed();
    }
}
