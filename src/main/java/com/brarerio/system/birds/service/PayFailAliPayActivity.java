/*
 * Shows the failure summary after an Alipay payment, using the ServicesInfo that
 * PayChongzhiActivity's handler passes as the "payInfo" extra. The label and stars follow the
 * order's payFrom and title. Both buttons just finish this screen, which returns the user to the
 * payment page that stayed open beneath it.
 */
package com.brarerio.system.birds.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.infos.ServicesInfo;

public class PayFailAliPayActivity extends BaseLingActivity {

    private LinearLayout type_linear;

    private ImageView img_result, img_vip_1, img_vip_2, img_vip_3;

    private TextView pay_result, payFromType, amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fail);

        img_result = (ImageView) findViewById(R.id.img_result);
        img_vip_1 = (ImageView) findViewById(R.id.img_vip_1);
        img_vip_2 = (ImageView) findViewById(R.id.img_vip_2);
        img_vip_3 = (ImageView) findViewById(R.id.img_vip_3);
        pay_result = (TextView) findViewById(R.id.pay_result);
        payFromType = (TextView) findViewById(R.id.payFromType);
        type_linear = (LinearLayout) findViewById(R.id.type_linear);
        amount = (TextView) findViewById(R.id.amount);

        // The extra must be present and be a ServicesInfo, because getNeedMoney is called on it
        // directly.
        ServicesInfo servicesInfo = (ServicesInfo) getIntent().getSerializableExtra("payInfo");
        amount.setText(servicesInfo.getNeedMoney());

        // For "buyVip", title "3" lights the second and third stars with 三星会员1年. Titles other than
        // "2" and "3" keep the one-star text.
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
            // Outside "buyVip", "chongzhi" is shown as a top-up and every other payFrom as a
            // service purchase.
            if (servicesInfo.getPayFrom().equals("chongzhi")){
                payFromType.setText("充值");
            }else {
                payFromType.setText("购买服务");
            }
        }

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen closes, and the Alipay payment page underneath stays available
                // for another attempt.
                finish();
            }
        });

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
