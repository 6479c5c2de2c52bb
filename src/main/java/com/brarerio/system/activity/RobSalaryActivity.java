/*
 * Shows a paged list of records (memo, order id, create time) fetched from the server for a chosen
 * date. onCreate wires an XRefreshView around a RecyclerView whose adapter shares dataList, sets
 * up a DatePicker that ends at today, and loads page 1 for the current moment. getData posts the
 * token, page number and time. Its callback parses the rows into dataList2, clears dataList on
 * page 1, appends the new rows and only then records the page in the field. The page, time and
 * totalPage fields are shared by the refresh, load-more and date-pick handlers, and all of them
 * load through getData.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.RobSalaryAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.RobSalaryInfos;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobSalaryActivity extends BaseLingActivity{
    /**
     * Set in onCreate to end on today with today preselected; robSelectTime opens it.
     */
    DatePicker picker;
    /**
     * Last page that has been loaded and appended. getData sets it only after a response parses,
     * and refresh or a new date sets it back to 1 before reloading.
     */
    private int page = 1;
    /**
     * Comes from the last successful response and stays 0 until then, so load-more sends nothing
     * before the first page arrives (page + 1 <= 0 is false).
     */
    private int totalPage;
    private XRefreshView xRefreshView;
    ProgressDialogUtils progressDialogUtils;
    private RobSalaryAdapter adapter ;
    private TextView tv_robDate;
    /**
     * Backing list handed to the adapter, so it is changed in place and never replaced.
     */
    private ArrayList<RobSalaryInfos> dataList = new ArrayList<>();
    /**
     * Scratch list refilled for each response and then copied into dataList.
     */
    private ArrayList<RobSalaryInfos> dataList2 = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();
    private RecyclerView listView;
    private ImageView empty_image;
    /**
     * Sent with every request: the current epoch milliseconds as text at start, then whatever
     * TimeUtils.setTimestamp returns for the picked date.
     */
    private String time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_detail);
        progressDialogUtils = new ProgressDialogUtils(this);
        tv_robDate = (TextView) findViewById(R.id.tv_robDate);
        xRefreshView = (XRefreshView) findViewById(R.id.refershView);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        listView = (RecyclerView) findViewById(R.id.listView);
        adapter = new RobSalaryAdapter(dataList,this);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));

        picker = new DatePicker(this);
        // Range end and selection both use today's year, month and day, so the picker stops at
        // today.
        picker.setRangeEnd(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())),
                Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())),
                Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
        picker.setSelectedItem(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())),
                Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())),Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
        tv_robDate.setText(TimeUtils.setYear(System.currentTimeMillis()) + "年" + TimeUtils.setMonth(System.currentTimeMillis()) + "月");
        // The first load uses the current moment as its time parameter.
        time = System.currentTimeMillis()+"";

        getData(1, time);
        new UploadAnalysis().uploadAnalsysis(18,this);

        //listView的条目点击监听
        adapter.setOnItemClickListener(new RobSalaryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The label shows only year and month, although the picked day is also part of the
                // time sent.
                tv_robDate.setText(year + "年" + month + "月");
                time = TimeUtils.setTimestamp(year+"-"+month+"-"+day);
                // Resetting page keeps the load-more check in step with the fresh list, and
                // getData(1, ...) clears dataList when its response arrives.
                page = 1;
                getData(1,time);

            }
        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                // stopRefresh is scheduled a fixed 1200 ms later, whether or not the response has
                // arrived by then.
                page = 1;
                getData(page,time);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 1200);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The next page is requested after the 2000 ms delay, and the page counter moves
                // forward only when it arrives. The footer is stopped whether or not a request was
                // sent.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With page 2 and totalPage 3 this requests page 3. With page 3 it sends
                        // nothing.
                        if (page + 1 <= totalPage) {
                            getData(page + 1,time);
                        }
                        xRefreshView.stopLoadMore();
                    }
                }, 2000);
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
     * Public with a single View parameter, the form a layout's onClick attribute calls; it closes
     * the screen.
     */
    public void finishRob(View view){
        finish();
    }

    /**
     * Same click-handler form; the picker's callback then reloads from page 1.
     */
    public void robSelectTime(View view){
        picker.show();
    }

    /**
     * Here page is the requested page and shadows the field, which changes only once the response
     * parses. The token comes from shared preferences, with an empty default.
     */
    public void getData(final int page,String time){
        OkHttpUtils
                .post()
                .url(Constant.GETSALARYDETAIL)
                .addHeader("accept","application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                .addParams("pageNo",page+"")
                .addParams("time",time)
                .build()
                .execute(new MyStringCallback(this){
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        progressDialogUtils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // A 403 code opens the conflict dialog unless the application reports
                            // one already showing. Any code other than 403 or 0 changes nothing.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(RobSalaryActivity.this);
                                }
                            } else if (code.equals("0")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                                // getString returns numbers as text, so totalPage parses whether
                                // the server sends it as a number or a string.
                                totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));//获取总页数
                                JSONArray array = jsonObject1.getJSONArray("list");
                                dataList2.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    String time = object.getString("createTime");
                                    String memo = object.getString("memo");
                                    String orderId = object.getString("orderId");
                                    RobSalaryInfos robDetailInfos = new RobSalaryInfos();
                                    robDetailInfos.setSalary(memo);
                                    robDetailInfos.setOrdernum(orderId);
                                    // getString turns a JSON null into the text "null", which is
                                    // stored as time 0 instead of being parsed.
                                    if (time.equals("null")) {
                                        robDetailInfos.setTime(0L);
                                    } else {
                                        robDetailInfos.setTime(Long.parseLong(time));
                                    }
                                    dataList2.add(robDetailInfos);
                                }
                                if (page == 1) {
                                    dataList.clear();
                                }
                                // Rows are appended only after the whole array has parsed. If a
                                // JSONException is thrown part way through, this page adds
                                // nothing and a page 1 response leaves the list as it was.
                                dataList.addAll(dataList2);
                                // The qualified name writes the field, not the parameter. For
                                // example, a page 2 response sets the field to 2, so the next
                                // load-more asks for page 3.
                                RobSalaryActivity.this.page = page;

                                // The adapter created in onCreate already holds dataList, so
                                // normally it only needs a refresh.
                                if (adapter == null) {
                                    adapter = new RobSalaryAdapter(dataList, RobSalaryActivity.this);
                                    listView.setLayoutManager(new LinearLayoutManager(RobSalaryActivity.this));
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        progressDialogUtils.dismissDialog();
                    }
                });
    }
}
