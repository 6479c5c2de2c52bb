/*
 * Shows the user's total distribution money from the cached "allInfo" JSON, above a paged server
 * list of subordinates; the detail icon opens MoneyDetalActivity. onResume and pull-down load page
 * 1, and pull-up asks for the next page while one remains. getExRecord parses each response into
 * dataList and moves page forward only after the state is "ok". All delayed pull work runs on
 * mHandler, which onDestroy clears.
 */
package com.brarerio.system.birds.statics;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.adapter.TuiJianAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.TuiJian;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TuiJianActivity extends BaseLingActivity {


    TextView money;
    ImageView detail;
    private HelpListView listView;
    private ImageView empty_image;
    private int totalPage;
    private int page = 1;
    private ArrayList<TuiJian> dataList = new ArrayList<>();
    private ArrayList<TuiJian> dataList2 = new ArrayList<>();
    /**
     * Created in onCreate. It runs the 1500 ms delayed refresh and load-more tasks, and onDestroy
     * clears it so none of them run after the activity is gone.
     */
    private Handler mHandler;
    private TuiJianAdapter adapter;
    private XRefreshView xRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_jian);
        money = (TextView) findViewById(R.id.money);
        detail = (ImageView) findViewById(R.id.detail);
        xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);


        listView = (HelpListView) findViewById(R.id.listView_ex);
        // The money label is filled once, from the cached text. If parsing yields null, the label
        // keeps its layout text.
        JSONObject jsonObject = JSON.parseObject(HealthyApplication.getInstance().mShared.getString("allInfo", ""));
        if (jsonObject != null) {
            money.setText(CustomTextUtils.formateEmpty(jsonObject.getString("total_distribute_money")));
        }
        mHandler = new Handler();

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(MoneyDetalActivity.class);
            }
        });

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
                // After the delay the list restarts at page 1. stopRefresh is called as soon as
                // the request is sent.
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

                        // page advances only when the next page arrives. Pulls beyond the last
                        // page send no request until a refresh or resume sets page back to 1.
                        if (page + 1 <= totalPage) {
                            getExRecord(page + 1);
                        }
                        // Called on every pull, including pulls past the last page that send no
                        // request.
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

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getExRecord(1);
    }

    /**
     * Same paging contract as the earnings list, but with no date range: only the token, the
     * method name and the requested page are sent. The page parameter shadows the field, which is
     * updated only after success.
     */
    public void getExRecord(final int page) {
        OkHttpUtils.post()
                .url(Constant.CommonUrl)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "distribute.mySubordinateList")
                .addParams("page", page + "")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            // A non-ok state changes nothing; a JSONException is printed and
                            // leaves the list and page as they were.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            String code = jsonObject.getString("state");
                            if (code.equals("ok")) {
                                org.json.JSONObject dataObject = jsonObject.getJSONObject("data");
                                totalPage = Integer.parseInt(dataObject.getString("totalPage"));
                                JSONArray array = dataObject.getJSONArray("list");
                                dataList2.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    org.json.JSONObject object = (org.json.JSONObject) array.get(i);
                                    String company_type = object.getString("company");
                                    String head_image = object.getString("head_image");
                                    String create_time = object.getString("create_time");
                                    String buyer_id = "";
                                    dataList2.add(new TuiJian(buyer_id, head_image, create_time, company_type));
                                }
                                // Page 1 replaces the accumulated rows; later pages are appended
                                // at the end. Example: with totalPage 2, loading page 1 and then
                                // page 2 shows both pages in order, and a further pull sends
                                // nothing.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(dataList.size(), dataList2);
                                TuiJianActivity.this.page = page;
                                // Built once around dataList; later responses change that same
                                // list and notify the adapter.
                                if (adapter == null) {
                                    adapter = new TuiJianAdapter(dataList, TuiJianActivity.this);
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
    protected void onDestroy() {
        // Pending delayed tasks are removed before the base class tears down, so no refresh runs
        // against a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
