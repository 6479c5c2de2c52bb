/*
 * Searches articles by title, lists the matches and opens a tapped one in WebActivity. onCreate
 * binds the views, sets a SearchAdapter over the shared data list and installs the row click
 * listener. onClickpfSearch serves three views: back closes the screen, search posts the trimmed
 * text and rebuilds data from the response, and cancel clears the input. The click listener reads
 * data by position, so it relies on the adapter and the listener sharing the same list.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.SearchAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.SearchInfo;
import com.brarerio.system.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseLingActivity{
    private EditText etv_content;
    private ListView listView;
    /**
     * tv_empty and tv_result are both looked up from R.id.tv_result, so they refer to the same
     * view. tv_empty is the one shown or hidden by the results.
     */
    private TextView tv_empty;
    private String content;
    private TextView tv_result;
    /**
     * Shared with the adapter and read by position in the click listener, so it is cleared and
     * refilled in place.
     */
    ArrayList<SearchInfo> data = new ArrayList<>();
    ArrayList<SearchInfo> data2 = new ArrayList<>();
    SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        listView = (ListView) findViewById(R.id.listview);
        tv_empty = (TextView) findViewById(R.id.tv_result);
        etv_content = (EditText) findViewById(R.id.etv_content);
        tv_result = (TextView) findViewById(R.id.tv_result);
        new UploadAnalysis().uploadAnalsysis(1,this);

        adapter = new SearchAdapter(this,data);
        listView.setAdapter(adapter);

        setOnClickListener();
    }

    private void setOnClickListener(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly, the same list the adapter renders. image_url
                // is always passed empty, while url, title and articalId come from the tapped row.
                String title = data.get(position).getLargeTitle();
                String imageUrl = "";
                Intent intent = new Intent();
                intent.putExtra("url",data.get(position).getDetailUrl());
                intent.putExtra("image_url", imageUrl);
                intent.putExtra("title",title);
                intent.putExtra("articalId",data.get(position).getArticalId());
                intent.setClass(SearchActivity.this,WebActivity.class);
                startActivity(intent);
            }
        });
    }

    //点击搜索事件
    public void onClickpfSearch(View view){
        // One handler serves three views, and the view id picks back, search or clear.
        int viewID = view.getId();
        switch (viewID){
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_search:
                content = etv_content.getText().toString().trim();
                // Empty or whitespace-only input shows a toast and sends no request.
                if (TextUtils.isEmpty(content)) {
                    ToastLing.showTime(this,"请输入内容",10);
                    return;
                }
                OkHttpUtils
                        .post()
                        .url(Constant.SEARCH_ARTICLE)
                        .tag(this)
                        .addParams("title",content)
                        .build()
                        .execute(new MyStringCallback(this){
                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("code");
                                    // Only code 0 replaces the results. Any other code leaves the
                                    // previous list and the empty label as they were.
                                    if (code.equals("0")) {
                                        JSONObject jsObject = jsonObject.getJSONObject("data");
                                        JSONArray jsonArray = jsObject.getJSONArray("list");
                                        // The list is cleared before the loop, so a JSONException
                                        // part way through leaves only the rows parsed so far. The
                                        // catch then refreshes the adapter so those rows are
                                        // shown.
                                        data.clear();
                                        for (int i = 0; i < jsonArray.length();i++) {
                                            JSONObject object = (JSONObject) jsonArray.get(i);
                                            SearchInfo searchInfo = new SearchInfo();
                                            String title = object.getString("title");
                                            String content = object.getString("desc");
                                            String coment = object.getString("commentCounts");
                                            String favorite = object.getString("favorites");
                                            String seeNum = object.getString("pageviews");
                                            String time = object.getString("time");
                                            // The saved phone number is joined onto the article
                                            // url with '&', and a fixed default is used when none
                                            // is saved.
                                            String deatilUrl = object.getString("url")+"&mobile="
                                                    + HealthyApplication.getInstance().mShared.getString("phone","88888888888");
                                            searchInfo.setSeeNum(seeNum);
                                            searchInfo.setCommentNum(coment);
                                            searchInfo.setTv_content(content);
                                            // time is parsed as a long and formatted by
                                            // TimeUtils.setYearMonDay. SearchTypeInfoActivity
                                            // keeps the raw text instead.
                                            searchInfo.setHeadTime(TimeUtils.setYearMonDay(Long.parseLong(time)));
                                            searchInfo.setLargeTitle(title);
                                            searchInfo.setZanNum(favorite);
                                            searchInfo.setDetailUrl(deatilUrl);
                                            searchInfo.setArticalId(object.getString("id"));
                                            data.add(searchInfo);
                                        }
                                        // The empty label appears when the search returned no
                                        // rows. For example, an empty list array gives size 0 and
                                        // VISIBLE.
                                        if (data.size() != 0) {
                                            tv_empty.setVisibility(View.GONE);
                                        } else {
                                            tv_empty.setVisibility(View.VISIBLE);
                                        }
                                        if (adapter == null) {
                                            adapter = new SearchAdapter(SearchActivity.this,data);
                                            listView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                break;
            case R.id.img_cancle:
                // Clears only the input; the shown results stay until the next search.
                etv_content.setText("");
                break;
        }
    }
}
