/*
 * Shows a paged list of articles from category 28, fetched ten at a time, with pull-to-refresh and
 * pull-to-load-more through XRefreshView. getAdavanceInfo is the only fetch path: onResume and
 * refresh ask for page 1, and load-more asks for the next page while pages remain. Each successful
 * response rebuilds starDocData with just that page and appends it to starDoctorData1, which is
 * cleared first for page 1. starDoctorData1 is the list the adapter shows and item clicks read.
 * Tapping an item opens WebActivity with its URL, title, image and article id.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.StarDoctorAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.StarDoctorInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarDocturActivity extends BaseLingActivity {
    private ListView mListView;
    /**
     * Every loaded page in display order; backs the adapter once the first response arrives and is
     * indexed by item position on click.
     */
    private ArrayList<StarDoctorInfo> starDoctorData1 = new ArrayList<>();
    /**
     * Holds only the most recently fetched page; cleared at the start of each successful parse.
     */
    private ArrayList<StarDoctorInfo> starDocData = new ArrayList<>();
    /**
     * Null until the first successful response creates it over starDoctorData1; later responses
     * only notify it.
     */
    private StarDoctorAdapter adapter;
    /**
     * Page count from the last response; together with page, it limits load-more.
     */
    private int totalPage = 1;
    /**
     * Last page loaded successfully, updated in the response handler rather than when a request is
     * sent.
     */
    private int page = 1;
    private XRefreshView refreshView;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_doctur);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarDocturActivity.this.finish();
            }
        });
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        mListView = (ListView) findViewById(R.id.listviewa);
        refreshView = (XRefreshView) findViewById(R.id.refreshView);
        // Pull-to-refresh and pull-up load-more are both enabled, but neither fires on its own;
        // the first data comes from onResume.
        refreshView.setAutoRefresh(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(false);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPinnedTime(1100);
        // Placeholder adapter over the still empty starDocData, replaced by the first successful
        // response.
        mListView.setAdapter(new StarDoctorAdapter(starDocData, this));
        setOnClickListener();

    }

    private void setOnClickListener() {
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onRefresh() {
                // After a 1500 ms delay the list restarts at page 1; stopRefresh runs right after
                // the request is sent, not when the response arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getAdavanceInfo(1);
                        refreshView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the next page only while more remain. With totalPage 3, page 2
                        // fetches page 3, while page 3 fetches nothing but still closes the
                        // footer.
                        if (page < totalPage) {
                            getAdavanceInfo(page + 1);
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

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes starDoctorData1, the accumulated list the adapter shows.
                String url = starDoctorData1.get(position).getDetailUrl();
                String title = starDoctorData1.get(position).getTitle();
                String imageUrl = starDoctorData1.get(position).getImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", starDoctorData1.get(position).getArticalId());
                    intent.setClass(StarDocturActivity.this, WebActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads from page 1, and that response clears the accumulated
        // list.
        page = 1;
        getAdavanceInfo(1);
    }

    /**
     * Requests one page of category 28 with pageSize 10. Code "403" shows the conflict dialog
     * unless the application reports one is already shown. Code "0" parses the page, while other
     * codes and JSON errors leave the displayed list unchanged.
     */
    public void getAdavanceInfo(final int page) {

        OkHttpUtils.post().url(Constant.ARTICLE_DEATIL)
                .addParams("categoryId", "28")
                .addParams("pageNo", page + "")
                .addParams("pageSize", "10").build().execute
                (new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("403")) {
                                //判断是否有其他用户登录
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog
                                            (StarDocturActivity.this);
                                }
                            } else if (code.equals("0")) {
                                JSONObject jsObject = jsonObject.getJSONObject("data");
                                // totalPage arrives as a string and is parsed on each response, so
                                // a later response can change the load-more limit.
                                totalPage = Integer.parseInt(jsObject.getString("totalPage"));
                                JSONArray jsonArray1 = jsObject.getJSONArray("list");
                                starDocData.clear();
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray1.get(i);
                                    StarDoctorInfo doctorInfo = new StarDoctorInfo();
                                    String title = object.getString("title");
                                    String content = object.getString("author_company");
                                    String coment = object.getString("commentCounts");
                                    String favorite = object.getString("favorites");
                                    String seeNum = object.getString("pageviews");
                                    String imgUrl = object.getString("thumb2");
                                    long time = object.getLong("time");
                                    String articalId = object.getString("id");
                                    // The detail URL gets the stored phone appended as a mobile
                                    // parameter, falling back to a fixed default when no phone is
                                    // stored.
                                    String deatilUrl = object.getString("url") + "&mobile=" +
                                            HealthyApplication.getInstance()
                                                    .mShared.getString("phone", "88888888888");
                                    doctorInfo.setArticalId(articalId);
                                    doctorInfo.setRedNum(seeNum);
                                    doctorInfo.setCommentNum(coment);
                                    doctorInfo.setTv_content(content);
                                    // The epoch time is formatted by TimeUtils.setMonth_day_HM
                                    // into the header time shown for the item.
                                    doctorInfo.setHeadTime(TimeUtils.setMonth_day_HM(time));
                                    doctorInfo.setTitle(title);
                                    doctorInfo.setFavoriteNum(favorite);
                                    doctorInfo.setDetailUrl(deatilUrl);
                                    doctorInfo.setImageUrl(imgUrl);
                                    starDocData.add(doctorInfo);
                                }
                                // Page 1 replaces the accumulated list. For example, when pages 1
                                // and 2 hold 20 items, a refresh leaves only page 1's 10, while
                                // loading page 2 after page 1 gives 20.
                                if (page == 1) {
                                    starDoctorData1.clear();
                                }
                                starDoctorData1.addAll(starDoctorData1.size(), starDocData);
                                // The parameter shadows the field, so the qualified name stores
                                // the page just loaded.
                                StarDocturActivity.this.page = page;
                                // The empty state follows the accumulated list, not the last page
                                // fetched.
                                if (starDoctorData1.size() != 0) {
                                    tv_empty.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                } else {
                                    tv_empty.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                                // The first successful response swaps the placeholder for an
                                // adapter over starDoctorData1.
                                if (adapter == null) {
                                    adapter = new StarDoctorAdapter(starDoctorData1,
                                            StarDocturActivity.this);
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
}
