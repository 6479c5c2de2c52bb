/*
 * Shows the user's commented articles in a RecyclerView and opens a tapped one in WebActivity.
 * getCommentData posts the token with pageNo 1 to Constant.GET_COMMENT_LIST. A code of "403" shows
 * the conflict dialog unless HealthyApplication's isShow() returns true, and "0" rebuilds dataList
 * from the list and shows the empty text when it has no rows. The adapter is created in onCreate
 * over dataList, and both the click listener and onResume rely on it existing.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.CommentAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.CommentInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.widget.DividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseLingActivity {
    private CommentAdapter adapter;
    RecyclerView favorite_list;
    /**
     * Public static handle assigned in onCreate, giving other classes the most recently created
     * instance.
     */
    public static CommentActivity instace;
    private TextView tv_empty;
    /**
     * Shared with the adapter and the click listener. Each "0" response clears and refills it in
     * place, so the adapter's reference stays valid.
     */
    public ArrayList<CommentInfo> dataList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        instace = CommentActivity.this;
        favorite_list = (RecyclerView) findViewById(R.id.list);
        favorite_list.setLayoutManager(new LinearLayoutManager(this));

        //自定义分割线（DividerItemDecoration）
        favorite_list.addItemDecoration(new DividerItemDecoration(
                this, 0));
        //使用默认的item动画
        favorite_list.setItemAnimator(new DefaultItemAnimator());
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        dataList  = new ArrayList<>();
        // The adapter must exist before setOnClickListener runs, because that method registers its
        // listener on it.
        adapter = new CommentAdapter(this, dataList);
        favorite_list.setAdapter(adapter);
        getCommentData();

        setOnClickListener();


    }


    public void getCommentData() {
        OkHttpUtils.post()
                .url(Constant.GET_COMMENT_LIST)
                .tag(this)
                .addHeader("accept","application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageNo","1")
                .build()
                .execute(new MyStringCallback(CommentActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // "403" is checked before "0", and any other code leaves the list as
                            // it is.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(CommentActivity.this);
                                }
                            } else if (code.equals("0")) {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = jsonObject2.getJSONArray("list");
                                dataList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    CommentInfo commentInfo = new CommentInfo();
                                    commentInfo.setContent(object.getString("lastComments"));
                                    commentInfo.setTitle(object.getString("title"));
                                    commentInfo.setTime(object.getString("time"));
                                    commentInfo.setArticleId(object.getString("id"));
                                    // The server's url gets "&mobile=" plus the stored phone, or a
                                    // fixed default when no phone is stored. The "&" assumes the
                                    // url already has a query part.
                                    String url = object.getString("url")+"&mobile="+HealthyApplication.getInstance().mShared.getString("phone", "88888888888");
                                    commentInfo.setDetailUrl(url);
                                    dataList.add(commentInfo);
                                }
                                // tv_empty shows only when the response's list has no rows.
                                if (dataList.size()!=0) {
                                    tv_empty.setVisibility(View.GONE);
                                } else {
                                    tv_empty.setVisibility(View.VISIBLE);

                                }
                                if (adapter == null) {
                                    adapter = new CommentAdapter(CommentActivity.this, dataList);
                                    favorite_list.setAdapter(adapter);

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
    private void setOnClickListener() {
        adapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                Intent intent = new Intent();
                String url = dataList.get(position).getDetailUrl();
                String title = dataList.get(position).getTitle();
                String imageUrl = "";
                // Rows built by getCommentData always carry the appended mobile suffix, so their
                // URLs are never empty and this check passes for them.
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                    intent.putExtra("image_url", imageUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("articalId", dataList.get(position).getArticleId());
                    intent.setClass(CommentActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            }
        });
    }



    /**
     * Handles view clicks by id. Only img_return is handled, closing the screen; other ids are
     * ignored. The single View parameter matches the signature used by click handlers named in
     * layout XML.
     */
    public void onClickofComment(View view) {
        switch (view.getId()) {
            //返回
            case R.id.img_return:
                CommentActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the rows and notifies the adapter before refetching, so stale entries vanish at
        // once. On first launch this follows onCreate's own request, but each "0" response clears
        // dataList before filling it, so the two responses do not duplicate rows.
        dataList.clear();
        adapter.notifyDataSetChanged();
        getCommentData();
    }
}
