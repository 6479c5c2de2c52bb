/*
 * Reuses the publish form to edit an existing article named by the extra "id". After the parent
 * onCreate binds the views and starts loading the labels, getDetail fetches the article and fills
 * in its title, body, tag and pictures. submitRequest switches the post to UPDATE_PUBLISH with the
 * id, and the parent's submit adds the same fields as for a new article.
 */
package com.brarerio.system.activity;

import android.os.Bundle;

import com.brarerio.system.Constant;
import com.brarerio.system.beans.MyStringCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新编辑未通过审核的文章（extra "id"）：经 SEARCH_PUBLISH 取回原来的标题、正文、标签和图片，
 * 改后提交到 UPDATE_PUBLISH，重新等待审核
 */
public class ResetPublishArticalActivity3 extends PublishArticalActivity {

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent must run first so the views and progressDialogUtils exist before the detail
        // reply fills them.
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        getDetail();
    }

    private void getDetail() {
        OkHttpUtils.post().url(Constant.SEARCH_PUBLISH).tag(this)
                .addHeader("accept", "application/json")
                .addParams("token", token())
                .addParams("id", id)
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int requestId) {
                super.onResponse(response, requestId);
                try {
                    JSONObject jsonObject = answer(response);
                    if (jsonObject != null && jsonObject.getString("code").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        etv_title.setText(data.getString("title"));
                        etv_content.setText(data.getString("content"));
                        // The label and detail requests can answer in either order; checkLabel
                        // records the id so the tag is selected whichever reply arrives last.
                        checkLabel(data.getString("tagId"));
                        JSONArray array = data.getJSONArray("pictures");
                        for (int i = 0; i < array.length(); i++) {
                            // Existing pictures go through addPicture, so they count against the
                            // nine-picture limit and are sent again on submit.
                            addPicture(array.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected PostFormBuilder submitRequest() {
        // The id is added here, before submit adds the token, the form fields and the pictures.
        return OkHttpUtils.post().url(Constant.UPDATE_PUBLISH).addParams("id", id);
    }
}
