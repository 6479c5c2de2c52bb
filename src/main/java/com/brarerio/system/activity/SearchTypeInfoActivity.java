/*
 * Lists the articles of one category chosen by the launching intent, with pull-to-refresh and
 * paged load-more. onCreate maps the intent's tag to a header label and a category id, sets a
 * SearchTypeAdapter over dataList and requests page 1. onResume requests page 1 again each time
 * the screen returns. getOfficeData posts the category id and page number, fills dataList2 from
 * the response, clears dataList on page 1, appends the rows and records the page. The id, page and
 * totalPage fields are shared between those calls and the refresh handlers, and a tapped row opens
 * its url in WebActivity.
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
import com.brarerio.system.adapter.SearchTypeAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.SearchTypeInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTypeInfoActivity extends BaseLingActivity {
    private TextView tv_type,tv_empty;
    private RecyclerView recyclerView;
    private XRefreshView refreshView;
    private LinearLayoutManager linearLayoutManager;
    private SearchTypeAdapter adapter;
    /**
     * Held by the adapter and read by position in the click listener, so it is only changed in
     * place.
     */
    private ArrayList<SearchTypeInfo> dataList = new ArrayList<>();
    private ArrayList<SearchTypeInfo> dataList2 = new ArrayList<>();
    /**
     * Last page loaded; it is set only once a response parses.
     */
    private int page = 1;//页号
    /**
     * Stays 11 when the tag is outside 0 to 5, because the switch has no default.
     */
    private int id = 11;//文章类型id
    /**
     * Starts at 1, so load-more makes no request until a response reports a larger total.
     */
    private int totalPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_type_info);
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        linearLayoutManager = new LinearLayoutManager(this);

        refreshView = (XRefreshView) findViewById(R.id.refershView);
        refreshView.setPinnedTime(1200);
        refreshView.setAutoLoadMore(false);
        refreshView.setAutoRefresh(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SearchTypeAdapter(dataList,this);
        recyclerView.setAdapter(adapter);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // A missing extra gives tag 0. For example, tag 3 sets the fourth label and category id
        // 14, while an unknown tag leaves the label as laid out and keeps the default id.
        int tag = getIntent().getIntExtra("tag",0);//根据tag设置文章类型
        switch (tag) {
            case 0:
                tv_type.setText("感冒");
                id = 11;
                break;
            case 1:
                tv_type.setText("发烧");
                id = 12;
                break;
            case 2:
                tv_type.setText("呕吐");
                id = 13;
                break;
            case 3:
                tv_type.setText("腹泻");
                id = 14;
                break;
            case 4:
                tv_type.setText("偏食");
                id = 15;
                break;
            case 5:
                tv_type.setText("手足口");
                id = 16;
                break;
        }

        getOfficeData(id,1);
        setOnClickListener();
    }

    private void setOnClickListener() {
        adapter.setOnItemClickListener(new SearchTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // position + 1 must not exceed the list size. A stale position, such as 5 on a
                // list of 5, shows a toast instead of opening anything.
                if (dataList.size() >= position+1) {
                    String url = dataList.get(position).getDetailUrl();
                    String title = dataList.get(position).getLargeTitle();
                    String imageUrl = dataList.get(position).getImageUrl();
                    // A row without a url does nothing when tapped.
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId",dataList.get(position).getArticalId());
                        intent.setClass(SearchTypeInfoActivity.this, WebActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ToastLing.showTime(SearchTypeInfoActivity.this,"请刷新重试",12);
                }
            }
        });


        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                // Refresh resets page and reloads page 1. stopRefresh is scheduled 1500 ms later
                // whatever the response does.
                page = 1;
                getOfficeData(id,1);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page moves forward only when the next page arrives, and the footer stops
                        // whether or not a request was sent.
                        if (page + 1 <= totalPage) {
                            // With page 1 and totalPage 2 this requests page 2. Once page equals
                            // totalPage, nothing is sent.
                            getOfficeData(id,page + 1);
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

    /**
     * Click handler in the layout onClick form; only the back view is handled.
     */
    public void onClickofType(View view){
        int viewID = view.getId();
        switch (viewID){
            case R.id.img_return:
                finish();
                break;
        }
    }

    /**
     * pageSize is the page number sent as pageNo, and on success it is stored in page.
     */
    private void getOfficeData(int id,final int pageSize){
        OkHttpUtils
                .post()
                .url(Constant.ARTICLE_DEATIL)
                .addParams("categoryId",id+"")
                .addParams("pageNo",pageSize+"")
                .build()
                .execute(new MyStringCallback(this){
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // A 403 code shows the conflict dialog unless the application reports
                            // one already showing, and it skips the list update.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(SearchTypeInfoActivity.this);
                                }
                            } else {
                                if (code.equals("0")) {
                                    JSONObject jsObject = jsonObject.getJSONObject("data");
                                    totalPage = Integer.parseInt(jsObject.getString("totalPage"));
                                    JSONArray jsonArray = jsObject.getJSONArray("list");
                                    dataList2.clear();
                                    for (int i = 0; i < jsonArray.length();i++) {
                                        JSONObject object = (JSONObject) jsonArray.get(i);
                                        SearchTypeInfo searchInfo = new SearchTypeInfo();
                                        String title = object.getString("title");
                                        String content = object.getString("desc");
                                        String coment = object.getString("commentCounts");
                                        String favorite = object.getString("favorites");
                                        String seeNum = object.getString("pageviews");
                                        String time = object.getString("time");
                                        String deatilUrl = object.getString("url")+"&mobile="+
                                                HealthyApplication.getInstance().mShared.getString("phone","88888888888");
                                        String imgUrl = object.getString("thumb");
                                        searchInfo.setArticalId(object.getString("id"));
                                        searchInfo.setSeeNum(seeNum);
                                        searchInfo.setCommentNum(coment);
                                        searchInfo.setTv_content(content);
                                        // time is stored as the raw response text, without
                                        // formatting.
                                        searchInfo.setHeadTime(time);
                                        searchInfo.setLargeTitle(title);
                                        searchInfo.setZanNum(favorite);
                                        searchInfo.setDetailUrl(deatilUrl);
                                        searchInfo.setImageUrl(imgUrl);
                                        dataList2.add(searchInfo);
                                    }
                                    // Page 1 replaces the list, and later pages are appended at
                                    // the end.
                                    if (pageSize == 1) {
                                        dataList.clear();
                                    }
                                    if (dataList2.size() > 0) {
                                        dataList.addAll(dataList.size(), dataList2);
                                    }
                                    page = pageSize;
                                    // The empty label follows the whole list, not just this page.
                                    if (dataList.size() != 0) {
                                        tv_empty.setVisibility(View.GONE);
                                    } else {
                                        tv_empty.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Runs for every code other than 403, so the adapter is refreshed
                                // even when the code is not 0 and the list is unchanged.
                                if (adapter == null) {
                                    adapter = new SearchTypeAdapter(dataList,SearchTypeInfoActivity.this);
                                    recyclerView.setAdapter(adapter);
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
        // Each resume resets to page 1 and reloads, so pages added by load-more are dropped. On
        // first start onResume follows onCreate, so both request page 1.
        page = 1;
        getOfficeData(id,1);

    }
}
