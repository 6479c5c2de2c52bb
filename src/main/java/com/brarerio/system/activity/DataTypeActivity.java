/*
 * Lists the articles of one category page by page in a pull-to-refresh RecyclerView, and opens a
 * tapped article in WebActivity. The "tag" extra picks both the heading and the category id sent
 * to the server. getData posts categoryId and pageNo. On code "0" it stores totalPage, parses the
 * list into DataTypeInfo items and adds them to dataList, which the adapter displays directly.
 * Pull-down and onResume reload page 1, which replaces the list. Load-more asks for the next page
 * only while it stays within totalPage. A "403" reply leads to the conflict dialog.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.DataTypeAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.DataTypeInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTypeActivity extends BaseLingActivity {
    private  TextView tv_type;//文章的类型
    RecyclerView recylerView;

    private TextView tv_empty;
    private DataTypeAdapter adapter;
    //总页数
    public  int totalPage;
    private XRefreshView refreshView;
    /**
     * 1-based number of the page most recently loaded.
     */
    private int page = 1;
    //文章的主类型：
    private int id = 3;

    /**
     * The adapter is built on this same list, so changes made in place become visible after
     * notifyDataSetChanged.
     */
    private  ArrayList<DataTypeInfo> dataList=new ArrayList<DataTypeInfo>();
    /**
     * Scratch list for one reply's items. It is cleared at the start of each successful parse and
     * then appended to dataList.
     */
    private  ArrayList<DataTypeInfo> dataList2=new ArrayList<DataTypeInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_type);
        //初始化布局
        initView();
        //监听点击事件
        setOnCliclkListener();
    }

    /**
     * Only img_return is handled, and it closes the activity.
     */
    public void onClickofData_type(View view) {
        switch (view.getId()){
            case R.id.img_return:
                finish();
                break;
        }
    }

    private void initView() {

        tv_type = (TextView) findViewById(R.id.tv_type);
        recylerView = (RecyclerView)findViewById(R.id.recylerView);
        recylerView.setLayoutManager(new LinearLayoutManager(this));

        refreshView = (XRefreshView)findViewById(R.id.refershView);
        refreshView.setPullRefreshEnable(true);//设置是否可以下拉刷新
        refreshView.setAutoRefresh(false);//设置是否可以自动刷新
        refreshView.setAutoLoadMore(false);//设置滑到底部的时候，是否可以自动加载更多
        refreshView.setPinnedTime(1200);
        refreshView.setPullLoadEnable(true);

        adapter = new DataTypeAdapter(this,dataList);
        recylerView.setAdapter(adapter);
        //通过tag标签值来判断是那种类型的文章列表
        int tag = getIntent().getIntExtra("tag", 0);
        switch (tag){
            case 0:
                tv_type.setText("儿科");
                id = 3;
                break;
            case 1:
                tv_type.setText("妇科");
                id = 4;
                break;
            case 2:
                tv_type.setText("产科");
                id = 5;
                break;
            case 3:
                tv_type.setText("内科");
                id = 23;
                break;
            case 4:
                tv_type.setText("外科");
                id = 24;
                break;
            case 5:
                tv_type.setText("中医科");
                id = 25;
                break;
        }
        //请求数据
        getData(id, page);

    }

    private void setOnCliclkListener() {
        adapter.setOnItemClickListener(new DataTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position must still exist in dataList, which a refresh may have
                // emptied. Otherwise a toast asks the user to refresh.
                if (dataList.size() >= position+1) {
                    Intent intent = new Intent();
                    String url = dataList.get(position).getDetailUrl();
                    String title = dataList.get(position).getLargeTitle();
                    // image_url is always sent empty.
                    String imageUrl = "";
                    // Items with an empty url open nothing.
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", dataList.get(position).getArticalId());
                        intent.setClass(DataTypeActivity.this, WebActivity.class);
                        startActivity(intent);
                    }

                }else {
                    ToastLing.showTime(DataTypeActivity.this,"请刷新重试",12);
                }
            }
        });
        //刷新控件的监听事件
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }
            @Override
            public void onRefresh() {
                //下拉刷新请求数据
                page = 1;
                getData(id, 1);
                //延迟结束刷新
                mHandler.postDelayed((new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopRefresh();
                    }
                }), 1500);
            }


            @Override
            public void onLoadMore(boolean isSilence) {

                // After 1500 ms the next page is fetched only while it is within totalPage, and
                // page advances when it arrives. For example, with totalPage 3 and page 3, no
                // request is sent.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (page + 1 <= totalPage) {
                            getData(id, page + 1);
                        }
                        refreshView.stopLoadMore();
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
    //获取请求数据的方法
    private void getData(int id, final int pageNo){

        OkHttpUtils
                .post()
                .url(Constant.ARTICLE_DEATIL)
                .addParams("categoryId","" + id)
                .addParams("pageNo",""+pageNo)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()){
                                    ShowConfictDialog.showConflictDialog(DataTypeActivity.this);
                                }
                            }
                            else {
                                if (code.equals("0")) {
                                    JSONObject jsObject = jsonObject.getJSONObject("data");
                                    JSONArray jsonArray = jsObject.getJSONArray("list");
                                    // totalPage arrives as a string. A non-integer value throws
                                    // NumberFormatException, which the JSONException catch below
                                    // does not handle.
                                    totalPage = Integer.parseInt(jsObject.getString("totalPage"));
                                    dataList2.clear();

                                    // Page 1 replaces the list. Any later page is appended after
                                    // the items already shown.
                                    if (pageNo == 1){
                                        dataList.clear();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = (JSONObject) jsonArray.get(i);
                                        DataTypeInfo dataTypeInfo = new DataTypeInfo();
                                        String title = object.getString("title");
                                        String content = object.getString("desc");
                                        String coment = object.getString("commentCounts");
                                        String favorite = object.getString("favorites");
                                        String seeNum = object.getString("pageviews");
                                        String time = object.getString("time");
                                        // Each detail URL gets "&mobile=" plus the stored phone,
                                        // or the fixed default digits when no phone is stored.
                                        String deatilUrl = object.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                                        String officeType=object.getString("official");
                                        dataTypeInfo.setSeeNum(seeNum);
                                        dataTypeInfo.setArticalId(object.getString("id"));
                                        dataTypeInfo.setCommentNum(coment);
                                        dataTypeInfo.setTv_content(content);
                                        dataTypeInfo.setHeadTime(time);
                                        dataTypeInfo.setLargeTitle(title);
                                        dataTypeInfo.setZanNum(favorite);
                                        dataTypeInfo.setDetailUrl(deatilUrl);
                                        dataTypeInfo.setOfficaiType(officeType);
                                        dataList2.add(dataTypeInfo);

                                    }
                                    if (dataList2.size() > 0){
                                        dataList.addAll(dataList.size(),dataList2);
                                    }
                                    // page moves only after a successful code "0" reply. A failed
                                    // or rejected load-more leaves it unchanged, so the next
                                    // attempt asks for the same page.
                                    page = pageNo;
                                    // adapter is already set in initView, so normally only the
                                    // notify branch runs.
                                    if (adapter == null){
                                        adapter = new DataTypeAdapter(DataTypeActivity.this,dataList);
                                        recylerView.setAdapter(adapter);
                                    }else {
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            // Refreshes the list with whatever dataList currently holds, then asks
                            // the user to retry.
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                            ToastLing.showTime(DataTypeActivity.this,"请刷新重试",12);
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen always reloads from page 1, dropping any pages that were
        // appended earlier.
        page = 1;
        getData(id, 1);
    }
}
