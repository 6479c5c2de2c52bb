/*
 * Collects identity details (real name, ID card number and referee phone) plus one ID photo, and
 * submits them for verification. Tapping the image area opens a popup. Its camera or gallery
 * action first asks for the matching permission, and the grant callback then starts the capture or
 * the picker. The returned image is compressed and uploaded on a background thread. The
 * server-side name is stored in img_quality_name and the image is previewed. The submit button
 * posts that name with the typed fields and, on state "ok", moves to the login screen.
 */
package com.brarerio.system.activity;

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
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.ImageClassOfCamera;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.utils.ImageUpload;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.UploadedImage;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 实名认证
 *
 */

public class ApprovideInfoActivity extends BaseLingActivity {
    /**
     * These request codes must match the cases in the permission proxy, which sends 99 and 100 to
     * the grant and denied methods below.
     */
    private final static int REQUEST_CODE_FILE = 99;//文件权限
    private final static int REQUEST_CODE_CAMERA = 100;//相机权限
    /**
     * Request codes passed to startActivityForResult and compared again in onActivityResult to
     * choose the camera branch or the gallery branch.
     */
    private static int FROM_CAMERA = 0x00;//拍照
    private static int FROM_FILE = 0x01;//文件
    private ImageView img_qualification;//远程图片View
    private int rqWidth;
    private int rqHeight;
    /**
     * Server-side name of the most recent successful upload, written on the upload thread.
     */
    private String imageName;
    private EditText etv_idcard, realname, tj_phone;
   /**
    * Name of the uploaded ID photo. Submission is refused while it is empty, so an image must
    * upload successfully before the form can be sent.
    */
   private  String img_quality_name;
    /**
     * A separate inflation of the screen layout, used here only as the anchor view when the popup
     * is shown at the bottom.
     */
    private View parentView;
    private PopupWindowClass mPop;
    private LinearLayout img_linear;
    /**
     * Output location handed to the camera app. It is kept across activity recreation so the
     * captured file can still be found when the result arrives.
     */
    private Uri imageUri;
    /**
     * Selects which image slot an upload fills. The image area sets it to 0, and 0 is the only
     * value handled, mapping to the ID photo.
     */
    private int tag;
    /**
     * Preview target view, chosen from tag on the upload thread and then read on the UI thread.
     */
    private ImageView public_img;
    ProgressDialogUtils progressDialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvide_info);
        progressDialogUtils = new ProgressDialogUtils(ApprovideInfoActivity.this);

        // Request width and height are taken from the base activity's fields of the same name.
        rqHeight = super.rqHeight;
        rqWidth = super.rqWidth;
        etv_idcard = (EditText) findViewById(R.id.etv_idcard);
        realname = (EditText) findViewById(R.id.etv_realName);
        tj_phone = (EditText) findViewById(R.id.etv_tj_phone);
        img_qualification = (ImageView) findViewById(R.id.img_qualification);
        img_linear = (LinearLayout) findViewById(R.id.linear_image);

        //点开照相POP
        final View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        parentView = getLayoutInflater().inflate(R.layout.activity_approvide_info, null);
        // The popup wraps popView. Its three text actions are looked up from that view and stored
        // on the popup object so setOnClickListener can wire them.
        mPop = new PopupWindowClass(ApprovideInfoActivity.this, popView);
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);

        // On recreation, for example after the camera app has run, restore the pending capture URI
        // saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        // Must run after the popup's text views are assigned above, because it attaches listeners
        // to them.
        setOnClickListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persist the capture URI; without it, a recreated activity would have no URI to load in
        // the camera branch of onActivityResult.
        outState.putParcelable("imageUri", imageUri);
    }

    private void setOnClickListener() {
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when the helper reports that no rationale needs
                // showing. A grant then reaches requestCameraSuccess through the proxy's case 100,
                // and a denial reaches requestCameraFailed.
                if (!MPermissions.shouldShowRequestPermissionRationale(ApprovideInfoActivity.this, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                    MPermissions.requestPermissions(ApprovideInfoActivity.this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                }
            }
        });
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for read-storage permission with code 99, ending in
                // requestFileSuccess or requestFileFail.
                if (!MPermissions.shouldShowRequestPermissionRationale(ApprovideInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
                    MPermissions.requestPermissions(ApprovideInfoActivity.this, REQUEST_CODE_FILE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
    }

    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh URI is created for each capture and stored before launching, because the camera
        // writes the photo there and onActivityResult reads it back from imageUri rather than from
        // the result intent.
        imageUri = ImageClassOfCamera.getImageUri(this);
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);
        // Dismiss only if the popup is still showing, since it may already be closed.
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        ToastLing.showTime(ApprovideInfoActivity.this, "无使用相机权限", 15);
    }


    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        // Opens the gallery picker. The chosen image comes back as the result intent in
        // onActivityResult under FROM_FILE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        ToastLing.showTime(ApprovideInfoActivity.this, "无读取文件权限", 15);
    }

    /**
     * One click handler for the back button, the image area and the submit button, dispatching on
     * the view id.
     */
    public void onClickOfApproved(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.linear_image:
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Resetting tag to 0 makes the next successful upload count as the ID photo.
                tag = 0;
                break;
            case R.id.bt_finish:
                // All four values must be non-empty after trimming. For example, if every field is
                // typed but no photo has uploaded, img_quality_name is still null and the else
                // branch asks the user to complete the data.
                if (!TextUtils.isEmpty(img_quality_name)&&!TextUtils.isEmpty(realname.getText().toString().trim())&&!TextUtils.isEmpty(tj_phone.getText().toString().trim())&&!TextUtils.isEmpty(etv_idcard.getText().toString().trim())) {

                    progressDialogUtils.showDialog("资料料上传中...");
                    // Form POST of the stored token from shared preferences, the uploaded photo
                    // name and the three trimmed field values.
                    OkHttpUtils.post()
                            .url(Constant.VALIDATE_CUSTOMER_URL)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("idPicture", img_quality_name)
                            .addParams("realName", realname.getText().toString().trim())
                            .addParams("idCard",etv_idcard.getText().toString().trim())
                            .addParams("refereePhone", tj_phone.getText().toString().trim())
                            .build().execute(new MyStringCallback(this){
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                                // The dialog is closed before parsing, so it closes on every
                                // response whether or not the JSON is valid.
                                progressDialogUtils.dismissDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException if "state" or "info" is missing.
                                // It is caught below and the user is told to retry.
                                String code = jsonObject.getString("state");
                                String desc = jsonObject.getString("info");
                                // Only state "ok" counts as success. A reply with state "ok" shows
                                // a toast, opens LoginActivity and closes this screen. Any other
                                // state shows the server's info text and leaves the form open for
                                // correction.
                                if (code.equals("ok")){
                                    ToastLing.showTime(ApprovideInfoActivity.this, "上传成功", 15);
                                    startActivity(LoginActivity.class);
                                    finish();
                                }else {
                                    ToastLing.showTime(ApprovideInfoActivity.this, desc, 15);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastLing.showTime(ApprovideInfoActivity.this, "提交失败，请重试", 15);
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                                // On a request error, only the dialog is closed here. The fields
                                // keep their text, so the user can submit again.
                                progressDialogUtils.dismissDialog();
                        }
                    });
                }

                else {
                    ToastLing.showTime(ApprovideInfoActivity.this,"请完善资料",15);
                }

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled capture or pick skips everything, so no dialog
        // appears.
        if (resultCode == -1) {
            // This dialog covers compression and upload. Each path below dismisses it on upload
            // success, upload failure or compression error.
            final ProgressDialog pd = new ProgressDialog(ApprovideInfoActivity.this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            if (requestCode == FROM_CAMERA) {
                // The camera branch runs on its own thread because Glide's get() blocks until the
                // file is ready, and Glide refuses that blocking wait on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Resolves imageUri to a local file through Glide's download-only
                            // request, giving Luban a File to compress.
                            File file = Glide.with(getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40, 40).get();

                            // THIRD_GEAR compression writes a file named after the current time in
                            // milliseconds, so repeated captures get distinct names.
                            Luban.get(ApprovideInfoActivity.this)
                                    .putGear(Luban.THIRD_GEAR)
                                    .load(file)  //传人要压缩的图片
                                    .setFilename("" + System.currentTimeMillis())
                                    .setCompressListener(new OnCompressListener() { //设置回调

                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(final File file) {
                                            // 压缩成功后调用，返回压缩后的图片文件
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    final UploadedImage image = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                                    // A null result means the upload failed, and the
                                                    // else branch reports it on the UI thread.
                                                    if (image != null) {
                                                        imageName = image.getName();
                                                        // tag picks the destination. Case 0 stores the name
                                                        // as the ID photo and targets img_qualification; any
                                                        // other value would leave img_quality_name and
                                                        // public_img unchanged.
                                                        switch (tag) {
                                                            case 0:
                                                                img_quality_name=imageName;
                                                                public_img = img_qualification;
                                                                break;
                                                        }
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The preview shows the local compressed file,
                                                                // loading a half-size thumbnail first, not the
                                                                // server copy.
                                                                Glide.with(getApplicationContext())
                                                                        .load(file)
                                                                        .thumbnail(0.5f)
                                                                        .into(public_img);
                                                            }
                                                        });
                                                        if (pd.isShowing()) {
                                                            pd.dismiss();
                                                        }
                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (pd.isShowing()) {
                                                                    pd.dismiss();
                                                                }
                                                                ToastLing.showTime(ApprovideInfoActivity.this, "图片上传失败，请重试", 10);
                                                            }
                                                        });
                                                    }
                                                }
                                            }).start();


                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // 当压缩过程出现问题时调用
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }
                                    }).launch();    //启动压缩
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // A failure to fetch the captured file is passed to onPhotoLoadFailed
                            // along with the dialog, so it can be dismissed there.
                            onPhotoLoadFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            onPhotoLoadFailed(pd);
                        }
                    }
                }).start();
            } else if (requestCode == FROM_FILE) {
                // Turns the picker's result intent into a filesystem path. Unlike the camera
                // branch, this runs directly, with no Glide step or extra thread before
                // compression.
                File file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data, ApprovideInfoActivity.this));
                Luban.get(this)
                        .putGear(Luban.THIRD_GEAR)
                        .load(file)  //传人要压缩的图片
                        .setFilename("" + System.currentTimeMillis())
                        .setCompressListener(new OnCompressListener() { //设置回调

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(final File file) {
                                // Same upload, tag mapping and preview sequence as the camera
                                // branch, so a change to one should be mirrored in the other.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final UploadedImage image = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                        if (image != null) {
                                            imageName = image.getName();
                                            switch (tag) {
                                                case 0:
                                                    img_quality_name=imageName;
                                                    public_img = img_qualification;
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
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (pd.isShowing()) {
                                                        pd.dismiss();
                                                    }

                                                    ToastLing.showTime(ApprovideInfoActivity.this, "图片上传失败，请重试", 10);
                                                }
                                            });
                                        }
                                    }
                                }).start();


                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        }).launch();    //启动压缩

            }
        }
    }

}
