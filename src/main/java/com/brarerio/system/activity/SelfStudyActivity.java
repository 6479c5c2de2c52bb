/*
 * Builds a self-study screen from three server feeds. It shows a paged list of knowledge articles
 * from category 2, a paged list of most-viewed articles from category 0, and a single featured
 * image taken from the first category 8 result. Each fetch is an OkHttp POST tagged with the
 * activity, and its JSON reply is checked for a string code. "403" opens a conflict dialog, and
 * "0" refills the list that the matching adapter already holds before notifying it. Item taps pass
 * url, image_url, title and articalId extras to a web screen. Refresh buttons step through pages
 * and wrap back to page 1 after the last one. initView must run before setOnClickListener, because
 * the listeners are attached to the adapters and popup built there.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.SelfAdapter;
import com.brarerio.system.adapter.SelfHotAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.DataInfo;
import com.brarerio.system.infos.HotArticleInfo;
import com.brarerio.system.infos.TeacherInfos;
import com.brarerio.system.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 自我学习
 *
 * */
public class SelfStudyActivity extends BaseLingActivity {
    /**
     * Popup inflated from item_popup; its confirm text starts UpdateInfoActivity and its cancel
     * text only dismisses it, and both dismiss the popup window afterwards.
     */
    private PopupWindowClass mPopup;
    private View parentView;
    private RecyclerView dataRecylerView;
    private SelfAdapter adapter;
    /**
     * The same list instance is handed to SelfAdapter, so responses clear and refill it in place
     * rather than replacing it; assigning a new list here would leave the adapter drawing the old
     * one.
     */
    private ArrayList<DataInfo> data1 = new ArrayList<DataInfo>();

    private SelfHotAdapter hotAdapter;
    private RecyclerView hotRecylerView;
    /**
     * Shared with SelfHotAdapter in the same way as data1, and indexed directly by click positions
     * from that adapter.
     */
    private ArrayList<HotArticleInfo> hotInfoList = new ArrayList<HotArticleInfo>();
    /**
     * Only element 0 is ever read: it supplies the featured image and the target of a tap on that
     * image.
     */
    private ArrayList<TeacherInfos> teachImgUrl = new ArrayList<TeacherInfos>(); // 老师文章路径和图片地址
    /**
     * One-based page number used by the refresh click; it wraps to 1 once it passes dataTotal.
     */
    private int dataPosition = 1; //  健康小知识当前页
    private int tvTotal;// 健康电视页数

    /**
     * Stays 0 until the first successful knowledge response, so an early refresh click moves to 2,
     * finds 2 > 0 and falls back to page 1.
     */
    private int dataTotal; // 健康小知识页数
    private int hotPosition = 1;    //  最常浏览信息当前页
    private int hotTotal;//  最常浏览信息页数
    private int techPosition = 1; // 健康电视当前页

