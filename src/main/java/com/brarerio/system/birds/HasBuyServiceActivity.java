/*
 * Shows a fixed grid of three service tiles, built from parallel label and image arrays through a
 * SimpleAdapter, plus a back button that closes the screen.
 */
package com.brarerio.system.birds;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.widget.HelpGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class HasBuyServiceActivity extends BaseLingActivity {
    private HelpGridView sGridview;
    private LinearLayout noData,hasBuy;
    /**
     * Each map has an "img" key holding a mipmap resource id and a "content" key holding a label.
     */
    private ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    /**
     * sContent and sImageId are read at the same index, so they must stay the same length; the
     * loop is bounded by sContent.
     */
    private String[] sContent = {"青木精选", "代理记账", "代理工商服务费"};
    private int[] sImageId = {R.mipmap.module_logo,
            R.mipmap.module_card,
            R.mipmap.module_article};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_has_buy_service);
        sGridview = (HelpGridView) findViewById(R.id.gridService);
        noData = (LinearLayout)findViewById(R.id.noData);
        hasBuy = (LinearLayout)findViewById(R.id.hasBuy);
        for (int i = 0; i < sContent.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("img", sImageId[i]);
            map.put("content", sContent[i]);
            dataList.add(map);
        }
        // The from and to arrays pair the keys with views: "img" goes to imgGrid and "content"
        // goes to txtGrid, and SimpleAdapter treats the int as an image resource id.
        SimpleAdapter sAdapter = new SimpleAdapter(HasBuyServiceActivity.this, dataList, R.layout.item_head_gridview, new String[]
                {"img", "content"}, new int[]{R.id.imgGrid, R.id.txtGrid});
        sGridview.setAdapter(sAdapter);
        sGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HasBuyServiceActivity.this.finish();
            }
        });

    }
}
