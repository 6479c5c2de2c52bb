/*
 * Shows a paged list of medical-check news from category 31 of the article endpoint, parsing each
 * JSON reply by hand into HeadListInfo rows. Each reply is first collected in
 * headListInfoArrayList2. It is then appended to headListInfoArrayList, the list the adapter
 * renders, or replaces that list when the reply is for page 1. Refresh, load-more and onResume
 * call getContentData under the same page and totlaPage rules. Tapping a row opens WebActivity
 * with the row's detail URL, image, title and article id.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.HeaderListAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.HeadListInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.widget.pulltolistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*  医检资讯
* */
public class MedicalNewsActivity extends BaseLingActivity {
    private XListView xlistView;
    /**
     * Displayed list. The adapter holds this exact reference, so it is changed only in place.
     */
    private ArrayList<HeadListInfo> headListInfoArrayList = new ArrayList<>();
    /**
     * Rows parsed from a single reply; it is cleared at the start of each parse and then copied
     * into the displayed list.
     */
    private ArrayList<HeadListInfo> headListInfoArrayList2 = new ArrayList<>();
    private HeaderListAdapter adapter;
    private int totlaPage;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_news);
        xlistView = (XListView) findViewById(R.id.listview);
        xlistView.setRefreshTime("2000");
        xlistView.setPullRefreshEnable(true);
        xlistView.setPullLoadEnable(true);
        // The adapter is bound to the still-empty list here; later replies fill that list and call
        // notifyDataSetChanged.
        adapter = new HeaderListAdapter(headListInfoArrayList, MedicalNewsActivity.this);
        xlistView.setAdapter(adapter);
        setonclicklistener();
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicalNewsActivity.this.finish();
            }
        });
    }

    private void getContentData(int categoryId, final int page) {
        OkHttpUtils
                .post()
                .url(Constant.ARTICLE_DEATIL)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("categoryId", categoryId + "")
                .addParams("pageNo", page + "")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString turns a numeric code into text, so the "403" and "0"
                            // string comparisons work for both forms.
                            String code = jsonObject.getString("code");
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(MedicalNewsActivity.this);
                                }

                            } else if (code.equals("0")) {
                                // If any required key is missing (data, totalPage, list, or an
                                // item's url, id, title, desc, thumb, pageviews, commentCounts,
                                // pictures), JSONException skips the append, so the displayed list
                                // is left unchanged.
                                JSONObject jsONObject = jsonObject.getJSONObject("data");
                                totlaPage = jsONObject.getInt("totalPage");
                                JSONArray jsonArray = jsONObject.getJSONArray("list");
                                headListInfoArrayList2.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject vs = (JSONObject) jsonArray.get(i);
                                    HeadListInfo vsInfo = new HeadListInfo();
                                    // The detail URL gets "&mobile=" plus the saved phone, or the
                                    // fixed default string when no phone is saved.
                                    vsInfo.setDetailUrl(vs.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                    vsInfo.setArticalId(vs.getString("id"));
                                    vsInfo.setTitle(vs.getString("title"));
                                    vsInfo.setContent(vs.getString("desc"));
                                    vsInfo.setImageUrl(vs.getString("thumb"));
                                    // readNum is display text that joins the view count and the
                                    // comment count.
                                    vsInfo.setReadNum(vs.getString("pageviews") + "    查看       " + vs.getString("commentCounts") + "   评论");
                                    ArrayList<String> list = new ArrayList<String>();
                                    JSONArray array = vs.getJSONArray("pictures");
                                    for (int j = 0; j < array.length(); j++) {
                                        list.add((String) array.get(j));
                                    }
                                    // The first picture overrides thumb. Example: pictures [a, b]
                                    // gives image a; an empty array keeps thumb.
                                    if (list.size() > 0) {
                                        vsInfo.setImageUrl(list.get(0));
                                    }
                                    vsInfo.setImgList(list);
                                    headListInfoArrayList2.add(vsInfo);
                                }
                                // A page-1 reply clears the displayed list first; later pages are
                                // appended after the existing rows.
                                if (page == 1) {
                                    headListInfoArrayList.clear();
                                }
                                headListInfoArrayList.addAll(headListInfoArrayList.size(), headListInfoArrayList2);
                                // page is recorded only after the rows are added, so the next
                                // load-more asks for the page that follows.
                                MedicalNewsActivity.this.page = page;

                                if (adapter == null) {
                                    adapter = new HeaderListAdapter(headListInfoArrayList, MedicalNewsActivity.this);
                                    xlistView.setAdapter(adapter);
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

    private void setonclicklistener() {
        xlistView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page was set to 1 before the 1500 ms delay, so refresh requests the
                        // first page; stopRefresh runs as soon as the request is issued.
                        getContentData(31, page);
                        xlistView.stopRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 1 with totlaPage 2 requests page 2; once page reaches
                        // totlaPage, only the footer is stopped.
                        if (page < totlaPage) {
                            getContentData(31, page + 1);
                        }
                        xlistView.stopLoadMore();
                    }
                }, 1500);
            }
        });
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent();
                    // Position 1 maps to index 0 of the displayed list. An out-of-range position
                    // throws IndexOutOfBoundsException, which is caught below, and a row with an
                    // empty URL opens nothing.
                    String url = headListInfoArrayList.get(position - 1).getDetailUrl();

                    String title = headListInfoArrayList.get(position - 1).getTitle();
                    String imageUrl = headListInfoArrayList.get(position - 1).getImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", url);
                        intent.putExtra("image_url", imageUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("articalId", headListInfoArrayList.get(position - 1).getArticalId());
                        intent.setClass(MedicalNewsActivity.this, WebActivity.class);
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
        // The first page is reloaded each time the screen comes to the foreground, including the
        // first start after onCreate.
        page = 1;
        getContentData(31, 1);
    }
}
