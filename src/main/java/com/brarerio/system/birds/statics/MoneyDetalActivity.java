/*
 * Shows a paged list of distribution earnings records for a chosen date range. onCreate builds the
 * screen, defaults the range to one year back through today and wires the date picker and pull
 * gestures; onResume, each date pick and each pull-down ask getExRecord for page 1, and pull-up
 * asks for the next page. getExRecord posts the token, method name, page and both range strings,
 * then merges the parsed rows into dataList in its callback. The fields page, totalPage, dataList
 * and the two range strings are shared by the listeners and the callback, and page moves forward
 * only when a response succeeds.
 */
package com.brarerio.system.birds.statics;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.adapter.MoneyDetailAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.CustomDatePicker;
import com.brarerio.system.infos.MoneyDetail;
import com.brarerio.system.utils.TimeUtils;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDetalActivity extends BaseLingActivity {



        private ImageView  empty_image;
        private XRefreshView xRefreshView;
        private HelpListView listView;
        /**
         * Set from the "totalPage" value of each successful response; load-more compares page
         * against it to decide whether to send a request.
         */
        private int totalPage;
        /**
         * Last page merged into dataList; the callback writes it after success, and refresh,
         * resume and date picks reset it to 1.
         */
        private int page = 1;
        /**
         * Every row loaded so far, backing the adapter; cleared only when a page-1 response
         * arrives.
         */
        private ArrayList<MoneyDetail> dataList = new ArrayList<>();
        /**
         * Holds only the rows parsed from the current response; cleared before each parse, then
         * appended to dataList.
         */
        private ArrayList<MoneyDetail> dataList2 = new ArrayList<>();
    /**
     * Null until the first successful response, which creates it around dataList; later responses
     * only notify it.
     */
    private MoneyDetailAdapter adapter;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_money_detal);

            findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            startTime = (TextView) findViewById(R.id.startTime);
            endTime = (TextView) findViewById(R.id.endTime);
            empty_image = (ImageView) findViewById(R.id.img_noexchange);
            xRefreshView = (XRefreshView) findViewById(R.id.refreshView_ex);
            // Pull-down refresh and pull-up load are both enabled, but neither starts on its own;
            // the header stays pinned for 1100 ms.
            xRefreshView.setPullLoadEnable(true);
            xRefreshView.setAutoLoadMore(false);
            xRefreshView.setPullRefreshEnable(true);
            xRefreshView.setAutoRefresh(false);
            xRefreshView.setPinnedTime(1100);
            listView = (HelpListView) findViewById(R.id.listView_ex);


            picker = new CustomDatePicker(this);

            // The picker's range end and its starting selection are both today's year, month and
            // day, with each TimeUtils string parsed to an int.
            picker.setRangeEnd(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));//结束范围
            picker.setSelectedItem(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));

            // The labels show only year and month. Evaluation runs left to right, so the parsed
            // year minus 1 is integer arithmetic before any text is joined: for year Y and month M
            // the start label reads (Y-1)年M月 and the end label reads Y年M月.
            startTime.setText(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())) - 1 + "年" + TimeUtils.setMonth(System.currentTimeMillis()) + "月");
            endTime.setText( TimeUtils.setYear(System.currentTimeMillis())  + "年" + TimeUtils.setMonth(System.currentTimeMillis()) + "月");

            // The query strings keep the day. The start string is the same day one year earlier,
            // and it uses the same integer subtraction as the label.
            startTimeStr = Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())) - 1+ "-" + TimeUtils.setMonth(System.currentTimeMillis()) + "-" +TimeUtils.setDay(System.currentTimeMillis());
            endTimeStr = TimeUtils.setYear(System.currentTimeMillis())  + "-" + TimeUtils.setMonth(System.currentTimeMillis()) + "-" + TimeUtils.setDay(System.currentTimeMillis());

            // Both labels open the one shared picker, and isStart records which label opened it.
            // The pick listener runs only later, so setting the flag after show() still takes
            // effect.
            startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picker.show();
                    isStart = true;
                }
            });

            endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picker.show();
                    isStart = false;
                }
            });

            picker.setOnDatePickListener(new CustomDatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    // Only the side that opened the picker changes, both its label and its query
                    // string; the other side keeps its earlier value.
                    if (isStart) {
                        startTime.setText(year + "年" + month + "月");
                        startTimeStr = year + "-" + month + "-" + day;
                    } else {
                        endTime.setText(year + "年" + month + "月");
                        endTimeStr = year + "-" + month + "-" + day;
                    }
                    // A new range starts from page 1, so the callback replaces the list instead of
                    // appending to rows from the old range.
                    page = 1;
                    getExRecord(1);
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
                    // The reload is delayed by 1500 ms. stopRefresh runs just after the request is
                    // sent, not when its response arrives.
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
                            // page advances only when the requested page comes back ok. Once
                            // totalPage is loaded the pull sends nothing. Only a refresh or
                            // resume sets it back to 1.
                            if (page < totalPage) {
                                getExRecord(page + 1);
                            }
                            // Runs whether or not a request went out, so the footer closes even
                            // after the last page.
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








            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });


        }





    /**
     * The page parameter shadows the field and names the page requested; the field changes only in
     * the callback. Example: with page 2 loaded and totalPage 3, a pull asks for 3, its rows are
     * appended after the first two pages, and the field becomes 3, so later pulls send nothing.
     */
    public void getExRecord(final int page) {
        OkHttpUtils.post()
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "distribute.myDistributeList")
                .addParams("page", page + "")
                .addParams("queryTimeSt", startTimeStr)
                .addParams("queryTimeEd", endTimeStr)
                .url(Constant.CommonUrl)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {

                            // If the state is anything but "ok", nothing changes. A JSONException,
                            // such as a missing key, is printed, and the list, the page and the
                            // views are left as they were.
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("state");
                            if (code.equals("ok")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // totalPage arrives as a string value and is parsed to an int
                                // here.
                                totalPage = Integer.parseInt(dataObject.getString("totalPage"));
                                JSONArray array = dataObject.getJSONArray("list");
                                dataList2.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    String buyer_company_name = object.getString("buyer_company_name");
                                    String distribute_level = object.getString("distribute_level");
                                    String buyer_company_image = object.getString("buyer_company_image");
                                    String buyer_id = object.getString("buyer_id");
                                    String update_time = object.getString("update_time");
                                    String distribute_money = object.getString("distribute_money");
                                    MoneyDetail detail=new MoneyDetail();
                                    detail.setCompany(buyer_company_name);
                                    detail.setDistribut_level(distribute_level);
                                    detail.setHeadIage(buyer_company_image);
                                    detail.setUpdate_time(update_time);
                                    detail.setDistribut_money(distribute_money);
                                    dataList2.add(detail);
                                }

                                // A page-1 response replaces the whole list; any other page is
                                // appended at the end, because the index passed is the current
                                // size.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(dataList.size(), dataList2);
                                // The empty image depends on the whole accumulated list, not only
                                // on this page, so an empty later page does not hide the rows
                                // already shown.
                                if (dataList.size() == 0) {
                                    empty_image.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    empty_image.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // Created once around the same dataList object, so later calls
                                // mutate that list in place and only need to notify.
                                if (adapter == null) {
                                    adapter = new MoneyDetailAdapter(dataList, MoneyDetalActivity.this);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Written only after a successful parse. A failed or non-ok fetch
                                // leaves the old value, so the next pull asks for the same page
                                // number again.
                                MoneyDetalActivity.this.page = page;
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
        // This runs after onCreate and every time the screen returns to the front, and it is the
        // only place the first page is loaded.
        page = 1;
        getExRecord(1);
    }

    /**
     * startTimeStr and endTimeStr hold the year-month-day text sent as queryTimeSt and
     * queryTimeEd; isStart tells the shared picker listener which side to update.
     */
    private TextView startTime, endTime;
        private String startTimeStr, endTimeStr;
        CustomDatePicker picker;
        private boolean isStart = true;
    }
