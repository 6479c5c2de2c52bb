/*
 * Shows the membership rights text stored under "rank_rights" in the cached "allInfo" JSON, and
 * the fee button opens MemberInfoActivity. The text is read again on each resume rather than once
 * at creation.
 */
package com.brarerio.system.birds.statics;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.birds.service.MemberInfoActivity;
import com.brarerio.system.utils.CustomTextUtils;

public class VipDetailActivity extends BaseLingActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
        member_introduction = (TextView) findViewById(R.id.member_introduction);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.vip_jioafei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(MemberInfoActivity.class);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reading in onResume means returning from MemberInfoActivity shows the current cached
        // text. If parsing yields null, the view keeps its previous text.
        JSONObject jsonObject = JSON.parseObject(HealthyApplication.getInstance().mShared.getString("allInfo", ""));
        if (jsonObject != null) {
            member_introduction.setText(CustomTextUtils.formateEmpty(jsonObject.getString("rank_rights")));
        }
    }

    /**
     * Assigned in onCreate, which always runs before the first onResume that reads it.
     */
    TextView member_introduction;

}
