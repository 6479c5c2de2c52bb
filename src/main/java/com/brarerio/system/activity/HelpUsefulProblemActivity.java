/*
 * Lists the articles of category "19" from the article endpoint and opens the tapped one in
 * WebActivity. onCreate binds the adapter to the data list and reports screen 13 through
 * UploadAnalysis. Each onResume empties the list and fetches again; the response callback refills
 * the same list and notifies the adapter. A response code of "403" shows the conflict dialog
 * unless HealthyApplication.isShow() returns true, and a code of "0" carries the articles.
 * tv_empty is set visible only when a "0" reply parses to no items.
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

/**
 * 文件描述：有用的资料
 *
 */

public class HelpUsefulProblemActivity extends BaseLingActivity {
    ListView listView;
    /**
     * Shared by the adapter, the click handler and the response callback; it is cleared and
     * refilled in place, never reassigned.
     */
    private ArrayList<HotProblemInfo> data;
    private HotProblemAdapter adapter;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpuseful_problem);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        listView = (ListView) findViewById(R.id.listview_hot);
        data = new ArrayList<>();
        adapter = new HotProblemAdapter(data, HelpUsefulProblemActivity.this);
        listView.setAdapter(adapter);
        UploadAnalysis analysis = new UploadAnalysis();
        // Runs once per onCreate, not on every resume.
        analysis.uploadAnalsysis(13, this);//上传打开的界面：

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes data directly, with no offset.
                String url = data.get(position).getDeailUrl();
                String title = data.get(position).getTitle();
                // No image is sent; WebActivity receives an empty image_url extra.
                String imageUrl ="";
                // Items whose detail url is empty are not opened.
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId",data.get(position).getArticalId());
                    intent.setClass(HelpUsefulProblemActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });

    }
    /**
     * 设置控件的点击事件
     *
     * @param view
     */
    public void onClickofHelp(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    private void getContentData() {
        // Posts only the category id, with no token and no page number.
        OkHttpUtils
                .post()
                .url(Constant.ARTICLE_DEATIL)
                .addParams("categoryId", "19")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If "code" is missing, getString throws and control goes to the catch
                            // block.
                            String code = jsonObject.getString("code");
                            if (code.equals("403")){
                                if ( !HealthyApplication.getInstance().isShow()){
                                    ShowConfictDialog.showConflictDialog(HelpUsefulProblemActivity.this);
                                }
                            }else if (code.equals("0")) {
                                // The list is cleared only on a "0" reply, so a "403" or any other
                                // code leaves it as onResume left it, which is empty.
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                                data.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getString throws if any field is missing. That ends the loop
                                    // with the earlier items kept, and skips the empty-view step
                                    // below; the catch block still notifies the adapter.
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    HotProblemInfo info = new HotProblemInfo();
                                    String title = object.getString("title");
                                    // Appends "&mobile=" and the saved phone, or the fallback when
                                    // none is saved, to the server url; a url ending in "?id=5"
                                    // becomes "?id=5&mobile=" followed by the number.
                                    String deatilUrl = object.getString("url") + "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                                    String content = object.getString("desc");
                                    String time = object.getString("time");
                                    info.setContent(content);
                                    info.setTime(time);
                                    info.setDeailUrl(deatilUrl);
                                    info.setTitle(title);
                                    info.setArticalId(object.getString("id"));
                                    data.add(info);
                                }
                                if (data.size() == 0) {
                                    tv_empty.setVisibility(View.VISIBLE);
                                } else {
                                    tv_empty.setVisibility(View.GONE);
                                }
                                // The adapter is created in onCreate, so this branch normally only
                                // notifies it.
                                if (adapter == null) {
                                    adapter = new HotProblemAdapter(data, HelpUsefulProblemActivity.this);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The adapter is notified even after a parse error, so the list view
                            // shows whatever items data holds at that point.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before fetching, and the adapter is notified of the cleared list.
        data.clear();
        adapter.notifyDataSetChanged();
        // Runs on every resume, including the first after onCreate, so coming back from
        // WebActivity reloads the articles.
        getContentData();//获取数据:
    }
}
