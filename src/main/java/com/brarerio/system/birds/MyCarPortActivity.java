/*
 * Lists the signed-in user's cars from the car-list endpoint, page by page, in a pull-to-refresh
 * list. onResume and pull-down both request page 1 through getExRecord, and pull-up asks for the
 * following page. The response handler in getExRecord is the only place that updates page,
 * dataList and the adapter. dataList is the single list the adapter reads, so it is cleared and
 * appended to in place and never replaced. onCreate also sets up a one-time swipe hint and, for
 * userType "1", a read-only mode with both pulls disabled and the add button hidden.
 */
package com.brarerio.system.birds;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.adapter.CarPortListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.MyCarPortInfo;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarPortActivity extends BaseLingActivity {

    private ImageView empty_image;
    private XRefreshView xRefreshView;
    private HelpListView listView;
    /**
     * Last page number whose response was accepted; getExRecord's handler sets it, and refresh and
     * onResume reset it to 1.
     */
    private int page = 1;
    /**
     * Upper bound checked in onLoadMore before page + 1 is requested.
     */
    private int totalPage;
    /**
     * Created on the first accepted response and reused afterwards, so later pages only need
     * notifyDataSetChanged.
     */
    public CarPortListAdapter adapter;
    /**
     * Rows shown by the adapter; the adapter holds this same instance, which is why it is changed
     * with clear and addAll instead of being reassigned.
     */
    private ArrayList<MyCarPortInfo> dataList = new ArrayList();
    /**
     * Scratch list for the rows of one response, filled completely before any of them reach
     * dataList.
     */
    private ArrayList<MyCarPortInfo> dataList2 = new ArrayList();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car_port);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyCarPortActivity.this.finish();
            }
        });

        findViewById(R.id.add_chenyun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddCarActivity.class);
            }
        });
        // The flag key joins "isHint" with the stored login name, e.g. "isHintalice", so each
        // account sees the toast once; commit writes the flag synchronously.
        if(! HealthyApplication.getInstance().mShared_login.getBoolean("isHint" + HealthyApplication.getInstance().mShared_login.getString("loginName", ""),false)){
            Toast.makeText(MyCarPortActivity.this,"修改车辆信息请向左滑动", Toast.LENGTH_LONG).show();
            HealthyApplication.getInstance().editor_login.putBoolean("isHint" + HealthyApplication.getInstance().mShared_login.getString("loginName", ""), true).commit();
        }
        empty_image = (ImageView) this.findViewById(R.id.img_noexchange);
        xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
        // Both gestures are enabled but neither fires on its own, and 1100 ms is passed as the
        // pinned time.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        listView = (HelpListView) this.findViewById(R.id.listView_ex);

        // For userType "1" both gestures are turned off and the add button becomes INVISIBLE,
        // which keeps its layout space; the list then changes only through onResume.
        if (HealthyApplication.getInstance().mShared.getString("userType", "0").equals("1")) {
            xRefreshView.setPullLoadEnable(false);
            xRefreshView.setAutoLoadMore(false);
            xRefreshView.setPullRefreshEnable(false);
            xRefreshView.setAutoRefresh(false);
            findViewById(R.id.add_chenyun).setVisibility(View.INVISIBLE);
        }


        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                // The 1500 ms delay runs on the base class's mHandler; stopRefresh is called right
                // after the request is issued, so the header closes without waiting for the reply.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        page = 1;
                        getExRecord(1);
                        xRefreshView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(final boolean b) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // page advances only when the next page's "ok" response arrives. A
                        // refresh or onResume sets it back to 1.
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
     * Posts the token, userId and requested page number with m=car.list, then rebuilds the rows
     * when "state" is "ok". Page 1 replaces the list and any other page appends: page 1 with 10
     * cars gives 10 rows, page 2 with 8 more gives 18, and a later refresh brings it back to 10.
     * Any other state leaves everything unchanged.
     */
    public void getExRecord(final int page) {
        OkHttpUtils
                .post()
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("userId", HealthyApplication.getInstance().mShared.getString("userId",""))
                .addParams("pageNumber",page + "")
                .addParams("m", "car.list")
                .url(com.brarerio.system.Constant.CAR_LIST)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        // MyStringCallback's own handling runs first; the rest of this method
                        // expects the body to be JSON.
                        super.onResponse(response, id);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getString("state").equals("ok")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                dataList2.clear();
                                // A missing key in any item throws before dataList is touched, so
                                // a half-parsed response never reaches the screen.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject2 = (JSONObject) array.get(i);
                                    dataList2.add(new MyCarPortInfo(jsonObject2.getString("driving_license"),
                                            jsonObject2.getString("plate_no"),
                                            jsonObject2.getString("model"),
                                            jsonObject2.getString("engine_no"),
                                            jsonObject2.getString("vin"),
                                            jsonObject2.getString("contact"),
                                            jsonObject2.getString("contact_phone"),
                                            jsonObject2.getString("id"),
                                            jsonObject2.getString("contact")));
                                }
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(dataList.size(), dataList2);
                                // The parameter shadows the field, so the outer instance is named
                                // explicitly to record the accepted page.
                                MyCarPortActivity.this.page = page;
                                // An empty result swaps the list for the empty-state image; any
                                // row swaps them back.
                                if (dataList.size() == 0) {
                                    empty_image.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    empty_image.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                if (adapter == null) {
                                    adapter = new CarPortListAdapter(dataList, MyCarPortActivity.this);
                                    adapter.setAdapter(adapter);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; rows, page and visibility stay as
                            // they were.
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and whenever the activity returns to the front, for example after
        // AddCarActivity closes, so the list is reloaded from page 1 each time.
        page = 1;
        getExRecord(1);
    }
}
