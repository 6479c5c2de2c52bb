/*
 * Shows the sign-in detail layout, with no further view setup or data loading.
 */
package com.brarerio.system.activity;

import android.os.Bundle;

import com.brarerio.system.R;

public class SinginDetailActivity extends BaseLingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singin_detail);
    }
}