    /**
     * Filled from the first featured entry's thumb, and handled by the teacherImage case in
     * onClickofSelf when tapped.
     */
    private ImageView tV_imageView; // 老年电视大图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_study);
        initView();
        setOnClickListener();
    }

    private void initView() {
        dataRecylerView = (RecyclerView) findViewById(R.id.dataRecy);
        tV_imageView = (ImageView) findViewById(R.id.teacherImage);
        hotRecylerView = (RecyclerView) findViewById(R.id.hotRecylerView);
        dataRecylerView.setLayoutManager(new LinearLayoutManager(this));  // 健康小知识
        hotRecylerView.setLayoutManager(new LinearLayoutManager(this)); // 最常浏览
        parentView = getLayoutInflater().inflate(R.layout.activity_self_study, null);
        View popView = getLayoutInflater().inflate(R.layout.item_popup, null);
        // The popup's two text views are stored on PopupWindowClass fields so setOnClickListener
        // can reach them later.
        mPopup = new PopupWindowClass(this, popView);
        mPopup.text_sure = (TextView) popView.findViewById(R.id.tv_popOK);
        mPopup.text_cancel = (TextView) popView.findViewById(R.id.tv_popCancle);

        // Adapters are created and attached before any request is sent, so the callbacks normally
        // take their notifyDataSetChanged branch, and setOnClickListener can dereference both
        // adapters.
        adapter = new SelfAdapter(this, data1);
        hotAdapter = new SelfHotAdapter(this,hotInfoList);
        hotRecylerView.setAdapter(hotAdapter);
        dataRecylerView.setAdapter(adapter);
        // Arguments are category, page and page size, so each list shows three articles per page;
        // the featured request sends no page size.
        getDataInfo(2, 1, 3);
        getDataHot(0,1,3);
        getDataTeacher(8,1);
    }
    //设置最常浏览信息
    private void getDataHot(int id, int page, int pageSize) {
        // Fetches one page of category-0 articles; id, page and pageSize are sent as strings
        // because addParams takes string values.
        OkHttpUtils.post().url(Constant.ARTICLE_HOT)
                .tag(this)
                .addParams("categoryId", id + "")
                .addParams("pageNo", page + "")
                .addParams("pageSize", pageSize + "")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // The code is read as a string and compared textually; a reply without
                            // a code key throws JSONException and falls to the catch below.
                            String code = jsonObject.getString("code");
                            if (code.equals("403")) {
                                //showConflictDialog
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(SelfStudyActivity.this);
                                }

                            } else if (code.equals("0")) {
                                JSONObject jsObject = jsonObject.getJSONObject("data");
                                // The page count is refreshed on every successful reply, so the
                                // wrap in onClickofSelf always uses the latest total.
                                hotTotal = Integer.parseInt(jsObject.getString("totalPage"));
                                JSONArray jsonArray = jsObject.getJSONArray("list");
                                // Clearing first makes each reply replace the shown page rather
                                // than extend it, e.g. page 2's three items take the place of page
                                // 1's three.
                                hotInfoList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    HotArticleInfo articleInfo = new HotArticleInfo();
                                    String title = object.getString("title");
                                    String coment = object.getString("commentCounts");
                                    String favorite = object.getString("favorites");
                                    String seeNum = object.getString("pageviews");
                                    String time = object.getString("time");
                                    // The server url gets "&mobile=" plus the stored phone, or a
                                    // fixed default when no phone is stored; joining with '&'
                                    // assumes the base url already carries a query string.
                                    String deatilUrl = object.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                                    articleInfo.setSeeNum(seeNum);
                                    articleInfo.setArticalId(object.getString("id"));// 文章Id
                                    articleInfo.setCommentNum(coment);
                                    articleInfo.setHeadTime(time);
                                    articleInfo.setLargeTitle(title);
                                    articleInfo.setZanNum(favorite);
                                    articleInfo.setDetailUrl(deatilUrl);
                                    hotInfoList.add(articleInfo);
                                }
                                // Because initView already built hotAdapter, this branch normally
                                // just notifies it; the null path exists only for a callback
                                // arriving without an adapter.
                                if (hotAdapter == null) {
                                    hotAdapter = new SelfHotAdapter(SelfStudyActivity.this, hotInfoList);
                                    hotRecylerView.setAdapter(hotAdapter);
                                } else {
                                    hotAdapter.notifyDataSetChanged();
                                }

                            }

                        } catch (JSONException e) {
                            // A missing key or wrong type stops parsing part way: items added
                            // before the failure stay in the list, but the adapter is not notified
                            // of them.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getDataTeacher(int id, int page) {
        // Uses the same endpoint as the most-viewed list, but with category 8 and no pageSize, so
        // the server's own page size decides how many entries arrive.
        OkHttpUtils.post().url(Constant.ARTICLE_HOT)
                .tag(this)
                .addParams("categoryId", id + "")
                .addParams("pageNo", page + "")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("403")) {
                                //showConflictDialog
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(SelfStudyActivity.this);
                                }

                            } else if (code.equals("0")) {
                                JSONObject jsObject = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsObject.getJSONArray("list");
                                // Cleared before refilling, so index 0 always belongs to the
                                // newest reply, not an older one.
                                teachImgUrl.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    String imgUrl = object.getString("thumb");
                                    String deatilUrl = object.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                                    String title = object.getString("title");
                                    String articalId = object.getString("id");
                                    // Constructor arguments are detail url, image url, article id
                                    // and title in that order; onClickofSelf reads them back
                                    // through the matching getters.
                                    teachImgUrl.add(new TeacherInfos(deatilUrl,imgUrl,articalId,title));

                                }
                                // Guards get(0): with an empty list nothing is loaded and the
                                // image view keeps whatever it showed before.
                                if (teachImgUrl.size()>0){
                                    //老人电视
                                    HealthyApplication.getInstance().displayImage(teachImgUrl.get(0).getImageUrl(),tV_imageView, R.mipmap.default_image);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 获得 健康小知识
    private void getDataInfo(int id, int page, int pageSize) {
        // Same request and parse shape as getDataHot, but against ARTICLE_DEATIL, and it fills
        // data1 and dataTotal instead.
        OkHttpUtils.post().url(Constant.ARTICLE_DEATIL)
                .tag(this)
                .addParams("categoryId", id + "")
                .addParams("pageNo", page + "")
                .addParams("pageSize", pageSize + "")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("403")) {
                                //showConflictDialog
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(SelfStudyActivity.this);
                                }

                            } else if (code.equals("0")) {
                                JSONObject jsObject = jsonObject.getJSONObject("data");
                                dataTotal = Integer.parseInt(jsObject.getString("totalPage"));
                                JSONArray jsonArray = jsObject.getJSONArray("list");
                                // Replaces the displayed page in place, keeping the list instance
                                // that adapter was built with.
                                data1.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    DataInfo dataInfo = new DataInfo();
                                    dataInfo.setArticalId(object.getString("id"));
                                    String title = object.getString("title");
                                    String coment = object.getString("commentCounts");
                                    String favorite = object.getString("favorites");
                                    String seeNum = object.getString("pageviews");
                                    String time = object.getString("time");
                                    String deatilUrl = object.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                                    dataInfo.setSeeNum(seeNum);
                                    dataInfo.setCommentNum(coment);
                                    dataInfo.setHeadTime(time);
                                    dataInfo.setLargeTitle(title);
                                    dataInfo.setZanNum(favorite);
                                    dataInfo.setDetailUrl(deatilUrl);
                                    data1.add(dataInfo);
                                }
                                // On the normal path initView has already set the layout manager
                                // and adapter, so only the notify branch runs.
                                if (adapter == null) {
                                    adapter = new SelfAdapter(SelfStudyActivity.this, data1);
                                    dataRecylerView.setLayoutManager(new LinearLayoutManager(SelfStudyActivity.this));
                                    dataRecylerView.setAdapter(adapter);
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
     * Must run after initView, since it dereferences mPopup, hotAdapter and adapter, which would
     * all still be null before then.
     */
    private void setOnClickListener() {
        mPopup.text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.popupWindow.dismiss();
            }
        });
        mPopup.text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UpdateInfoActivity.class);
                mPopup.popupWindow.dismiss();
            }
        });

        // The position from the adapter indexes hotInfoList directly, which works only because the
        // adapter was built on that very list.
        hotAdapter.setOnItemClickListener(new SelfHotAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                String url = hotInfoList.get(position).getDetailUrl();
                String title = hotInfoList.get(position).getLargeTitle();
                // List items pass an empty image_url; only the featured tap sends a real image
                // address.
                String imageUrl = "";
                // Items whose detail url is empty open nothing; the tap is silently ignored.
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", hotInfoList.get(position).getArticalId());
                    intent.setClass(SelfStudyActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Mirrors the most-viewed handler but reads from data1, the list bound to SelfAdapter.
        adapter.setOnItemClickListener(new SelfAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                String url = data1.get(position).getDetailUrl();
                String title = data1.get(position).getLargeTitle();
                String imageUrl = "";
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", data1.get(position).getArticalId());
                    intent.setClass(SelfStudyActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Its public void (View) signature is the form the android:onClick layout attribute calls, and
     * it dispatches on the clicked view's id.
     */
    public void onClickofSelf(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.img_publish: //发表文章
                // isTourist defaults to true and isApproved to false, so with no stored values the
                // user is treated as logged out; a logged-in but unapproved user gets the
                // not-verified toast.
                if (HealthyApplication.getInstance().mShared.getBoolean("isTourist", true)) {
                    ToastLing.showTime(this,"您还未登录",13);
                } else {
                    if (HealthyApplication.getInstance().mShared.getBoolean("isApproved",false))  {
                        startActivity(PublishArticalActivity.class);
                    }else {
                        ToastLing.showTime(this, "您还未认证", 13);
                    }

                }
                break;
            case R.id.linear_data: // 健康小知识
                startActivity(KnowledgeActivity.class);
                break;
            case R.id.linear_problem:
                startActivity(UsefullProblemActivity.class);
                break;
            case R.id.linear_test:  // 智能检测
                ToastLing.showTime(this,"近期将开放",15);
                break;
            case R.id.linear_teach:  // 老年电视
                startActivity(OldTvContentActivity.class);
                break;
            // Worked example: with dataTotal 4, successive clicks request pages 2, 3 and 4; the
            // next click raises dataPosition to 5, which exceeds 4, so it resets to 1 and page 1
            // is requested again.
            case R.id.relay_refresh1: { // 健康小知识翻页
                int total = dataTotal;
                dataPosition++;
                if (dataPosition <= total) {
                    getDataInfo(2, dataPosition, 3);
                } else {
                    dataPosition = 1;
                    getDataInfo(2, dataPosition, 3);
                }
            }
                break;
            case R.id.teacherImage:   // 老年电视
                // Nothing happens until a featured reply has filled the list; after that the tap
                // opens WebViewVideo with an empty title and the entry's image and id.
                if (teachImgUrl.size() > 0) {
                    Intent intent = new Intent();
                    String url = teachImgUrl.get(0).getDeatalUrl();
                    String title = "";
                    String imageUrl = teachImgUrl.get(0).getImageUrl();
                    String articalId = teachImgUrl.get(0).getArticalId();
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", articalId);
                        intent.setClass(SelfStudyActivity.this, WebViewVideo.class);
                        startActivity(intent);
                    }
                }
                break;
            // Same wrap rule as the knowledge list, driven by hotPosition and hotTotal, always for
            // category 0 with three items per page.
            case R.id.relay_refresh3: { // 最常浏览翻页
                int total = hotTotal;
                hotPosition++;
                if (hotPosition <= total) {
                    getDataHot(0, hotPosition, 3);
                } else {
                    hotPosition = 1;
                    getDataHot(0, hotPosition, 3);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so on first display each list is requested twice; each
        // response clears its list before refilling, so entries are not doubled. The page counters
        // are reset here to match the reloaded first page, so the next refresh click moves to page 2.
        dataPosition = 1;
        hotPosition = 1;
        getDataInfo(2, 1, 3);
        getDataHot(0, 1, 3);
        // The featured request has no page counter, so it always asks for page 1 and shows that
        // page's first entry.
        getDataTeacher(8,1);
    }
}
