/*
 * Lists the password reset options and opens the matching screen for the tapped row. Users whose
 * stored userType is "1" see only the login password row, while others also get the pay password
 * row. The row position is used directly in the switch, so the order of gContent must match the
 * cases.
 */
package com.brarerio.system.birds.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.activity.ForgetPaswordActivity2;
import com.brarerio.system.application.HealthyApplication;

/**
 * Describle:密码管理页面
 */

public class PasswordManageActivity extends BaseLingActivity
{
    private ArrayAdapter adapter;
    private ListView listView;
    /**
     * Index 0 opens the login password reset and index 1 opens the pay password reset. The order
     * must stay in step with the switch below.
     */
    private String[] gContent = new String[]{"重置登录密码","重置支付密码"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manage);

        // With userType "1" the list has a single entry, so position 1, the pay password screen,
        // can never be tapped.
        if (HealthyApplication.getInstance().mShared.getString("userType","0").equals("1"))
        {
            gContent = new String[]{"重置登录密码"};
        }
        listView = (ListView) findViewById(R.id.list);
        adapter = new ArrayAdapter(PasswordManageActivity.this,R.layout.item_list_arrowright,R.id.tv_content,gContent);
        listView.setAdapter(adapter);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                switch (i)
                {
                    case 0:
                        startActivity(ForgetPaswordActivity2.class);
                    break;
                    case 1:
                        startActivity(ResetPayPasswordActivity.class);
                        break;
                }
            }
        });

    }
}
