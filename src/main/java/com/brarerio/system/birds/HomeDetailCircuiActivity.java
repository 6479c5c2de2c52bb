/*
 * Shows the details of one list entry passed in the starting intent and offers two actions on it:
 * opening a chat with the entry's user or dialing its phone number. initView reads the entry once,
 * fills it into the header image and three text views, and then both button listeners capture it
 * and build their intents from it on each click.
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

public class HomeDetailCircuiActivity extends BaseLingActivity {

    ImageView head_image;
    TextView from_address;
    TextView to_address;
    TextView company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_detail_circui);
        initView();
    }

    private void initView() {
        head_image = findViewById(R.id.head_image);
        from_address = findViewById(R.id.from_address);
        to_address = findViewById(R.id.to_address);
        company = findViewById(R.id.company);

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The entry arrives as a Serializable extra under "homeListInfo". It is final so the
        // anonymous listeners below can capture it. When the extra is absent, the views keep their
        // layout defaults.
        final HomeListInfo listInfo = (HomeListInfo) getIntent().getSerializableExtra("homeListInfo");
        if (listInfo != null) {
            HealthyApplication.getInstance().displayImage2(listInfo.getImageUrl(), head_image, 360);
            from_address.setText(CustomTextUtils.formateEmpty(listInfo.getStartPoint()));
            to_address.setText(CustomTextUtils.formateEmpty(listInfo.getEndPoint()));
            company.setText(CustomTextUtils.formateEmpty(listInfo.getusername()));
        }
        // Opens the chat screen with an Order that carries only the target user id, taken from the
        // entry's user_id.
        findViewById(R.id.downBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomeDetailCircuiActivity.this, BirdsChatActivity.class);
                Order order = new Order();
                order.setTarget_id(listInfo.getUser_id());
                intent.putExtra("order", order);
                startActivity(intent);
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so this needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);

                Uri data = Uri.parse("tel:" + listInfo.getPhone());
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

}
