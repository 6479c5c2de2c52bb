/*
 * Collects a top-up amount and passes it on to PayChongzhiActivity. onCreate limits the amount
 * field with MoneyValueFilter, stores itself in the static instance, and wires a back button and a
 * submit button. On submit, an empty field gives a toast. Otherwise the trimmed amount goes into a
 * ServicesInfo tagged "chongzhi", which is put on the inherited mIntent as the payInfo extra
 * before the payment screen starts.
 */
package com.brarerio.system.birds.service;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.infos.ServicesInfo;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.ToastUtils;
import com.brarerio.system.widget.MoneyValueFilter;

/**
 * 充值
 *
 */
public class ChongZhiActivity extends BaseLingActivity{

    public static ChongZhiActivity instance;
    EditText money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_zhi);
        money = (EditText) findViewById(R.id.borrowMoney);
        money.setFilters(new InputFilter[]{new MoneyValueFilter()});

        // Static reference, overwritten on every onCreate, so it points at the most
        // recently created instance until that instance is destroyed.
        instance = this;
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //充值按钮
        findViewById(R.id.borrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs on the raw text, while the stored amount at the next step
                // is trimmed.
                if(CustomTextUtils.isEmpty(money.getText().toString())){
                    ToastUtils.showToast(ChongZhiActivity.this,"请输入充值金额");
                }else {
                    ServicesInfo info = new ServicesInfo();
                    info.setNeedMoney(money.getText().toString().trim());
                    info.setPayFrom("chongzhi");
                    // The extra is set on mIntent, a member inherited from BaseLingActivity, and
                    // then startActivity is called with the target class.
                    mIntent.putExtra("payInfo",info);
                    startActivity(PayChongzhiActivity.class);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The field is cleared only when it still points at this object. Destroying an older
        // screen therefore cannot null out a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
