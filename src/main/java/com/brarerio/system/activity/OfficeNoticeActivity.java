/*
 * Shows a paged list of articles from category 34, fetched from ARTICLE_DEATIL with the stored
 * token. onResume and pull-to-refresh request page 1, and load-more requests the next page while
 * more remain. A response with code 403 shows the conflict dialog unless one is already shown.
 * Code 0 records the page count, replaces the list on page 1 or appends to it otherwise, and
 * creates the adapter on first data. Tapping an article with a non-empty URL opens WebActivity
 * with its URL, image, title and id.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.OfficeListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.HeadListInfo;
import com.brarerio.system.infos.OfficeNoticeInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.widget.pulltolistview.XListView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class OfficeNoticeActivity extends BaseLingActivity {

    private OfficeListAdapter adapter;

    private XListView xlistView;

    private OfficeListAdapter mOfficeListAdapter;

    /**
     * Set from each successful response; it is 0 until the first one arrives, so load-more
     * requests nothing before then.
     */
    private int totlaPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_notice);
        xlistView = (XListView) findViewById(R.id.listview1);
        xlistView.setRefreshTime("2000");
        xlistView.setPullRefreshEnable(true);
        xlistView.setPullLoadEnable(true);
        xlistView.setAdapter(adapter);
        setonclicklistener();
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private ArrayList<HeadListInfo> headListInfoArrayList = new ArrayList<>();
    private ArrayList<HeadListInfo> headListInfoArrayList2 = new ArrayList<>();
    /**
     * Holds the last page that loaded, not the last one requested; onLoadMore asks for page + 1.
     */
    private int page = 1;
    /**
     * The adapter is given this list itself, so changes made in place are shown after
     * notifyDataSetChanged.
     */
    private ArrayList<OfficeNoticeInfo.DataBean.ListBean> mDataList = new ArrayList<>();

    private void getContentData(int categoryId, final int page) {

        OkHttpUtils.post().url(Constant.ARTICLE_DEATIL).addHeader("accept", "application/json").addParams("token", HealthyApplication.getInstance().mShared
                .getString("token", "")).addParams("categoryId", categoryId + "")
                .addParams("pageNo", page + "").build().execute(new MyStringCallback(OfficeNoticeActivity.this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);

                Gson gson = new Gson();
                OfficeNoticeInfo officeNoticeInfo = gson.fromJson(response, OfficeNoticeInfo.class);
                // The code is compared as text, so a numeric 403 or 0 matches "403" or "0".
                String code = officeNoticeInfo.getCode() + "";

                if (code.equals("403")) {
                    if (!HealthyApplication.getInstance().isShow()) {
                        ShowConfictDialog.showConflictDialog(OfficeNoticeActivity.this);
                    }

                } else if (code.equals("0")) {
                    totlaPage = officeNoticeInfo.getData().getTotalPage();
                    // Page 1 replaces the list, which is how refresh and onResume drop old items
                    // instead of appending a duplicate first page.
                    if (page == 1) {
                        mDataList.clear();
                    }
                    ArrayList<OfficeNoticeInfo.DataBean.ListBean> listBean = (ArrayList<OfficeNoticeInfo.DataBean.ListBean>) officeNoticeInfo.getData().getList();
                    // Inserting at mDataList.size() appends the new page at the end.
                    mDataList.addAll( mDataList.size(), listBean);
                    // page advances only after a successful response; if a request fails, the next
                    // load-more asks for the same page again. For example, with page 2 and
                    // totlaPage 5, page 3 is requested and page becomes 3 only when it arrives.
                    OfficeNoticeActivity.this.page = page;
                    if (mDataList != null) {
                        // The adapter is created on the first successful load; later loads only
                        // notify it, because mDataList is changed in place.
                        if (mOfficeListAdapter == null) {
                            mOfficeListAdapter = new OfficeListAdapter(OfficeNoticeActivity.this, mDataList);
                            xlistView.setAdapter(mOfficeListAdapter);
                        } else {
                            mOfficeListAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        });
    }

    private void setonclicklistener() {
        xlistView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // page is reset at once, but the fetch waits 1.5 seconds in the handler.
                page = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getContentData(34, 1);
                        // stopRefresh runs as soon as the request is sent, not when the response
                        // arrives.
                        xlistView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The next page is requested only while page is below totlaPage.
                        // stopLoadMore runs either way.
                        if (page < totlaPage) {
                            getContentData(34, page + 1);
                        }
                        xlistView.stopLoadMore();
                    }
                }, 1500);
            }
        });
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Intent intent = new Intent();
                    // List positions run one ahead of mDataList, hence i - 1; a tap at position 0
                    // gives index -1, which throws and is caught below.
                    String url = mDataList.get(i - 1).getUrl();
                    String title = mDataList.get(i - 1).getTitle();
                    // Concatenating with "" turns a null image URL into the text "null" instead of
                    // passing null.
                    String imageUrl = "" + mDataList.get(i - 1).getImgurl();
                    // Items with an empty or null URL do nothing when tapped.
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", mDataList.get(i - 1).getId());
                        intent.setClass(OfficeNoticeActivity.this, WebActivity.class);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1, which replaces the list contents.
        page = 1;
        getContentData(34, page);

    }
}
