/*
 * Builds an article form with a title, a body, one tag and up to nine uploaded pictures, then
 * posts it. onCreate binds the views and calls getLabels, which fills radio_label with one
 * RadioButton per tag, using the tag id as the button's view id. Picked images return through
 * onActivityResult and are uploaded one after another; each success appends its URL to pictures
 * and a thumbnail to linear_pictures. submit validates the form and posts it through
 * submitRequest(), which a subclass can replace. Every reply first passes through answer(), which
 * handles the 403 login conflict; pictures and tagId are shared between these steps.
 */
package com.brarerio.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.DensityUtil;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 发表文章：标题、正文、一个标签（GET_PUBLISH_LABLE 的标签列表）和最多 9 张图片（选好后逐张经
 * UPLOAD_PUBLISH_PICTURE 上传），提交到 COMMIT_PUBLISH，审核通过后出现在创作列表
 */
public class PublishArticalActivity extends BaseLingActivity {

    /**
     * Must match the request code checked in onActivityResult, or picked images are ignored.
     */
    private static final int REQUEST_CODE_SELECT = 100;
    /**
     * Checked against pictures.size(), which counts only images whose upload already succeeded.
     */
    private static final int MAX_PICTURES = 9;
    protected EditText etv_title;
    protected EditText etv_content;
    private RadioGroup radio_label;
    private LinearLayout linear_pictures;
    /** 已上传图片的地址 */
    protected ArrayList<String> pictures = new ArrayList<>();
    /** 要选中的标签 id；标签列表还没到时先记在这里 */
    private String tagId = "";
    /**
     * One dialog is shared by the uploads and the submit, and each reply path dismisses it.
     */
    protected ProgressDialogUtils progressDialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_artical);
        etv_title = (EditText) findViewById(R.id.etv_title);
        etv_content = (EditText) findViewById(R.id.etv_content);
        radio_label = (RadioGroup) findViewById(R.id.radio_label);
        linear_pictures = (LinearLayout) findViewById(R.id.linear_pictures);
        progressDialogUtils = new ProgressDialogUtils(this);
        getLabels();
    }

    /**
     * Returns "" when no token is stored.
     */
    protected String token() {
        return HealthyApplication.getInstance().mShared.getString("token", "");
    }

    /** 应答的 code 为 403 时弹出登录冲突框并返回 null，否则返回应答 */
    protected JSONObject answer(String response) throws JSONException {
        // Throws JSONException when the reply is not JSON or has no "code", so every caller wraps
        // it in try/catch. A null return means the 403 was already handled and the caller must
        // stop.
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.getString("code").equals("403")) {
            progressDialogUtils.dismissDialog();
            if (!HealthyApplication.getInstance().isShow()) {
                ShowConfictDialog.showConflictDialog(this);
            }
            return null;
        }
        return jsonObject;
    }

    private void getLabels() {
        OkHttpUtils.post().url(Constant.GET_PUBLISH_LABLE).tag(this)
                .addHeader("accept", "application/json")
                .addParams("token", token())
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = answer(response);
                    if (jsonObject != null && jsonObject.getString("code").equals("0")) {
                        JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
                        // Clearing first keeps a repeated label load from adding each tag twice.
                        radio_label.removeAllViews();
                        for (int i = 0; i < list.length(); i++) {
                            RadioButton radioButton = new RadioButton(PublishArticalActivity.this);
                            // Using the tag id as the view id lets checkLabel and
                            // getCheckedRadioButtonId work directly with tag ids; submit sends the
                            // checked id as "tagId".
                            radioButton.setId(list.getJSONObject(i).getInt("id"));
                            radioButton.setText(list.getJSONObject(i).getString("name"));
                            radio_label.addView(radioButton);
                        }
                        // Reapplies a tag id recorded before the buttons existed, for example one
                        // set while the labels were still loading.
                        checkLabel(tagId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Records the id first and checks a button only if one with that id already exists. Example:
     * checkLabel("7") before the labels arrive stores "7" and finds no button; when getLabels
     * later adds a button with id 7, it calls checkLabel again and selects it. The id must be a
     * decimal integer string; "" is skipped.
     */
    protected void checkLabel(String tagId) {
        this.tagId = tagId;
        if (!TextUtils.isEmpty(tagId) && radio_label.findViewById(Integer.parseInt(tagId)) != null) {
            radio_label.check(Integer.parseInt(tagId));
        }
    }

    public void onClickofArtical(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.img_add:
                // Example: with 9 pictures uploaded, the picker does not open.
                if (pictures.size() >= MAX_PICTURES) {
                    ToastLing.showTime(this, "最多" + MAX_PICTURES + "张图片", 10);
                    break;
                }
                // The picker is limited to the slots left: 6 uploaded pictures leave 3 more
                // selectable.
                ImagePicker.getInstance().setSelectLimit(MAX_PICTURES - pictures.size());
                startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT);
                break;
            case R.id.bt_publish:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004：选图页返回所选图片
        if (requestCode == REQUEST_CODE_SELECT && resultCode == 1004 && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // Starts the chain at the first selected image; upload moves on to the next image
            // itself.
            upload(images, 0);
        }
    }

    /** 按选图顺序逐张上传：第 index 张的回答到后再传下一张 */
    private void upload(final ArrayList<ImageItem> images, final int index) {
        // Ends the chain; an empty selection returns here at once without showing the dialog.
        if (index >= images.size()) {
            return;
        }
        File file = new File(images.get(index).path);
        // Shown again for each image and dismissed in both onResponse and onError before the next
        // upload starts.
        progressDialogUtils.showDialog("图片上传中...");
        OkHttpUtils.post().url(Constant.UPLOAD_PUBLISH_PICTURE).tag(this)
                .addParams("token", token())
                .addFile("file", file.getName(), file)
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                progressDialogUtils.dismissDialog();
                try {
                    JSONObject jsonObject = answer(response);
                    if (jsonObject == null) {
                        // A 403 stops the chain here, so the remaining images are not uploaded.
                        return;
                    }
                    if (jsonObject.getString("code").equals("0")) {
                        // The server's "data.path" is the URL kept in pictures and shown as the
                        // thumbnail.
                        addPicture(jsonObject.getJSONObject("data").getString("path"));
                    } else {
                        ToastLing.showTime(PublishArticalActivity.this, "图片上传失败，请重试", 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Moves on whether this image succeeded, was rejected or had an unreadable reply,
                // so one failure does not block the rest.
                upload(images, index + 1);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                progressDialogUtils.dismissDialog();
                ToastLing.showTime(PublishArticalActivity.this, "图片上传失败，请重试", 10);
                // A network error also skips to the next image, so the picture order stays the
                // order the user picked.
                upload(images, index + 1);
            }
        });
    }

    /**
     * Adds the URL and its thumbnail together, so pictures and linear_pictures stay in the same
     * order. Each thumbnail is a 70dp square with a 5dp right margin, and Glide loads it from the
     * URL.
     */
    protected void addPicture(String url) {
        pictures.add(url);
        ImageView imageView = new ImageView(this);
        int size = DensityUtil.dip2px(this, 70);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = DensityUtil.dip2px(this, 5);
        linear_pictures.addView(imageView, params);
        Glide.with(this).load(url).into(imageView);
    }

    /** 提交新文章；重新编辑时换成修改接口 */
    protected PostFormBuilder submitRequest() {
        return OkHttpUtils.post().url(Constant.COMMIT_PUBLISH);
    }

    private void submit() {
        String title = etv_title.getText().toString().trim();
        String content = etv_content.getText().toString().trim();
        // RadioGroup returns -1 when no button is checked, which the third check below catches.
        int label = radio_label.getCheckedRadioButtonId();
        if (TextUtils.isEmpty(title)) {
            ToastLing.showTime(this, "请输入标题", 10);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastLing.showTime(this, "请输入内容", 10);
            return;
        }
        if (label == -1) {
            ToastLing.showTime(this, "请选择标签", 10);
            return;
        }
        progressDialogUtils.showDialog("提交中...");
        // The picture URLs are joined with commas, for example ["a","b"] gives "a,b", and an empty
        // list gives "". The subclass's submitRequest may already carry its own parameters before
        // these are added.
        submitRequest().tag(this)
                .addHeader("accept", "application/json")
                .addParams("token", token())
                .addParams("title", title)
                .addParams("content", content)
                .addParams("tagId", String.valueOf(label))
                .addParams("pictures", TextUtils.join(",", pictures))
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Dismissed before answer() so the dialog also closes on success, on a server
                // error and on a parse failure.
                progressDialogUtils.dismissDialog();
                try {
                    JSONObject jsonObject = answer(response);
                    if (jsonObject == null) {
                        return;
                    }
                    if (jsonObject.getString("code").equals("0")) {
                        ToastLing.showTime(PublishArticalActivity.this, "提交成功，请等待审核", 13);
                        // Closes only on success; on an error code the form stays filled so the
                        // user can retry.
                        finish();
                    } else {
                        ToastLing.showTime(PublishArticalActivity.this, jsonObject.getString("desc"), 13);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                progressDialogUtils.dismissDialog();
                ToastLing.showfail(PublishArticalActivity.this);
            }
        });
    }
}
