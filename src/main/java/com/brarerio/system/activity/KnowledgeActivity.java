/*
 * Hosts a DataFragment in frame_knowledge under a return button that closes the screen.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.view.View;

import com.brarerio.system.R;
import com.brarerio.system.fragment.DataFragment;

/**
 * 健康小知识：知识库页（六个科室入口和分页的文章列表，见 DataFragment）
 */
public class KnowledgeActivity extends BaseLingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adding only on first creation avoids a second DataFragment stacked over the one the
        // fragment manager restores after recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_knowledge, new DataFragment()).commit();
        }
    }
}
