/*
 * Shows the user's published entries in a paged list with pull-to-refresh and load-more, and opens
 * the publish screens for new entries. getExRecord posts a page number to TASK_LIST. On state "ok"
 * it reads totalPage and builds that page's FabuListInfo items. It then replaces dataList for page
 * 1 or appends to it otherwise, records the page and switches between the empty image and the
 * list. onResume and pull-to-refresh reload page 1, and load-more asks for the next page only
 * while it is within totalPage.
 */
package com.brarerio.system.birds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.adapter.FabuListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.FabuListInfo;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FabuListActivity extends BaseLingActivity {
    private ImageView empty_image;
    private XRefreshView xRefreshView;
    private HelpListView listView;
    /**
     * The last page loaded with success; the target page is passed to getExRecord as a parameter.
     */
    private int page = 1;
    private int totalPage;
    private ArrayList<FabuListInfo> dataList = new ArrayList<>();
    /**
     * A scratch list for the items of a single response, which are then merged into dataList.
     */
    private ArrayList<FabuListInfo> dataList2 = new ArrayList<>();
    private FabuListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_list);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabuListActivity.this.finish();
            }
        });
        findViewById(R.id.add_chenyun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userType "1" opens DriverXianluActivity directly. Any other or missing value
                // opens FabuActivity with no extras, so it starts in new-entry mode; the inner
                // check repeats the same test.
                if (HealthyApplication.getInstance().mShared.getString("userType", "").equals("1")){
                    startActivity(DriverXianluActivity.class);
                }else {
                    Intent mIntent  =new Intent();
                    if (HealthyApplication.getInstance().mShared.getString("userType", "").equals("1")){
                        mIntent.setClass(FabuListActivity.this,DriverXianluActivity.class);
                    }else{
                        mIntent.setClass(FabuListActivity.this,FabuActivity.class);
                    }
                    startActivity(mIntent);

                }
            }
        });
        empty_image = (ImageView) findViewById(R.id.img_noexchange);
        xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
        xRefreshView.setPullLoadEnable(true);
        // 设置是否自动加载更多
        xRefreshView.setAutoLoadMore(false);
        // 设置可以下拉刷新
        xRefreshView.setPullRefreshEnable(true);
        // 设置是否可以自动刷新
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        listView = (HelpListView) findViewById(R.id.listView_ex);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                // After the 1500 ms delay the request is sent and the refresh indicator is stopped
                // at once, without waiting for the response.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getExRecord(1);
                        xRefreshView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page advances only when the next page arrives, and no request is sent
                        // past totalPage. Before the first response totalPage is 0, so load-more
                        // sends nothing. A refresh or onResume resets page to 1.
                        if (page + 1 <= totalPage) {
                            getExRecord(page + 1);
                        }
                        xRefreshView.stopLoadMore();
                    }
                }, 1500);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }

    /**
     * The page parameter shadows the field; the field changes only after a successful response.
     */
    public void getExRecord(final int page) {
        OkHttpUtils.post()
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "task.myList")
                .addParams("page", page + "")
                .url(Constant.TASK_LIST)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("state");
                            if (code.equals("ok")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));
                                JSONArray array = jsonObject1.getJSONArray("list");
                                // Cleared first so it holds only this response's items.
                                dataList2.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    String sn = object.getString("sn");
                                    String from_address = object.getString("from_address");
                                    String to_address = object.getString("to_address");
                                    String cargo_name = object.getString("cargo_name");
                                    String cargo_weight = object.getString("cargo_weight");
                                    String carry_price = object.getString("carry_price");
                                    String cargo_volume = object.getString("cargo_volume");
                                    String productId = object.getString("id");
                                    String carry_time=object.getString("carry_time");
                                    // Every listed key must be present. A missing key throws
                                    // before dataList is touched, so the list already shown stays
                                    // as it was.
                                    dataList2.add(new FabuListInfo(from_address, to_address, cargo_name, sn, productId, cargo_volume, cargo_weight, carry_price,carry_time, object.getString("from_address_code"), object.getString("to_address_code"),object.getString("type")));
                                }
                                if (page == 1) {//第一页的时候清空数据
                                    dataList.clear();
                                }
                                // New items go after the existing ones. With 10 items shown and 10
                                // more on page 2, the list holds 20.
                                dataList.addAll(dataList.size(), dataList2);
                                // The page is recorded only on success, so a failed load-more asks
                                // for the same page next time.
                                FabuListActivity.this.page = page;
                                if (dataList.size() == 0) {
                                    empty_image.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    empty_image.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // The adapter keeps the same dataList, so later loads only need a
                                // notify.
                                if (adapter == null) {
                                    adapter = new FabuListAdapter(dataList, FabuListActivity.this);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate loads nothing, so this first load also covers the initial start. Each return to
        // the screen reloads page 1, which shows entries changed in the edit screens.
        page=1;
        getExRecord(1);

    }
}
