/*
 * Shows a paged list of TV articles from category 8, fetched from ARTICLE_DEATIL. onCreate sets
 * the adapter on dataList and loads page 1. Pull-to-refresh empties the list at once and reloads
 * page 1, and load-more asks for the next page after a two-second delay while pages remain. Each
 * response is parsed with org.json into OldTvContentInfo items, and the stored phone number is
 * appended to each detail URL. A 403 code shows the conflict dialog unless one is already shown.
 * Tapping an item with a non-empty detail URL opens WebViewVideo with its URL, image, title and
 * id.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.OldTvAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.OldTvContentInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:养老电视
 */

public class OldTvContentActivity extends BaseLingActivity {

    private ListView mListView;
    private OldTvAdapter adapter;
    /**
     * Backs the adapter; pages are appended here and it is cleared only on pull-to-refresh.
     */
    private ArrayList<OldTvContentInfo> dataList = new ArrayList<>();
    /**
     * Temporary holder for the items parsed from one response before they are appended to
     * dataList.
     */
    private ArrayList<OldTvContentInfo> dataList2 = new ArrayList<>();
    private XRefreshView xRefreshView;
    /**
     * The last page that loaded; it advances only when a response is parsed.
     */
    private int page = 1;
    /**
     * Parsed from each successful response and 0 before the first, which blocks load-more until
     * page 1 has arrived.
     */
    public int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_tv);
        xRefreshView = (XRefreshView) findViewById(R.id.refershView);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setDrawingCacheBackgroundColor(Color.rgb(49, 195, 124));
        xRefreshView.setPinnedTime(1100);
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new OldTvAdapter(dataList, OldTvContentActivity.this);
        mListView.setAdapter(adapter);
        getOldtvData(1);
        setOnClickListeer();
    }

    private void setOnClickListeer() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();

                // Positions map directly to dataList here, with no header offset.
                String url = dataList.get(position).getDetailUrl();
                String title = dataList.get(position).getTitle();
                String imageUrl = dataList.get(position).getImgUrl();
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", dataList.get(position).getArticalId());
                    intent.setClass(OldTvContentActivity.this, WebViewVideo.class);
                    startActivity(intent);
                }

            }
        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // The list is emptied and the adapter told before the new request, so the screen
                // shows no items until page 1 returns.
                dataList.clear();
                adapter.notifyDataSetChanged();
                getOldtvData(1);
                // stopRefresh is scheduled for one second later, whether or not the response has
                // come back by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The next page is requested only while within totalPage, and page
                        // advances when it arrives. For example, with totalPage 3, pulls fetch
                        // pages 2 and 3, then nothing is requested until a refresh resets page.
                        if (page + 1 <= totalPage) {
                            getOldtvData(page + 1);
                        }

                        xRefreshView.stopLoadMore();
                    }
                }, 2000);
            }

            @Override
            public void onRelease(float direction) {
                //释放刷新
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                //headview移动程度
            }
        });
    }


    private void getOldtvData(int page) {
        // The request is tagged with this activity and sends no token, unlike the office notice
        // list.
        OkHttpUtils.post().url(Constant.ARTICLE_DEATIL).tag(this).addParams("categoryId", "8").addParams("pageNo", page + "")
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString returns a numeric code as text, so it can be compared with "403"
                    // and "0".
                    String code = jsonObject.getString("code");
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(OldTvContentActivity.this);
                        }
                    } else if (code.equals("0")) {
                        JSONObject jsObject = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsObject.getJSONArray("list");
                        totalPage = Integer.parseInt(jsObject.getString("totalPage"));
                        // Cleared per response so that only this page's items are appended below.
                        dataList2.clear();
                        // Any missing field throws JSONException, so the whole page is skipped,
                        // because dataList2 is appended only after the loop finishes.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);

                            OldTvContentInfo oldInfo = new OldTvContentInfo();
                            String title = object.getString("title");
                            String coment = object.getString("commentCounts");
                            String seeNum = object.getString("pageviews");
                            String time = object.getString("time");
                            // The phone number from shared preferences is joined with "&mobile=",
                            // which adds it as one more query parameter; a fixed default is used
                            // when no phone is stored.
                            String deatilUrl = object.getString("url") +"&mobile="+HealthyApplication.getInstance().mShared.getString("phone", "88888888888");

                            String imgUrl = object.getString("thumb");
                            oldInfo.setFlashNum(seeNum);
                            oldInfo.setCommentNum(coment);
                            oldInfo.setUploadTime(time);
                            oldInfo.setImgUrl(imgUrl);
                            oldInfo.setArticalId(object.getString("id"));
                            oldInfo.setTitle(title);
                            oldInfo.setDetailUrl(deatilUrl);
                            dataList2.add(oldInfo);
                        }
                        // Appending, not replacing, keeps earlier pages, so refresh relies on
                        // clearing dataList before it requests page 1.
                        dataList.addAll(dataList2);
                        OldTvContentActivity.this.page = page;
                        // The adapter is already created in onCreate, so this branch normally just
                        // notifies it.
                        if (adapter == null) {
                            adapter = new OldTvAdapter(dataList, OldTvContentActivity.this);
                            mListView.setAdapter(adapter);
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

    /**
     * Only the return button is handled; it closes the activity.
     */
    public void onClickofOldtv(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dataList==null){
            getOldtvData(1);
        }
    }
}
