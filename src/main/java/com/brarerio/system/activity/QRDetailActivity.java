/*
 * Shows a paged list of QR scan records for a chosen date, fetched from the server with the saved
 * token, a page number and a time value. The field time starts as the current moment in
 * milliseconds and is replaced whenever a date is picked. onResume, pull-to-refresh and the date
 * picker all reload page 1, while pull-up loads the next page until totalPage is reached.
 * getData's callback parses the records into dataList, the list given to QRAdapter, replacing it
 * for page 1 and appending for later pages.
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
import com.brarerio.system.adapter.QRAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.QRDetailInfos;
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

public class QRDetailActivity extends BaseLingActivity {
    private RecyclerView recyView;
    private XRefreshView xRefreshView;
    /**
     * Page number the list currently reaches: refresh, date picks and onResume reset it to 1, and
     * a successful response sets it to the page just loaded.
     */
    private int page = 1;
    private ImageView empty_image;
    private ArrayList<QRDetailInfos> dataList = new ArrayList<>();
    /**
     * Holds only the records of the latest response; it is cleared per response and then appended
     * to dataList.
     */
    private ArrayList<QRDetailInfos> dataList2 = new ArrayList<>();
    private QRAdapter adapter;
    DatePicker picker;
    ProgressDialogUtils progressDialogUtils;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Set from the last successful response and used only to stop pull-up loading past the final
     * page.
     */
    private int totalPage;

    /**
     * Sent as the time parameter of every request, so refresh and load more stay on the last
     * picked date.
     */
    private String time;
    private TextView tv_date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrdetail);
        progressDialogUtils=new ProgressDialogUtils(this);
        time = System.currentTimeMillis()+"";
        tv_date = (TextView) findViewById(R.id.tv_date);
        xRefreshView = (XRefreshView) findViewById(R.id.refershView);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        // The header stays pinned for 1100 ms, just under the 1200 ms after which onRefresh forces
        // it closed.
        xRefreshView.setPinnedTime(1100);
        recyView = (RecyclerView) findViewById(R.id.recyView);
        adapter = new QRAdapter(dataList, this);
        recyView.setAdapter(adapter);
        recyView.setLayoutManager(new LinearLayoutManager(this));
        picker=new DatePicker(this);
        // Caps the picker at today, so no future date can be chosen.
        picker.setRangeEnd(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));
        picker.setSelectedItem(Integer.parseInt(TimeUtils.setYear(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setMonth(System.currentTimeMillis())), Integer.parseInt(TimeUtils.setDay(System.currentTimeMillis())));//将时间控件选择位置设置为现在，其实本控件中默认的就是现在
        // The label shows only year and month, even though the picked day also goes into the
        // timestamp.
        tv_date.setText(TimeUtils.setYear(System.currentTimeMillis())+"年"+TimeUtils.setMonth(System.currentTimeMillis())+"月");
        adapter.setOnItemClickListener(new QRAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        //时间选择的回调
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tv_date.setText(year+"年"+month+"月");
                // The old rows are cleared and drawn away before the request, so the previous
                // date's records don't linger while the new page 1 loads.
                time = TimeUtils.setTimestamp(year+"-"+month+"-"+day);//获取时间
                dataList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getData(1,time);
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(page,time);
                // The header is closed after 1.2 s whether or not the response has arrived.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 1200);
            }

            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // With totalPage 3 and page 2, page 3 is requested; at page 3, 4 <= 3
                        // fails and the footer simply closes.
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

    public void finishQR(View view) {
        finish();
    }

    public void selectTime(View view) {
        picker.show();
    }

    /**
     * Posts one page request; page is captured by the callback, which decides from it whether to
     * replace or append and then stores it in the field.
     */
    public void getData(int page,String months) {
        OkHttpUtils.post().url(Constant.GETQRDETAIL).addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageNo",page+"")
                .addParams("time",months)
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                progressDialogUtils.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // A 403 shows the conflict dialog unless the application reports one already
                    // showing; any code other than 0 leaves the list unchanged.
                    if(code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow() ) {
                            ShowConfictDialog.showConflictDialog(QRDetailActivity.this);
                        }
                    }
                    if (code.equals("0")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // totalPage arrives as a string and is parsed before the list is read.
                        totalPage = Integer.parseInt(jsonObject1.getString("totalPage"));
                        JSONArray jsonArray = jsonObject1.getJSONArray("list");
                        dataList2.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            QRDetailInfos infos = new QRDetailInfos();
                            JSONObject ob = (JSONObject) jsonArray.get(i);
                            // This local time shadows the field, so parsing records never changes
                            // the time sent with requests.
                            String time = ob.getString("createTime");
                            String name = ob.getString("name");
                            String type = ob.getString("type");
                            infos.setState(type);
                            infos.setName(name);
                            // A createTime that reads as the text null is stored as 0, because
                            // Long.parseLong would throw NumberFormatException on it.
                            if (time.equals("null")) {
                                infos.setTime(0);
                            } else {
                                infos.setTime(Long.parseLong(time));
                            }
                            dataList2.add(infos);
                        }
                        // Page 1 replaces the list here as well, because a refresh does not clear
                        // dataList beforehand.
                        if(page==1){
                            dataList.clear();
                        }
                        // Inserting at dataList.size() appends the new page after the rows already
                        // shown.
                        dataList.addAll(dataList.size(), dataList2);
                        // The field advances only on success, so a failed load-more is retried
                        // with the same page number.
                        QRDetailActivity.this.page = page;
                        if (adapter == null) {
                            //创建并设置Adapter
                            adapter = new QRAdapter(dataList, QRDetailActivity.this);
                            recyView.setLayoutManager(new LinearLayoutManager(QRDetailActivity.this));
                            recyView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else{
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
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        // onResume also runs right after onCreate, so this is the first load; coming back from
        // another screen reloads page 1 for the current time.
        getData(1,time);
    }
}
