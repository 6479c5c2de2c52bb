/*
 * Shows one posting passed in the "homeListInfo" intent extra as a HomeListInfo, with each text
 * run through CustomTextUtils.formateEmpty and the head image loaded through the application.
 * downBtn opens BirdsChatActivity with an Order aimed at the poster's user id, and submitBtn opens
 * the dialer with the poster's phone.
 */
package com.brarerio.system.birds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.activity.BirdsChatActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.infos.HomeListInfo;
import com.brarerio.system.infos.Order;
import com.brarerio.system.utils.CustomTextUtils;

public class HomeDetailCargoActivity extends BaseLingActivity {

    TextView company;
    TextView name;
    TextView weight;
    TextView volumn;
    TextView from_address;
    TextView to_address;
    ImageView head_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_detail_cargo);
        head_image = (ImageView) findViewById(R.id.head_image);
        company = (TextView) findViewById(R.id.company);
        name = (TextView) findViewById(R.id.name);
        weight = (TextView) findViewById(R.id.weight);
        volumn = (TextView) findViewById(R.id.volumn);
        from_address = (TextView) findViewById(R.id.from_address);
        to_address = (TextView) findViewById(R.id.to_address);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Declared final so both click handlers can read it; the null check covers only the
        // filling of the labels.
        final HomeListInfo listInfo = (HomeListInfo) getIntent().getSerializableExtra("homeListInfo");
        if (listInfo != null) {
            HealthyApplication.getInstance().displayImage2(listInfo.getImageUrl(), head_image, 360);
            company.setText(CustomTextUtils.formateEmpty(listInfo.getusername()));
            name.setText(CustomTextUtils.formateEmpty(listInfo.getCargoName()));
            weight.setText(CustomTextUtils.formateEmpty(listInfo.getQuantity()));
            volumn.setText(CustomTextUtils.formateEmpty(listInfo.getVolumn()));
            from_address.setText(CustomTextUtils.formateEmpty(listInfo.getStartPoint()));
            to_address.setText(CustomTextUtils.formateEmpty(listInfo.getEndPoint()));
        }
        findViewById(R.id.downBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HomeDetailCargoActivity.this, BirdsChatActivity.class);
                // Only the target id is set on the Order; BirdsChatActivity receives it under the
                // "order" key.
                Order order = new Order();
                order.setTarget_id(listInfo.getUser_id());
                intent.putExtra("order", order);
                startActivity(intent);
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself.
                Intent intent= new Intent(Intent.ACTION_DIAL);
                // The phone can be "" when the list reply had no user_phone, which leaves the
                // dialer with an empty number.
                Uri data = Uri.parse("tel:" + listInfo.getPhone());
                intent.setData(data);
                startActivity(intent);
            }
        });
    }
}
