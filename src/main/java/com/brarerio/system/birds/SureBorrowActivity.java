/*
 * Shows a read-only confirmation of borrowing details and moves to a success screen on submit.
 * initView binds each TextView and fills it with text written in the code, so no Intent extra or
 * network reply reaches these fields. Submitting starts BorrowSuccessActivity without finishing
 * this screen, so pressing back returns here.
 */
package com.brarerio.system.birds;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;

public class SureBorrowActivity extends BaseLingActivity {
    private TextView amount;
    private TextView shoukuan;
    private TextView lilv;
    private TextView time;
    private TextView firstBack;
    private TextView name;
    private TextView backDate;
    private TextView jiekuanqixian;
    private TextView yongtu;
    private TextView backCard;
    private TextView hkffr;
    private TextView hetong;
    private TextView submitBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_borrow);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This listener finds the button by itself, so it works even though the submitBtn field is
        // assigned later in initView.
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BorrowSuccessActivity.class);
            }
        });
        // initView must run after setContentView, because every lookup in it is resolved against
        // that layout.
        initView();
    }
    /**
     * Binds every field and sets the texts. If the layout lacks one of these ids, findViewById
     * returns null and the matching setText call throws.
     */
    private void initView(){
        amount = (TextView) findViewById(R.id.amount);
        shoukuan = (TextView) findViewById(R.id.shoukuan);
        lilv = (TextView) findViewById(R.id.lilv);
        time = (TextView) findViewById(R.id.time);
        firstBack = (TextView) findViewById(R.id.firstBack);
        name = (TextView) findViewById(R.id.name);
        backDate = (TextView) findViewById(R.id.backDate);
        jiekuanqixian = (TextView) findViewById(R.id.jiekuanqixian);
        yongtu = (TextView) findViewById(R.id.yongtu);
        backCard = (TextView) findViewById(R.id.backCard);
        hkffr = (TextView) findViewById(R.id.hkffr);
        // hetong and submitBtn are bound but get no text here, so they keep whatever the layout
        // defines.
        hetong = (TextView) findViewById(R.id.hetong);
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        // Each value below is a fixed literal. Changing what the screen shows means editing these
        // lines or feeding the fields from another source.
        amount.setText("￥5000");
        shoukuan.setText("中信银行");
        lilv.setText("0.05%");
        time.setText("2018/03/05~2019/08/02");
        firstBack.setText("5月25日");
        name.setText("张三");
        backDate.setText("每月25日");
        jiekuanqixian.setText("20个月（期）");
        yongtu.setText("日常消费");
        backCard.setText("中信银行");
        hkffr.setText("宁夏银行");
    }
}
