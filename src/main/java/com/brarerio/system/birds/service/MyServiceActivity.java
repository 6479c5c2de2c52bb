/*
 * Shows the user's service orders in a paged list with pull-to-refresh and pull-to-load-more.
 * getExRecord posts one page request. On a successful reply it records totalPage, turns the items
 * into ServicesInfo objects, replaces the shown list for page 1 or appends otherwise, and switches
 * between the empty image and the list. page holds the last page that loaded; onResume and refresh
 * restart from page 1. Load-more asks for page + 1 only while that does not exceed totalPage, and
 * both pull handlers wait 1.5 seconds on mHandler before acting.
 */
package com.brarerio.system.birds.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.adapter.ServicesInfoAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.ServicesInfo;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务管理
 */

public class MyServiceActivity extends BaseLingActivity {

    private ImageView empty_image;
    /**
     * page is written only by onResume, by refresh, and by getExRecord's success path, so it names
     * the last page whose items are shown.
     */
    private int page = 1;
    /**
     * totalPage stays 0 until the first successful reply. Until then the load-more check 1 <= 0
     * fails and nothing is requested.
     */
    private int totalPage;
    private XRefreshView xRefreshView;
    private HelpListView listView;
    private ServicesInfoAdapter adapter;
    private ArrayList<ServicesInfo> dataList = new ArrayList<>();
    /**
     * dataList2 is scratch space for a single reply's items. dataList is the list the adapter
     * displays.
     */
    private ArrayList<ServicesInfo> dataList2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        empty_image = (ImageView) findViewById(R.id.img_noexchange);
        xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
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
                // After the delay, page resets and page 1 is requested. stopRefresh runs as soon
                // as the request is sent, not when its reply arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getExRecord(page);
                        xRefreshView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page rises only when the next page's response arrives. Only refresh
                        // or onResume bring it back to 1.
                        if (page + 1 <= totalPage) {
                            // Example with totalPage 3: successive pulls load page 2, then page 3,
                            // and then 4 > 3 requests nothing.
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
     * The parameter shadows the field. The field changes only after this page's reply has been
     * applied.
     */
    public void getExRecord(final int page) {
        OkHttpUtils
                .post()
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "loan.myServiceOrder.list")
                .addParams("page", page + "")
                .url(Constant.CommonUrl)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("state").equals("ok")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // The server sends totalPage as a string, so it is parsed into an
                                // int.
                                totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));
                                JSONArray jsonArray = jsonObject1.getJSONArray("list");
                                dataList2.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                    String from = jsonObject2.getString("title");
                                    String payMoney = jsonObject2.getString("price");
                                    String content = jsonObject2.getString("remark");
                                    String id2 = jsonObject2.getString("id");
                                    dataList2.add(new ServicesInfo(from,payMoney,content,id2,"service"));
                                }
                                // Page 1 replaces the shown items. Other pages are appended in the
                                // order their replies arrive.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(dataList.size(), dataList2);
                                // page is recorded only after the items are in place. A failed or
                                // non-ok reply keeps the old value, so the next load-more asks for
                                // the same page again.
                                MyServiceActivity.this.page = page;
                                // An empty result after the merge shows the empty image in place
                                // of the list.
                                if (dataList.size() == 0) {
                                    empty_image.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    empty_image.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // The adapter is created once around dataList. Later replies
                                // change that same list and only notify it.
                                if (adapter == null) {
                                    adapter = new ServicesInfoAdapter(dataList,MyServiceActivity.this);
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
        // onCreate makes no request, so this is where the first load happens. Every return to the
        // screen reloads from page 1 and replaces the list.
        page = 1;
        getExRecord(1);
    }
}
