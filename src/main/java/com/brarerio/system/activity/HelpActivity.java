/*
 * Builds the help screen: a fixed three-cell grid of shortcuts, each opening another activity,
 * above a pull-to-refresh list of articles fetched page by page from the article endpoint with
 * category "17". onResume and pull-to-refresh request page 1, whose response replaces the rows.
 * Load-more requests mPage + 1, and the response callback appends those rows and records the page
 * in mPage. mDataList is shared by the callback, the adapter and the row click handler, so the
 * adapter wraps that one list and is only notified after it is first built. Tapping a row opens
 * WebActivity with the article's url, image, title and id when the url is not empty.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.FeedBackAdapter;
import com.brarerio.system.adapter.HeaderListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.FeedBackInfo;
import com.brarerio.system.infos.HeadListInfo;
import com.brarerio.system.widget.pulltolistview.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帮助里面的界面
 */
public class HelpActivity extends BaseLingActivity {
    private GridView gridView;
    /**
     * Grid labels; their order must match imageId and the position switch in setonclicklistener,
     * so all three change together.
     */
    private String[] content ={"服务规范","使用教程","我要反馈"};
    private int[] imageId = {R.mipmap.hot_problem,R.mipmap.help_book,R.mipmap.base_problem};
    /**
     * Rows for the grid's SimpleAdapter, each map keyed "img" and "content" as setGridData fills
     * them.
     */
    private ArrayList<HashMap<String,Object>> dataList = new ArrayList<HashMap<String,Object>>();
    private XListView xlistView;
    private  HeaderListAdapter adapter;
    ArrayList<String> mTitlList;
    private ArrayList<HeadListInfo> headListInfoArrayList = new ArrayList<>();
    private FeedBackAdapter mFeedbackAdapter;
    /**
     * Backing list for the article rows; the adapter holds this same list, so it is changed in
     * place and never reassigned.
     */
    private List<FeedBackInfo.DataBean.ListBean> mDataList = new ArrayList<>();
    //设置页数相关变量：
    private int mPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        //初始化GridView：句柄
        gridView = (GridView) findViewById(R.id.gridView_help);
        //初始化ListView:句柄：
        xlistView = (XListView) findViewById(R.id.listview);
        xlistView.setRefreshTime("2000");
        xlistView.setPullRefreshEnable(true);
        xlistView.setPullLoadEnable(true);
        // The grid is filled once here; the article list is not requested in onCreate because
        // onResume, which always follows it, asks for page 1.
        setGridData();
        setonclicklistener();
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Posts the saved token, category "17" and the page number; the callback replaces the rows for
     * page 1 and appends them for any later page.
     */
    private void getContentData(final int page) {
        OkHttpUtils
                .post()
                .url(Constant.ARTICLE_DEATIL)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("categoryId", "17")
                .addParams("pageNo", ""+page)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        Gson gson = new Gson();
                        FeedBackInfo feedBackInfo;
                        try {
                            feedBackInfo = gson.fromJson(response, FeedBackInfo.class);
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is dropped silently, leaving both the rows and mPage
                            // as they were.
                            return;
                        }
                        // A reply without data or list is dropped the same way, so a failed
                        // load-more keeps mPage. With page 2 shown, a request for 3 that fails
                        // leaves mPage at 2, and the next load-more asks for 3 again.
                        if (feedBackInfo == null || feedBackInfo.getData() == null
                                || feedBackInfo.getData().getList() == null) {
                            return;
                        }
                        // Page 1 replaces the rows: a refresh after three loaded pages drops them
                        // all before the fresh first page is added.
                        if (page==1){
                            mDataList.clear();
                        }
                        ArrayList<FeedBackInfo.DataBean.ListBean> listBeen = (ArrayList<FeedBackInfo.DataBean.ListBean>) feedBackInfo.getData().getList();
                        // Adds the new page at the end; 10 rows held plus a page of 10 gives 20.
                        mDataList.addAll(mDataList.size(),listBeen);
                        // Set only after a page is accepted, so mPage tracks the last page
                        // actually shown.
                        mPage = page;
                        if (mDataList != null) {
                            // The first accepted reply builds the adapter over mDataList and binds
                            // it to the list view; later replies only notify it.
                            if (mFeedbackAdapter == null) {
                                mFeedbackAdapter = new FeedBackAdapter(HelpActivity.this, mDataList);
                                xlistView.setAdapter(mFeedbackAdapter);
                            } else {
                                mFeedbackAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                });
    }

    /**
     * 给GridView设置数据
     */
    private void setGridData() {
        // Index i pairs label i with icon i, so content and imageId must have the same length.
        for (int i = 0; i < content.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("img", imageId[i]);
            map.put("content", content[i]);
            dataList.add(map);
        }
        // SimpleAdapter binds "img" to R.id.simpleImage and "content" to R.id.tv_content by
        // matching the two arrays in order.
        SimpleAdapter adapters = new SimpleAdapter(this,
                dataList, R.layout.item_gridview_knowledge,
                new String[] { "img", "content" }, new int[] {
                R.id.simpleImage, R.id.tv_content});
        // 创建完adapter之后，调用GridView的setAdapter()方法，把GridView与Adapter绑定起来
        gridView.setAdapter(adapters);
    }

    /**
     * 设置控件的监听事件
     */
    private void setonclicklistener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                                // Positions follow the order of the content array.
                                                switch (position) {
                                                    case 0:
                                                        startActivity(new Intent(HelpActivity.this,ServiceTeachActivity.class));
                                                        break;
                                                    case 1:
                                                        startActivity(new Intent(HelpActivity.this, UserBookActivity.class));
                                                        break;
                                                    case 2:
                                                        startActivity(new Intent(HelpActivity.this, SendQuestionActivityTevins.class));
                                                        break;
                                                }
                                            }
                                        });
        xlistView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The reload runs 1500 ms later, and stopRefresh is called as soon as the request
                // is sent; the response arrives later through the callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting mPage to 1 makes the response clear the list before adding
                        // rows.
                        mPage = 1;
                        getContentData(mPage);
                        xlistView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each load-more asks for the next page, and mPage advances only when
                        // that page arrives.
                        getContentData(mPage + 1);
                        xlistView.stopLoadMore();
                    }
                }, 1500);

            }
        });
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent();
                        // List position i maps to mDataList index i - 1, so the first data row
                        // sits at position 1.
                        String title = mDataList.get(i - 1).getTitle();
                        String url = mDataList.get(i - 1).getUrl();
                        String imgurl =( String)mDataList.get(i - 1).getImgurl();
                        // Rows without a url do nothing when tapped.
                        if (!TextUtils.isEmpty(url)) {
                            intent.putExtra("url", url);
                            intent.putExtra("image_url", imgurl);
                            intent.putExtra("title", title);
                            intent.putExtra("articalId", mDataList.get(i-1).getId());
                            intent.setClass(HelpActivity.this, WebActivity.class);
                            startActivity(intent);
                        }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads from page 1, replacing any pages loaded before.
        mPage = 1;
        getContentData(mPage);
    }
}
