/*
 * Lets the user edit their display name and avatar, starting from a profile JSON cached in shared
 * preferences under "allInfo". A name edit is sent with the stored token to the change-name
 * endpoint. When the reply's state is "ok", the name is written back into that cached JSON and the
 * screen closes. An avatar change goes from the popup to a runtime permission (routed through
 * UpdateInfoActivity$$PermissionProxy to the @PermissionGrant and @PermissionDenied methods), then
 * to the camera or gallery, then to onActivityResult. That method compresses the image with Luban,
 * uploads it and calls changeImage with the returned name. imageUri and imageName are fields
 * shared across these steps, so each must be set before the step that reads it.
 */
package com.brarerio.system.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.ImageClassOfCamera;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.birds.VertifyWLActivity;
import com.brarerio.system.birds.update.UpdatePhoneActivity;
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UpdateInfoActivity extends BaseLingActivity {
    RelativeLayout changePhone;
    private EditText etv_name;
    private ImageView headImage;
    private static final int REQUEST_CODE_READ_CALENDAR = 98;
    private static final int REQUEST_CODE_FILE = 99;
    private static final int REQUEST_CODE_CAMERA = 100;
    /**
     * These are activity-result codes for the camera and gallery intents. FROM_CAMERA shares the
     * value 100 with REQUEST_CODE_CAMERA, but the two travel through different callbacks
     * (onActivityResult versus the permission proxy), so they never collide.
     */
    private static int FROM_CAMERA = 100;
    private static int FROM_FILE = 101;
    /**
     * Holds the server-side file name returned by the upload; changeImage sends it and stores it
     * as head_image, so it must be set before that call.
     */
    private String imageName;
    /**
     * Target the camera app writes the photo to; the camera branch of onActivityResult reads the
     * picture from here rather than from the result intent.
     */
    private Uri imageUri;
    private View parentView;
    /**
     * Parsed copy of the cached profile; name and head_image edits go into it, and the whole
     * object is then written back to allInfo.
     */
    JSONObject jsonObject;
    PopupWindowClass mPop;
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);
        // A separate, unattached inflation of the same layout, used only as the anchor passed to
        // showAtLocation for the photo popup.
        parentView = getLayoutInflater().inflate(R.layout.activity_update_info, null);
        changePhone = (RelativeLayout) findViewById(R.id.changePhone);
        etv_name = (EditText) findViewById(R.id.etv_name);
        headImage = (ImageView) findViewById(R.id.img_head);
        // The cached profile is loaded once here, and the name field and avatar start from its
        // name and head_image values.
        jsonObject = JSON.parseObject(HealthyApplication.getInstance().mShared.getString("allInfo", ""));
        etv_name.setText(jsonObject.getString("name"));
        HealthyApplication.getInstance().displayImage2(jsonObject.getString("head_image"), headImage, 360);
        // -----------PopupWindow------------
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        mPop = new PopupWindowClass(this, popView);
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);
        // A userType of "1" hides the qiye entry; any other value, including a missing one read as
        // empty, makes the entry open VertifyWLActivity.
        if (HealthyApplication.getInstance().mShared.getString("userType", "").equals("1")) {
            findViewById(R.id.qiye).setVisibility(View.GONE);
        } else {
            findViewById(R.id.qiye).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(VertifyWLActivity.class);
                }
            });
        }
        // Restores the camera target if the activity was recreated while the camera app was in
        // front, so the later camera result can still find the photo.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        setOnClickListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a photo URI already handed to the camera survives recreation; onCreate
        // reads it back.
        outState.putParcelable("imageUri", imageUri);
    }

    private void setOnClickListener() {
        changePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UpdatePhoneActivity.class);
            }
        });
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested only when this call returns false; when it returns true,
                // the tap does nothing further here. A grant reaches requestCameraSuccess through
                // the proxy.
                boolean hasPermission = MPermissions.shouldShowRequestPermissionRationale(UpdateInfoActivity.this,
                        Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
                if (!hasPermission) {
                    MPermissions.requestPermissions(UpdateInfoActivity.this,
                            REQUEST_CODE_CAMERA,
                            Manifest.permission.CAMERA);
                }
            }
        });
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for storage: a false result triggers the request, and its grant
                // opens the gallery via requestFileSuccess.
                boolean hasPermission = MPermissions.shouldShowRequestPermissionRationale(UpdateInfoActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE);
                if (!hasPermission) {
                    MPermissions.requestPermissions(UpdateInfoActivity.this,
                            REQUEST_CODE_FILE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed only inside onResponse, after the state and info fields
                // have been read or failed to parse.
                final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(UpdateInfoActivity.this);
                progressDialogUtils.showDialog("保存中...");
                // Sends the token and the trimmed name as GET parameters. The reply must be JSON
                // with string fields state and info; a missing field or a non-JSON body lands in
                // the catch.
                OkHttpUtils
                        .get()
                        .url(Constant.CHANGENAME)
                        .addHeader("accept", "application/json")
                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                        .addParams("name", etv_name.getText().toString().trim())
                        .build()
                        .execute(new MyStringCallback(UpdateInfoActivity.this) {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    org.json.JSONObject object = new org.json.JSONObject(response);
                                    String success = object.getString("state");
                                    String desc = object.getString("info");
                                    // The cached name is overwritten and the screen closed only
                                    // when the state is "ok".
                                    progressDialogUtils.dismissDialog();
                                    // The server's info text is shown whatever the state, so a
                                    // rejected name stays on screen along with the message.
                                    ToastLing.showTime(UpdateInfoActivity.this, desc, 13);
                                    if (success.equals("ok")) {
                                        jsonObject.put("name", etv_name.getText().toString().trim());
                                        // commit writes synchronously, so the updated name is
                                        // stored before finish closes the screen.
                                        HealthyApplication.getInstance().editor.putString("allInfo", jsonObject.toString()).commit();
                                        finish();
                                    }
                                } catch (Exception e) {
                                    // Parse failures still close the progress dialog and show a
                                    // generic failure toast, leaving the cache unchanged.
                                    e.printStackTrace();
                                    progressDialogUtils.dismissDialog();
                                    ToastLing.showTime(UpdateInfoActivity.this, "保存失败", 13);
                                }
                            }
                        });
            }
        });
    }


    /******* 相机读写权限申请回调 *******/
    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        //打开本地摄像头，拍照
        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI comes from ImageClassOfCamera and is kept in the field. With EXTRA_OUTPUT set,
        // the camera writes the full image there, and the result intent is not read for it.
        imageUri = ImageClassOfCamera.getImageUri(UpdateInfoActivity.this);
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Results return to onActivityResult under FROM_CAMERA; the popup is closed only after the
        // camera intent has been launched.
        startActivityForResult(idIntent, FROM_CAMERA);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        // Only an explanation is shown: the user is told to enable the camera permission in system
        // settings, and the dialog's single button just closes it.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您拒绝了系统授权摄像头权限，将不能正常使用拍照功能。您可以通过以下操作开启权限以恢复拍照功能：\n" +
                        "设置/应用/巨鸟物流/权限/相机")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /******* 读取文件读写权限申请回调 *******/
    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        //从相册中查找照片
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // ACTION_PICK runs over external image storage; the chosen image's URI arrives in the
        // result intent under FROM_FILE.
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        // Same explanatory dialog as the camera case, pointing to the storage permission instead.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您拒绝了系统授权读写手机存储权限，将不能正常使用相册功能。您可以通过以下操作开启权限以恢复相册功能：\n" +
                        "设置/应用/巨鸟物流/权限/读写手机存储")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    //修改个人头像
    public void changeImage() {
        // Reports the new avatar name to the change-avatar endpoint with the stored token. It
        // reads imageName at call time, so callers set that field first. No progress dialog
        // belongs to this request.
        OkHttpUtils
                .get()
                .url(Constant.CHANGEAVATAR)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("image", imageName)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            org.json.JSONObject object = new org.json.JSONObject(response);
                            String success = object.getString("state");
                            String desc = object.getString("info");
                            // The server's info message is toasted in every parsed case; only an
                            // "ok" state writes imageName into the cached head_image.
                            ToastLing.showTime(UpdateInfoActivity.this, desc, 13);
                            if (success.equals("ok")) {
                                jsonObject.put("head_image", imageName);
                                HealthyApplication.getInstance().editor.putString("allInfo", jsonObject.toString()).commit();
                            }
                        } catch (Exception e) {
                            // A malformed reply is only logged; neither a toast nor a cache change
                            // follows.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Handles clicks on img_head (opens the photo popup) and img_return (closes the screen); other
     * view ids fall through with no effect.
     */
    public void onClickofUpdate(View view) {
        switch (view.getId()) {
            //点击头像修改头像
            case R.id.img_head:
                mPop.setAlpha();
                // The popup is placed at the bottom centre of the window, with parentView as its
                // anchor and no offset.
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            //退出当前Activity
            case R.id.img_return:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is handled, so a cancelled camera or gallery does nothing. The
        // dialog opens before branching, and the branches below close it once the upload returns
        // or when compression reports an error; touches outside it do not dismiss it.
        if (resultCode == RESULT_OK) {
            final ProgressDialog pd = new ProgressDialog(UpdateInfoActivity.this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            //相机资源
            if (requestCode == FROM_CAMERA) {
                //将拍照得到的图片读取为file对象
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Glide's get() blocks until the image is available, so the camera path
                        // runs on its own thread.
                        try {
                            // Loads the photo from imageUri through Glide and returns it as a
                            // local file, which Luban then takes as input.
                            File file = Glide.with(getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40, 40)
                                    .get();
                            // Luban compresses at THIRD_GEAR and names the output with the current
                            // time in milliseconds, so each run normally gets a new file name.
                            Luban.get(UpdateInfoActivity.this)
                                    .putGear(Luban.THIRD_GEAR)
                                    .load(file)                     //传人要压缩的图片
                                    .setFilename(System.currentTimeMillis() + "")
                                    .setCompressListener(new OnCompressListener() { //设置回调
                                        @Override
                                        public void onStart() {
                                            // 压缩开始前调用
                                        }

                                        @Override
                                        public void onSuccess(final File file) {
                                            // 压缩成功后调用，返回压缩后的图片文件
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // uploadFile returns its result directly, so it runs
                                                    // on this extra thread; a null result means the
                                                    // upload failed.
                                                    UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                                    if (uploadedImage != null) {
                                                        // imageName is set before changeImage because that
                                                        // method reads the field when it builds its request.
                                                        imageName = uploadedImage.getName();
                                                        changeImage();
                                                        // Glide must target the ImageView on the main
                                                        // thread, so the preview from the local compressed
                                                        // file is posted there. It shows before the server
                                                        // confirms the avatar change.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Glide.with(getApplicationContext())
                                                                        .load(file)
                                                                        .thumbnail(0.5f)
                                                                        .into(headImage);
                                                            }
                                                        });
                                                        // The dialog closes as soon as the upload returns,
                                                        // without waiting for changeImage's reply.
                                                        if (pd.isShowing()) {
                                                            pd.dismiss();
                                                        }
                                                    } else {
                                                        // On a failed upload, the dialog is closed and the
                                                        // user is asked to retry, both on the main thread.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (pd.isShowing()) {
                                                                    pd.dismiss();
                                                                }
                                                                ToastLing.showTime(UpdateInfoActivity.this, "图片上传失败，请重试", 10);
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
                                                // A compression error only closes the dialog; no
                                                // message is shown.
                                                pd.dismiss();
                                            }
                                        }
                                    }).launch();    //启动压缩

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Both Glide failures, an interrupted wait or a failed load, hand the
                            // dialog to onPhotoLoadFailed.
                            onPhotoLoadFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            onPhotoLoadFailed(pd);
                        }
                    }
                }).start();

            }
            //获取文件的照片
            else if (requestCode == FROM_FILE) {
                // The gallery result is turned into a file path by ImageClassOfCamera and
                // compressed directly, without the Glide step the camera path uses.
                File file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data, this));
                Luban.get(UpdateInfoActivity.this)
                        .putGear(Luban.THIRD_GEAR)
                        .load(file)                     //传人要压缩的图片
                        .setFilename(System.currentTimeMillis()+"")
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(final File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // From here the gallery path matches the camera path:
                                        // upload on a new thread, then changeImage, the preview
                                        // and dialog handling.
                                        UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                        if (uploadedImage != null) {
                                            imageName = uploadedImage.getName();
                                            changeImage();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(getApplicationContext())
                                                            .load(file)
                                                            .thumbnail(0.5f)
                                                            .into(headImage);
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
                                                    ToastLing.showTime(UpdateInfoActivity.this, "图片上传失败，请重试", 10);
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
                                    // As with the camera path, a compression error closes the
                                    // dialog silently.
                                    pd.dismiss();
                                }
                            }
                        }).launch();    //启动压缩
            }
        }
    }
}
