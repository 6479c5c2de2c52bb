/*
 * Displays a hospital-introduction list of five identical entries built locally in onCreate; no
 * network request is made. Pull-to-refresh and load-more only stop their indicators after 1.5
 * seconds and leave the list unchanged.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brarerio.system.R;
import com.brarerio.system.adapter.MedicalIntroAdapter;
import com.brarerio.system.infos.MedicalTypeInfo;
import com.brarerio.system.widget.pulltolistview.XListView;

import java.util.ArrayList;

/*
*    医院介绍界面
* */
public class MedicalIntroActivity extends BaseLingActivity {
    private XListView xlistView;
    private MedicalIntroAdapter medicalAdapter;
    private ArrayList<MedicalTypeInfo> medicalTypeInfos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_intro);
        // The list is filled before the adapter is created, so the first render shows all five
        // entries.
        medicalTypeInfos = new ArrayList<>();
        xlistView = (XListView) findViewById(R.id.xlistView);
        xlistView.setRefreshTime("2000");
        xlistView.setPullRefreshEnable(true);
        xlistView.setPullLoadEnable(true);
        // Each of the five entries is a new object with the same fixed title and image URL.
        for (int i = 0;i<5;i++){
            MedicalTypeInfo info = new MedicalTypeInfo();
            info.setTitle("不孕不育医院");
            info.setImgageUrl("http://upload-images.jianshu.io/upload_images/259-f7b67533f63c3781.png?imageMogr2/auto-orient/strip%7CimageView2/2/w/1240");
            medicalTypeInfos.add(info);
        }
        medicalAdapter = new MedicalIntroAdapter(MedicalIntroActivity.this,medicalTypeInfos);
        xlistView.setAdapter(medicalAdapter);

        seOnClickListener();
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicalIntroActivity.this.finish();
            }
        });
    }

    private void seOnClickListener() {
        xlistView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded here; the delay only keeps the refresh header visible for
                // 1500 ms before closing it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistView.stopRefresh();
                    }
                },1500);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlistView.stopLoadMore();
                    }
                },1500);
            }
        });
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
            }
        });
    }
}
