/*
 * Shows the borrow-success layout. The back icon and the submit button both close the screen
 * through one shared listener, and nothing is passed back to the caller.
 */
package com.brarerio.system.birds;

import android.os.Bundle;
import android.view.View;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;

/**
 * Static screen after the loan confirmation: the application is in.
 */
public class BorrowSuccessActivity extends BaseLingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_success);
        // One listener serves both views, since each only finishes the activity.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.img_return).setOnClickListener(close);
        findViewById(R.id.submitBtn).setOnClickListener(close);
    }
}
