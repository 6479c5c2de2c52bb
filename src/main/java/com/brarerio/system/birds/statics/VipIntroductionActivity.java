/*
 * A menu screen with no data of its own. Its three taps finish the screen, open VipDetailActivity
 * or open TuiJianActivity.
 */
package com.brarerio.system.birds.statics;

import android.os.Bundle;
import android.view.View;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;

public class VipIntroductionActivity extends BaseLingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_introduction);

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // In this layout member_introduction is the view that opens the membership rights screen;
        // VipDetailActivity uses the same id name for its text view in a different layout.
        findViewById(R.id.member_introduction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(VipDetailActivity.class);
            }
        });

        findViewById(R.id.my_fenxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(TuiJianActivity.class);
            }
        });

    }

}
