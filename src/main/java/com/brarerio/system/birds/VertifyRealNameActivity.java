/*
 * Collects a real name, an ID card number and an ID photo, then posts them for real-name
 * verification. Tapping the photo opens a popup offering camera or gallery; each choice first
 * requests a runtime permission through MPermissions, whose grant callback launches the capture or
 * pick intent. onActivityResult compresses the returned image with Luban, uploads it on a worker
 * thread, stores the server's file name in img_id_name and shows the image in the photo view.
 * Submit is sent only once img_id_name and both text fields are non-empty, and a reply whose state
 * is ok moves on to the login screen.
 */
package com.brarerio.system.birds;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.activity.LoginActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.ImageClassOfCamera;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.utils.ImageUpload;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.ToastUtils;
import com.brarerio.system.utils.UploadedImage;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class VertifyRealNameActivity extends BaseLingActivity {

    /**
     * Request codes for MPermissions; the permission proxy routes 99 to the file handlers and 100
     * to the camera handlers, so these values and the proxy's cases must stay in step.
     */
    private static final int REQUEST_CODE_FILE = 99;
    private static final int REQUEST_CODE_CAMERA = 100;
    /**
     * Request codes for startActivityForResult, compared in onActivityResult to tell a camera
     * capture (0) from a gallery pick (1).
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    private ProgressDialogUtils progressDialogUtils;

    /**
     * Server-side name of the uploaded ID photo, set only after an upload succeeds; submit refuses
     * to send while it is null or empty.
     */
    private String img_id_name;//身份证照片

    private ImageView idPicture; //身份证图片
    private EditText realName; //真实姓名
    private EditText idCard;   //身份证号码
    private ImageView public_img;

    PopupWindowClass mPop;
    private String imageName;
    /**
     * Where the camera app is told to write its photo; it is saved in the instance state so it
     * survives the activity being recreated while the camera app is in front.
     */
    private Uri imageUri;
    /**
     * Which image slot the current pick targets; it is set to 1 when the ID photo view is tapped,
     * and only 1 is mapped to a slot after upload.
     */
    private int tag = 0;
    private View parentView;
    LinearLayout prev, next;
    private TextView tv_title;
    private TextView go_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertify_real_name);

        idCard = (EditText) findViewById(R.id.idCard);
        realName = (EditText) findViewById(R.id.realName);
        progressDialogUtils = new ProgressDialogUtils(this);
        idPicture = (ImageView) findViewById(R.id.idPicture);
        // A separate inflation of the same layout, used only as the anchor view when showing the
        // popup at the bottom of the window.
        parentView = getLayoutInflater().inflate(R.layout.activity_vertify_real_name, null);
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        mPop = new PopupWindowClass(this, popView);
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt); //相机
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);  //取消
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt); //文件
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are trimmed for the emptiness check only; the values sent below are
                // the untrimmed text.
                if (TextUtils.isEmpty(img_id_name) || TextUtils.isEmpty(realName.getText().toString().trim())
                        || TextUtils.isEmpty(idCard.getText().toString().trim())) {
                    ToastLing.showTime(VertifyRealNameActivity.this, "请完善资料", 15);
                } else {
                    // Posts the token kept in shared preferences (empty if none is stored)
                    // together with the form values; the callback receives the raw reply text.
                    OkHttpUtils
                            .post()
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("realName", realName.getText().toString())
                            .addParams("idPicture", img_id_name)
                            .addParams("idCard", idCard.getText().toString())
                            .addParams("refereePhone", idCard.getText().toString())
                            .url(Constant.REALNAMEAUTH)
                            .build()
                            .execute(new MyStringCallback(VertifyRealNameActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response, id);
                                    try {
                                        // The reply must carry info, which is shown as a toast
                                        // whatever the state, and state; only the value ok opens
                                        // the login screen and closes this one. A reply that is
                                        // not JSON or lacks either key is just logged.
                                        JSONObject jsonObject = new JSONObject(response);
                                        String desc = jsonObject.getString("info");
                                        ToastUtils.showToast(VertifyRealNameActivity.this, desc);
                                        if (jsonObject.getString("state").equals("ok")) {
                                            startActivity(LoginActivity.class);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
        // Restores the camera output URI and target slot saved in onSaveInstanceState, so a
        // capture result that arrives after recreation can still be read.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            tag = savedInstanceState.getInt("tag");
        }

        setOnClickListener();
    }

    /**
     * Saves exactly the two values onCreate reads back; without them a recreated activity would
     * have a null imageUri when the camera result arrives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putInt("tag", tag);
    }

    /**
     * Wires the photo tap and the popup's cancel, camera and gallery buttons; it must run after
     * mPop and its TextViews are assigned in onCreate, since it dereferences them.
     */
    private void setOnClickListener() {
        idPicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tag = 1;
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });

        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is requested only when MPermissions reports that no rationale is
                // needed; the outcome comes back through the proxy to requestCameraSuccess or
                // requestCameraFailed.
                if (!MPermissions.shouldShowRequestPermissionRationale(VertifyRealNameActivity.this, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                    MPermissions.requestPermissions(VertifyRealNameActivity.this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                }
            }
        });

        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the camera button, for read access to external storage; the
                // outcome reaches requestFileSuccess or requestFileFail.
                if (!MPermissions.shouldShowRequestPermissionRationale(VertifyRealNameActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
                    MPermissions.requestPermissions(VertifyRealNameActivity.this, REQUEST_CODE_FILE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
    }

    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        /**跳转至相机*/
        Intent idIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // A fresh output URI is made for each capture and kept in the field, because the camera
        // result intent is not read; onActivityResult loads the photo back from this URI.
        imageUri = ImageClassOfCamera.getImageUri(this);
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);
        // The popup is closed only after the capture intent has been launched.
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        // Denial only shows a message; the popup stays open so the user can pick the other source.
        ToastLing.showTime(this, "无使用相机权限", 15);
    }


    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        /**跳转至手机图库*/
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result arrives in onActivityResult with FROM_FILE, and the picked image's URI is
        // carried in the data intent.
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        ToastLing.showTime(this, "无读取文件权限", 15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled capture or pick, is ignored and no
        // dialog is shown.
        if (resultCode == RESULT_OK) {
            // One progress dialog spans the fetch, compression and upload; the success,
            // upload-failure and compression-error paths below each dismiss it.
            final ProgressDialog pd = new ProgressDialog(VertifyRealNameActivity.this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            if (requestCode == FROM_CAMERA) {
                // Glide's get() blocks until the file is ready, so the camera branch does its work
                // on a new thread rather than the UI thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // downloadOnly returns a File in Glide's cache that holds the image
                            // stored at imageUri, giving Luban a plain file to read.
                            File file = Glide.with(getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40, 40)
                                    .get();

                            //  压缩图片
                            Luban.get(VertifyRealNameActivity.this)
                                    .putGear(Luban.THIRD_GEAR)
                                    .load(file)                     //传人要压缩的图片
                                    .setFilename("" + System.currentTimeMillis())
                                    .setCompressListener(new OnCompressListener() { //设置回调
                                        @Override
                                        public void onStart() {
                                        }

                                        // Luban hands back the compressed file; the upload is a
                                        // blocking network call, so it runs on yet another thread.
                                        @Override
                                        public void onSuccess(final File file) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A null result means the upload failed; the else
                                                    // branch then closes the dialog and shows a retry
                                                    // message on the UI thread.
                                                    UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                                    if (uploadedImage != null) {
                                                        imageName = uploadedImage.getName();
                                                        // Only tag 1 is mapped: it records the server name
                                                        // for submit and picks idPicture as the view that
                                                        // shows the image.
                                                        switch (tag) {
                                                            case 1:
                                                                img_id_name = imageName;
                                                                public_img = idPicture;
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        // View updates must happen on the UI thread, so the
                                                        // preview is posted there; Glide loads the local
                                                        // compressed file, with a half-size thumbnail
                                                        // request shown first.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Glide.with(getApplicationContext())
                                                                        .load(file)
                                                                        .thumbnail(0.5f)
                                                                        .into(public_img);
                                                            }
                                                        });
                                                        if (pd != null && pd.isShowing()) {
                                                            pd.dismiss();
                                                        }
                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (pd != null && pd.isShowing()) {
                                                                    pd.dismiss();
                                                                }
                                                                ToastLing.showTime(VertifyRealNameActivity.this, "图片上传失败，请重试", 10);
                                                            }
                                                        });
                                                    }
                                                }
                                            }).start();
                                        }

                                        // A compression error only closes the dialog; img_id_name
                                        // keeps whatever value it had before.
                                        @Override
                                        public void onError(Throwable e) {
                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }
                                    }).launch();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Both failures of the blocking Glide fetch hand the dialog to
                            // onPhotoLoadFailed.
                            onPhotoLoadFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            onPhotoLoadFailed(pd);
                        }
                    }
                }).start();
            } else if (requestCode == FROM_FILE) {
                // The gallery branch turns the picked URI in data into a file path; no blocking
                // Glide fetch is needed, so compression is started directly on the calling thread.
                ImageClassOfCamera imageUtil = ImageClassOfCamera.getInstance();
                final File file = new File(imageUtil.switchUriToImagepath(data, VertifyRealNameActivity.this));

                //压缩图片
                Luban.get(this)
                        .putGear(Luban.THIRD_GEAR)
                        .load(file)                     //传人要压缩的图片
                        .setFilename("" + System.currentTimeMillis())
                        .setCompressListener(new OnCompressListener() { //设置回调

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(final File file) {
                                // Same upload steps as the camera branch: upload off the UI
                                // thread, map tag 1 to the ID photo, then post the preview to the
                                // UI thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                        if (uploadedImage != null) {
                                            imageName = uploadedImage.getName();
                                            switch (tag) {
                                                case 1:
                                                    img_id_name = imageName;
                                                    public_img = idPicture;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(getApplicationContext())
                                                            .load(file)
                                                            .thumbnail(0.5f)
                                                            .into(public_img);
                                                }
                                            });
                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        } else {
                                            // The toast and the dialog dismissal both touch the
                                            // UI, so the failure report is posted to the UI
                                            // thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (pd != null && pd.isShowing()) {
                                                        pd.dismiss();
                                                    }
                                                    ToastLing.showTime(VertifyRealNameActivity.this, "图片上传失败，请重试", 10);
                                                }
                                            });
                                        }
                                    }
                                }).start();

                            }

                            @Override
                            public void onError(Throwable e) {
                                // As in the camera branch, a failed compression closes the dialog
                                // without showing a message.
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        }).launch();
            }
        }
    }
}
