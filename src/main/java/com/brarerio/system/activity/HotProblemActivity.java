/*
 * Shows the articles of category "18" from the article endpoint as a list and opens the tapped one
 * in WebActivity. onCreate wires the adapter to the data list and reports screen 12 through
 * UploadAnalysis. Each onResume empties the list and fetches it again; the callback parses the
 * reply into the same list. A "403" code shows the conflict dialog unless
 * HealthyApplication.isShow() is true, while "0" carries the list. tv_empty is set visible only
 * when a "0" reply yields no items.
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
 * 文件描述：热点问题界面
 *
 */

public class HotProblemActivity extends BaseLingActivity {
    ListView listView;
    /**
     * Created with the field, so the adapter built in onCreate and the callback always share this
     * one list.
     */
    private ArrayList<HotProblemInfo> data = new ArrayList<>();

    private HotProblemAdapter adapter;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_problem);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        listView = (ListView) findViewById(R.id.listview_hot);
        adapter = new HotProblemAdapter(data, HotProblemActivity.this);
        listView.setAdapter(adapter);
        UploadAnalysis analysis = new UploadAnalysis();
        // Sent once when the screen is created; resuming does not send it again.
        analysis.uploadAnalsysis(12, this);//上传打开的界面：
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped position is used as the index into data without any offset.
                String url = data.get(position).getDeailUrl();
                String title = data.get(position).getTitle();
                // The image extra is always sent empty from this screen.
                String imageUrl = "";
                // A tapped item with no detail url is ignored.
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", data.get(position).getArticalId());
                    intent.setClass(HotProblemActivity.this, WebActivity.class);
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
    public void onClickofHot(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    private void getContentData() {
        // Only the category id is posted; unlike the paged help list, no token or page number is
        // sent.
        OkHttpUtils
                .post()
                .url(Constant.ARTICLE_DEATIL)
                .addParams("categoryId", "18")
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without "code" makes getString throw, and the catch block
                            // takes over.
                            String code = jsonObject.getString("code");
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(HotProblemActivity.this);
                                }
                            } else if (code.equals("0")) {
                                // The list is emptied only when the code is "0"; on "403" or an
                                // unknown code it stays as onResume cleared it.
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                                data.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A missing field makes getString throw and ends the loop.
                                    // Items parsed before it stay, and the empty-view step is
                                    // skipped; the catch block still notifies the adapter.
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    HotProblemInfo info = new HotProblemInfo();
                                    String title = object.getString("title");
                                    // The saved phone, or the fallback if none is saved, is joined
                                    // to the server url after "&mobile="; "…/a?id=7" becomes
                                    // "…/a?id=7&mobile=" followed by the number.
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
                                // onCreate already set the adapter, so normally only the notify
                                // branch runs.
                                if (adapter == null) {
                                    adapter = new HotProblemAdapter(data, HotProblemActivity.this);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Notifying after a parse error keeps the list view in step with the
                            // items parsed so far.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the fetch; the list view is notified now and again once a "0" response arrives.
        data.clear();
        adapter.notifyDataSetChanged();
        getContentData();//获取数据:
    }
}
