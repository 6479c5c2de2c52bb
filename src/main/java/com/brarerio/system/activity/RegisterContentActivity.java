/*
 * Shows the registration content layout and closes when its return image is tapped.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.view.View;

import com.brarerio.system.R;

public class RegisterContentActivity extends BaseLingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_content);
    }
    public void onClickofCon(View view){
        // Only img_return is handled; a click from any other view does nothing.
        switch (view.getId()){
            case R.id.img_return:
                finish();
                break;
        }
    }
}
