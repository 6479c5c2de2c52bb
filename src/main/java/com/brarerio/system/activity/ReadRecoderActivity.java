/*
 * Shows the user's read records as a paged list and opens a tapped record in WebActivity. getData
 * posts the stored token and a page number. Its callback parses the items into dataList2, then
 * replaces dataList (page 1) or appends to it, and records the loaded page in the page field. The
 * adapter shares dataList, so it is only notified, never given a new list. Pull-to-refresh reloads
 * page 1, and load-more asks for page + 1 only while that does not exceed totalPage. onCreate and
 * onResume both request page 1, so opening the screen sends two page-1 requests.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.ReadRecoderAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.ReadRecordInfos;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.TimeUtils;
import com.brarerio.system.widget.HelpListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadRecoderActivity extends BaseLingActivity {
    private HelpListView recyclerView;
    private ReadRecoderAdapter adapter;
    private ImageView empty_image;
    /**
     * Last page loaded; reset to 1 on refresh and on resume.
     */
    private int page=1;
    /**
     * Page count from the last response whose code was "0". It starts at 0, so load-more asks for
     * nothing until a page has arrived.
     */
    private int totalPage;

    /**
     * Backing list shared with the adapter and indexed directly by item position in the click
     * handler.
     */
    private ArrayList<ReadRecordInfos> dataList = new ArrayList<>();
    /**
     * Holds one response's items; it is cleared before each parse and then copied onto dataList.
     */
    private ArrayList<ReadRecordInfos> dataList2 = new ArrayList<>();
    private ProgressDialogUtils progressDialogUtils;
    private XRefreshView xRefreshView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_recoder);
        progressDialogUtils=new ProgressDialogUtils(this);
        xRefreshView = (XRefreshView) findViewById(R.id.refershView);
        // Both pull gestures are enabled but neither starts on its own; the listener set in
        // setOnClickListener handles both.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(1100);
        recyclerView = (HelpListView) findViewById(R.id.recyclerView);
        adapter=new ReadRecoderAdapter(dataList,this);
        recyclerView.setAdapter(adapter);
        // First load. onResume requests page 1 again right after, and that response replaces this
        // one's rows.
        getData(1);
        setOnClickListener();

    }

    private void setOnClickListener() {
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url="";
                // A record with an empty detail url is ignored, so tapping it opens nothing.
                url = dataList.get(position).getDetailUrl();//详情界面地址

                        Intent intent = new Intent();
                        // Always empty, so WebActivity always receives an empty image_url extra.
                        String imageUrl = "";//图片地址
                        String title = dataList.get(position).getTitle();//标题
                        if (!TextUtils.isEmpty(url)) {
                            intent.putExtra("url", url);
                            intent.putExtra("image_url", imageUrl);
                            intent.putExtra("title", title);
                            intent.putExtra("articalId",dataList.get(position).getArticalId());

                            intent.setClass(ReadRecoderActivity.this, WebActivity.class);
                            startActivity(intent);
                        }

            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {


            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                // page is reset before the response arrives, so a load-more during the refresh
                // asks for page 2.
                page = 1;
                getData(1);

                // The header closes after a fixed 1200 ms, whether or not the response has
                // arrived.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();


                    }
                },1200);

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page advances only when the next page's response arrives, so past
                        // totalPage further pulls fetch nothing until a refresh or resume.
                        //加载更多，但是要注意，加载到最后一条
                        if (page + 1 <=totalPage) {
                            getData(page + 1);

                        }
                        // The footer closes whether or not a request was sent, and before any
                        // response arrives.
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

    /**
     * The page parameter shadows the field, so the callback sees the number that was requested,
     * not the current field value.
     */
    public void getData(final int page) {
        OkHttpUtils.post().url(Constant.GETREADRECORD)
                .addHeader("accept","application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                .addParams("pageNo",page+"")
                .build().execute(new MyStringCallback(this){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                progressDialogUtils.dismissDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                   String code=jsonObject.getString("code");
                    // A "403" code shows the conflict dialog unless HealthyApplication.isShow()
                    // returns true. Codes other than "403" and "0" change nothing.
                    if (code.equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(ReadRecoderActivity.this);
                        }

                    }else if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // totalPage arrives as a string and is parsed to an int.
                        totalPage = Integer.parseInt(data.getString("totalPage"));
                        JSONArray jsonArray = data.getJSONArray("list");
                        dataList2.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ReadRecordInfos infos = new ReadRecordInfos();
                            JSONObject info = (JSONObject) jsonArray.get(i);
                            long time = info.getLong("createTime");
                            String title = info.getString("title");
                            String content = info.getString("desc");
                            String detailUrl = info.getString("url");
                            String articalId = info.getString("id");

                            infos.setContent(content);
                            infos.setTime(TimeUtils.setYearMonDay(time));
                            infos.setTitle(title);
                            infos.setDetailUrl(detailUrl);
                            infos.setArticalId(articalId);
                            dataList2.add(infos);
                        }
                        // Page 1 replaces the list and any other page appends. For example, page 2
                        // with 10 items after a 10-item page 1 gives 20 rows.
                        if (page == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(dataList.size(), dataList2);
                        // Only a successful response moves page forward, so a failed load-more
                        // leaves page unchanged and the next pull asks for the same page again.
                        ReadRecoderActivity.this.page = page;
                        // adapter is set in onCreate, so the else branch is the usual path.
                        if (adapter == null) {
                            adapter = new ReadRecoderAdapter(dataList, ReadRecoderActivity.this);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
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
    public void finishReady(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen drops any appended pages and shows page 1 again.
        page=1;
        getData(1);
    }
}
