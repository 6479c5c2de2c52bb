/*
 * Lists the user's carriage records in a pull-to-refresh list, fetching them page by page from
 * Constant.TASK_LIST with method userCarriage.myList. onResume and pull-down refresh both reset to
 * page 1 and call getExRecord(1), and pull-up calls getExRecord(page + 1) while totalPage allows
 * it. getExRecord parses each "ok" response into dataList2 and merges it into dataList, replacing
 * the list for page 1. It then records page and totalPage and switches between the empty image and
 * the list. Tapping a row passes its ChengYunListInfo to ChengYunActivity.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.ChengYunListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.birds.ChengYunActivity;
import com.brarerio.system.infos.ChengYunListInfo;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengYunListActivity extends BaseLingActivity {


    private XRefreshView xRefreshView;
    /**
     * Holds the last page merged into dataList. Only getExRecord's "ok" branch and the page-1
     * resets in refresh and onResume change it.
     */
    private int page = 1;
    private HelpListView listView;
    /**
     * Holds the rows the adapter shows. The adapter is created once over this same list, so later
     * changes need only notifyDataSetChanged.
     */
    private ArrayList<ChengYunListInfo> dataList = new ArrayList<>();
    /**
     * This is set from each "ok" response and stays 0 until the first one arrives. A load-more
     * before then fetches nothing.
     */
    private int totalPage;
    /**
     * Scratch buffer for one response's rows. It is cleared at the start of each "ok" parse, so
     * only the current page is appended.
     */
    private ArrayList<ChengYunListInfo> dataList2 = new ArrayList<>();
    private ChengYunListAdapter adapter;
    private ImageView empty_image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengyun_list);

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

        // Opens ChengYunActivity with no extras and finishes this screen, so back does not return
        // here. The row tap listener below opens the same activity with a record.
        findViewById(R.id.add_chenyun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChengYunActivity.class);
                finish();
            }
        });


        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {

                // After a 1500 ms delay, resets page and requests page 1. stopRefresh runs right
                // after the request is sent, not when its response arrives.
                mHandler.postDelayed(new Runnable() {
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
                    public void run() {
                        // page advances only once the next page's "ok" response is merged. For
                        // example, with totalPage 3 and page 3, a pull sends no request, and
                        // every later pull also fetches nothing until a refresh or resume.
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
            public void onHeaderMove(double offset, int offsetY) {

            }
        });



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                Bundle bundle = new Bundle();
                // position indexes dataList directly, since the adapter is built on that list. The
                // record is sent under the key "chenYunInfo", so ChengYunListInfo must be
                // Serializable for the cast to hold.
                bundle.putSerializable("chenYunInfo",(Serializable) dataList.get(position));
                mIntent.putExtras(bundle);
                mIntent.setClass(ChengYunListActivity.this,ChengYunActivity.class);
                startActivity(mIntent);
            }
        });

    }


    /**
     * The parameter shadows the page field. The field is set to this value only after this page's
     * response is parsed successfully.
     */
    public void getExRecord(int page) {
        OkHttpUtils.get()
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "userCarriage.myList")
                .addParams("page", page + "")
                .url(Constant.TASK_LIST)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response whose state is not "ok" leaves dataList, page and
                            // totalPage unchanged.
                            String  code = jsonObject.getString("state");
                            if(code.equals("ok")){
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // totalPage arrives as a string and is parsed on every "ok"
                                // response, so it tracks the server's latest count.
                                totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));

                                JSONArray array = jsonObject1.getJSONArray("list");
                                dataList2.clear();
                                // getString throws JSONException when a field is missing. Control
                                // then jumps to the catch, and nothing from this response reaches
                                // dataList, even rows already added to dataList2.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    String productId = object.getString("id");
                                    String sn = object.getString("sn");
                                    String cargo = object.getString("cargo");// 名字
                                    String startPoint = object.getString("from_address"); // 起点
                                    String endPoint = object.getString("to_address"); // 终点

                                    String cargo_weight = object.getString("cargo_weight"); // 重量
                                    String cargo_volume = object.getString("cargo_volume"); // 体积
                                    String cargo_quantity = object.getString("cargo_quantity"); // 数量
                                    String freight = object.getString("freight");// 运费
                                    String cargo_nature= object.getString("cargo_nature");
                                    String ship_time= object.getString("ship_time");// 发车时间
                                    String cargo_value= object.getString("cargo_value");// 货值
                                    String from_address= object.getString("from_address");
                                    String from_address_code= object.getString("from_address_code");
                                    String to_address= object.getString("to_address");
                                    String to_address_code= object.getString("to_address_code");
                                    String car_usage= object.getString("car_usage");
                                    String car_no= object.getString("car_no");
                                    String customer_name= object.getString("customer_name");// 货主名

                                    String insuranceState= object.getString("insurance_state");
                                    dataList2.add(new ChengYunListInfo(startPoint, endPoint,cargo, sn,
                                            productId,cargo_weight,cargo_volume,cargo_quantity,freight,cargo_nature,ship_time,cargo_value,
                                            from_address,from_address_code,to_address,to_address_code,car_usage,car_no,insuranceState,customer_name));
                                }
                                // Page 1 replaces the list and any other page appends. For
                                // example, with 10 rows shown, a page-2 response of 10 rows leaves
                                // 20, while a later page-1 response of 10 rows leaves 10.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(dataList.size(), dataList2);
                                ChengYunListActivity.this.page = page;


                                // The empty image replaces the list only when the merged list has
                                // no rows, such as after an "ok" page 1 with an empty list.
                                if (dataList.size() == 0) {
                                    empty_image.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    empty_image.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                if (adapter == null) {
                                    adapter = new ChengYunListAdapter(dataList, ChengYunListActivity.this);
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
        // This also runs right after onCreate, so the first page is loaded here. Returning to the
        // screen reloads from page 1, and that response drops any pages loaded before.
        super.onResume();
        page = 1;
        getExRecord(1);
    }
}
