/*
 * Lets the user pick one of two verification flows and opens the matching screen. Each choice
 * finishes this screen, so pressing back from the verification screen skips this chooser. The
 * return icon simply closes it.
 */
package com.brarerio.system.birds;

import android.os.Bundle;
import android.view.View;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;

public class RegisterTypeActivity extends BaseLingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_type);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Like the button below, this starts its screen before finishing, so the new screen
        // replaces this one in the back stack.
        findViewById(R.id.wuliu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VertifyWLActivity.class);
                finish();
            }
        });
        findViewById(R.id.siji_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VertifyDriverActivity.class);
                finish();
            }
        });
    }
}
