/*
 * Shows the user's saved articles in a RecyclerView and opens one in WebActivity when tapped.
 * getFavoritesData posts the saved token for page 1, refills dataList from data.list, toggles the
 * empty-state text and refreshes the adapter, which shares that same list. onCreate loads once and
 * onResume clears and reloads, so the list refreshes each time the screen comes back into view.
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
import com.brarerio.system.adapter.FavoriteAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.FavoriteInfo;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.widget.DividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends BaseLingActivity {

    RecyclerView favorite_list;
    /**
     * Shared by reference with the adapter, so it is only cleared and refilled, never reassigned.
     */
    public ArrayList<FavoriteInfo> dataList;
    private TextView tv_empty;
    private FavoriteAdapter adapter;
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static FavoriteActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        instance = this;
        favorite_list = (RecyclerView) findViewById(R.id.list);
        favorite_list.setLayoutManager(new LinearLayoutManager(this));
        favorite_list.addItemDecoration(new DividerItemDecoration(this,
                0));
        favorite_list.setItemAnimator(new DefaultItemAnimator());
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        dataList = new ArrayList<>();
        // The adapter wraps the same dataList, so the response handler normally only has to call
        // notifyDataSetChanged.
        adapter = new FavoriteAdapter(this, dataList);
        favorite_list.setAdapter(adapter);
        getFavoritesData();
        // Must run after the adapter is assigned, since it registers the item click handler on it.
        setOnClickListener();
    }
    /**
     * 获取收藏列表数据
     */
    public void getFavoritesData() {
        // tag(this) labels the request with this activity, the handle OkHttpUtils uses to cancel
        // requests by tag.
        OkHttpUtils.post().url(Constant.GET_FAVORITE_LIST).tag(this)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("pageNo", "1")
                .build()
                .execute(new MyStringCallback(this){
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Code "403" is a session conflict; the dialog is shown only when the
                            // application's isShow() is false.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(FavoriteActivity.this);
                                }
                            } else if (code.equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                                // Cleared only after data.list has been read, so a response
                                // missing it throws first and leaves the current list untouched.
                                dataList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    FavoriteInfo favoriteInfo = new FavoriteInfo();
                                    favoriteInfo.setContent(object.getString("desc"));
                                    favoriteInfo.setTitle(object.getString("title"));
                                    favoriteInfo.setTime(object.getString("time"));
                                    favoriteInfo.setArticleId(object.getString("id"));
                                    // The detail URL gets "&mobile=" plus the saved phone
                                    // appended, which assumes the server URL already carries a
                                    // query string.
                                    favoriteInfo.setDetailUrl(object.getString("url") +
                                          "&mobile=" + HealthyApplication.getInstance().mShared.getString("phone", "88888888888"));
                                    dataList.add(favoriteInfo);
                                }
                                // The empty-state text is visible exactly when the parsed list has
                                // no items.
                                if(dataList.size()!=0){
                                    tv_empty.setVisibility(View.GONE);
                                }else{
                                    tv_empty.setVisibility(View.VISIBLE);
                                }
                                if (adapter == null) {
                                    adapter = new FavoriteAdapter(FavoriteActivity.this, dataList);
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

    /*点击监听*/
    private void setOnClickListener() {

        // Reads the tapped row from dataList by position and opens WebActivity with its url, title
        // and article id; rows with an empty URL are ignored.
        adapter.setOnItemClickListener(new FavoriteAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {//单击item条目
                Intent intent = new Intent();
                String url = dataList.get(position).getDetailUrl();
                String title = dataList.get(position).getTitle();
                String imageUrl = "";
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                intent.putExtra("url", url);
                intent.putExtra("image_url", imageUrl);
                intent.putExtra("title", title);
                intent.putExtra("articalId", dataList.get(position).getArticleId());
                intent.setClass(FavoriteActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles clicks by view id; only img_return is handled, and it closes the screen.
     */
    public void onClickofFavorite(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and notifying first empties the list on screen until the reload's response
        // refills it.
        dataList.clear();
        adapter.notifyDataSetChanged();
        getFavoritesData();
    }
}
