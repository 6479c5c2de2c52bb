/*
 * Menu screen that wires thirteen buttons to this activity as their one click listener. onCreate
 * registers every button, and onClick maps the clicked view id to a screen class, opened through
 * the base activity's startActivity(Class) helper. An id with no case falls to default and does
 * nothing.
 */
package com.brarerio.system.birds;

import android.os.Bundle;
import android.view.View;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;

/**
 * 物流端主页面：进入各功能页面
 */
public class BirdsMainActivity extends BaseLingActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id used below, or findViewById returns null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_birds_main);
        // Each id registered here needs a matching case in onClick; otherwise a tap on it opens
        // nothing.
        findViewById(R.id.btn_msg).setOnClickListener(this);
        findViewById(R.id.btn_member).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_fabu).setOnClickListener(this);
        findViewById(R.id.btn_fabu_list).setOnClickListener(this);
        findViewById(R.id.btn_car).setOnClickListener(this);
        findViewById(R.id.btn_car_driver).setOnClickListener(this);
        findViewById(R.id.btn_add_car_driver).setOnClickListener(this);
        findViewById(R.id.btn_register_type).setOnClickListener(this);
        findViewById(R.id.btn_real_name).setOnClickListener(this);
        findViewById(R.id.btn_policy).setOnClickListener(this);
        findViewById(R.id.btn_has_buy_service).setOnClickListener(this);
        findViewById(R.id.btn_borrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switching on resource ids needs them to be compile-time constants, which holds in an
        // application module but not in a library module.
        switch (v.getId()) {
            case R.id.btn_msg:
                startActivity(MsgListActivity.class);
                break;
            case R.id.btn_member:
                startActivity(MemberCenterActivity.class);
                break;
            case R.id.btn_home:
                startActivity(HomeActivity.class);
                break;
            case R.id.btn_fabu:
                startActivity(FabuActivity.class);
                break;
            case R.id.btn_fabu_list:
                startActivity(FabuListActivity.class);
                break;
            // There are two car-port screens: btn_car opens MyCarPortActivity and btn_car_driver
            // opens MyCarPortActivity2.
            case R.id.btn_car:
                startActivity(MyCarPortActivity.class);
                break;
            case R.id.btn_car_driver:
                startActivity(MyCarPortActivity2.class);
                break;
            case R.id.btn_add_car_driver:
                startActivity(AddCarForDriverActivity.class);
                break;
            case R.id.btn_register_type:
                startActivity(RegisterTypeActivity.class);
                break;
            case R.id.btn_real_name:
                startActivity(VertifyRealNameActivity.class);
                break;
            case R.id.btn_policy:
                startActivity(PolicyActivity.class);
                break;
            case R.id.btn_has_buy_service:
                startActivity(HasBuyServiceActivity.class);
                break;
            case R.id.btn_borrow:
                startActivity(SureBorrowActivity.class);
                break;
            default:
                break;
        }
    }
}
