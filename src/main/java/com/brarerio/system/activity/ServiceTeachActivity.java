/*
 * Shows a list of help articles fetched from the server and opens the tapped one in WebActivity.
 * The list is reloaded every time the screen resumes: onResume empties the shared list, refreshes
 * the adapter and starts the request. A successful response refills that same list and notifies
 * the adapter. An empty-state label is shown when the server returns no articles.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.HotProblemAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.infos.HotProblemInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTeachActivity extends BaseLingActivity {
    private HotProblemAdapter adapter;
    /**
     * The adapter is built over this list, so clearing it or adding to it, followed by
     * notifyDataSetChanged, updates the rows.
     */
    private ArrayList<HotProblemInfo> data = new ArrayList<>();
    ListView listView;
    private TextView tv_empty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_service);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        new UploadAnalysis().uploadAnalsysis(15,this);
        listView = (ListView) findViewById(R.id.listview_hot);
        adapter = new HotProblemAdapter(data, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes data directly; an item whose url is empty does nothing when
                // tapped.
                String url = data.get(position).getDeailUrl();
                String title = data.get(position).getTitle();
                // Always an empty string, passed as image_url.
                String imageUrl = "";
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId",data.get(position).getArticalId());
                    intent.setClass(ServiceTeachActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    public void onClickofTeach(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    /**
     * 获取帮助服务文章数据
     */
    private void getContentData() {
        // Only the category id is sent; unlike the other requests here, there is no token
        // parameter.
        OkHttpUtils.post().url(Constant.ARTICLE_DEATIL)
                .addParams("categoryId", "21")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Only code 0 touches the list; 403 may show the conflict dialog, and
                            // any other code leaves the list as onResume cleared it.
                            if (code.equals("403")) {
                                /**
                                 * 在其他设备有新的登录
                                 */
                                boolean isShow = HealthyApplication.getInstance().isShow();
                                if (!isShow) {
                                    ShowConfictDialog.showConflictDialog(ServiceTeachActivity.this);
                                }
                            } else if (code.equals("0")) {

                                JSONObject object = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = object.getJSONArray("list");
                                // Cleared again so that when two requests overlap, the later
                                // response replaces the list rather than adding duplicate entries.
                                data.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                    HotProblemInfo hotProblemInfo = new HotProblemInfo();
                                    String title = jsonObject2.getString("title");
                                    // Appends "&mobile=" and the saved phone to the article URL,
                                    // or a fixed default number when no phone is stored.
                                    String deatilUrl = jsonObject2.getString("url")+"&mobile="+HealthyApplication.getInstance().mShared.getString("phone","88888888888");
                                    String content = jsonObject2.getString("desc");
                                    String time = jsonObject2.getString("time");
                                    hotProblemInfo.setContent(content);
                                    hotProblemInfo.setArticalId(jsonObject2.getString("id"));
                                    hotProblemInfo.setTime(time);
                                    hotProblemInfo.setDeailUrl(deatilUrl);
                                    hotProblemInfo.setTitle(title);
                                    data.add(hotProblemInfo);
                                }
                                // The empty label is updated only here, so it keeps its last state
                                // after an error or a non-zero code.
                                if(data.size() == 0){
                                    tv_empty.setVisibility(View.VISIBLE);
                                }else{
                                    tv_empty.setVisibility(View.GONE);
                                }
                                if (adapter == null) {
                                    adapter = new HotProblemAdapter(data, ServiceTeachActivity.this);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error can stop the loop partway, so the adapter is refreshed
                            // to show whatever entries were added.
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start, after onCreate, so the first load happens here.
        data.clear();
        adapter.notifyDataSetChanged();
        getContentData();
    }
}
