/*
 * Lets the user enter or edit a car's plate, identification number, engine number, model, contact
 * and phone, attach a driving-license photo, and submit it to the server. onCreate wires the views
 * and three popups, prefills the fields when a "carInfo" extra is present, and carId decides
 * between the add and update requests. The photo popup asks for camera or storage permission
 * through MPermissions, whose grant callbacks open the camera or gallery. onActivityResult then
 * compresses the image with Luban, uploads it on a worker thread and stores the returned name in
 * driving_license, which submission requires. onResume reloads the model list shown in the model
 * popup.
 */
package com.brarerio.system.birds;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.ImageClassOfCamera;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.MyCarPortInfo;
import com.brarerio.system.utils.CheckRegularUtils;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.ImageUpload;
import com.brarerio.system.utils.ToastUtils;
import com.brarerio.system.utils.UploadedImage;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AddCarActivity extends BaseLingActivity {
    /**
     * These are the codes the permission proxy switches on: 100 reaches the camera callbacks and
     * 99 the storage callbacks. The annotations below and the proxy cases must change together
     * with them.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_FILE = 99;
    private EditText etv_car_number;
    private EditText etv_shibieh;
    private EditText etv_fadong;
    private EditText etv_contact;
    private EditText etv_phone;
    private ImageView xingzhizheng;
    private TextView tv_chexing;
    private TextView pageTitle;
    Intent intent;
    private PopupWindowClass mPop;
    private PopupWindowClass mPopCar;
    private PopupWindowClass mPopHint;
    /**
     * Backing list of the model adapter; getCarTypeList clears and refills it, and the popup's
     * item click reads from it by row position.
     */
    private ArrayList<String> carList = new ArrayList<String>();

    /**
     * A second inflation of the activity layout, used only as the anchor view passed to
     * showAtLocation for the photo and model popups.
     */
    private View parentView;
    /**
     * Activity-result request codes, separate from the permission codes; onActivityResult branches
     * on these two values.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    /**
     * Where the camera is told to write its photo; it is saved in onSaveInstanceState and restored
     * in onCreate so the result can still be read if the activity is recreated while the camera is
     * open.
     */
    private Uri imageUri;
    /**
     * "111" marks add mode; any other non-empty value is the id sent with the update request.
     */
    private String carId;
    /**
     * Created on the first successful model-list response and reused for later refreshes.
     */
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        // 刚进来给carid 赋值为111，如果是编辑可以接受到carid。
        carId = "111";
        etv_car_number = (EditText) findViewById(R.id.etv_car_number);
        etv_shibieh = (EditText) findViewById(R.id.etv_shibieh);
        etv_fadong = (EditText) findViewById(R.id.etv_fadong);
        etv_contact = (EditText) findViewById(R.id.etv_contact);
        etv_phone = (EditText) findViewById(R.id.etv_phone);
        xingzhizheng = (ImageView) findViewById(R.id.xingshizheng);
        tv_chexing = (TextView) findViewById(R.id.tv_chexing);
        pageTitle = (TextView) findViewById(R.id.pageTitle);
        // 为弹出窗口popWindow填充视图
        View popView = getLayoutInflater().inflate(
                R.layout.photograph_pop_item, null);
        View popViewHint = getLayoutInflater().inflate(
                R.layout.item_popup, null);
        View popViewCar = getLayoutInflater().inflate(
                R.layout.pop_list, null);

        // 获取控件
        parentView = getLayoutInflater().inflate(R.layout.activity_add_car, null);
        // 创建popupWindow窗口
        mPop = new PopupWindowClass(this, popView);
        mPopCar = new PopupWindowClass(this, popViewCar);
        mPopHint = new PopupWindowClass(this, popViewHint);
        // 初始化数据，listview
        mPopCar.mListView = (ListView) popViewCar.findViewById(R.id.listView);
        // The clicked row's position indexes carList, the same list the adapter shows, so row 2
        // puts carList.get(2) into the model field before the popup closes.
        mPopCar.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                     @Override
                                                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                         tv_chexing.setText(carList.get(position));
                                                         mPopCar.popupWindow.dismiss();
                                                     }
                                                 }
        );

        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);// 拍照
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);// 取消
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);// 相册
        intent = getIntent();
        MyCarPortInfo myCarPortInfo = (MyCarPortInfo) getIntent().getSerializableExtra("carInfo");
        // Edit mode: the fields are filled from the passed car, carId takes the car's id and the
        // title changes, so the submit handler later sends an update instead of an add.
        if (getIntent() != null && getIntent().getSerializableExtra("carInfo") != null) {
            etv_car_number.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getCarNumber()));
            etv_shibieh.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getCarShibiehao()));
            etv_fadong.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getCarFadongji()));
            tv_chexing.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getCarType()));
            etv_contact.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getContact()));
            etv_phone.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getPhone()));
            carId = CustomTextUtils.formateEmpty(myCarPortInfo.getId());
            pageTitle.setText("编辑信息");
            // The existing image URL counts as an uploaded license, so an edit can be submitted
            // without picking a new photo; submission only checks that it is not empty.
            driving_license = CustomTextUtils.formateEmpty(myCarPortInfo.getImageUrl());
            HealthyApplication.getInstance().displayImage(driving_license,
                    xingzhizheng,
                    R.mipmap.ic_launcher);
        }
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String plate_no = etv_car_number.getText().toString().trim();
                String vin = etv_shibieh.getText().toString().trim();
                String engine_no = etv_fadong.getText().toString().trim();
                String phone = etv_phone.getText().toString().trim();
                // Checks run in field order and stop at the first failure with a single toast;
                // nothing is sent unless every check passes, including a non-empty
                // driving_license.
                if (!CheckRegularUtils.isCarnumberNO(plate_no)) {
                    ToastLing.showTime(AddCarActivity.this, "请输入正确车牌号", 15);
                    return;
                }
                if (!CheckRegularUtils.isCarNumber(vin)) {
                    ToastLing.showTime(AddCarActivity.this, "请输入正确车辆识别号", 15);
                    return;
                }
                if (TextUtils.isEmpty(engine_no)) {
                    ToastLing.showTime(AddCarActivity.this, "请输入正确发动机号", 15);
                    return;
                }
                if (CustomTextUtils.isEmpty(tv_chexing.getText().toString().trim())) {
                    ToastLing.showTime(AddCarActivity.this, "请选择车型", 15);
                    return;
                }
                if (CustomTextUtils.isEmpty(etv_contact.getText().toString().trim())) {
                    ToastLing.showTime(AddCarActivity.this, "请输入联系人", 15);
                    return;
                }
                if (!CheckRegularUtils.isMobile(phone)) {
                    ToastLing.showTime(AddCarActivity.this, "请输入正确手机号", 15);
                    return;
                }
                if (CustomTextUtils.isEmpty(driving_license)) {
                    ToastLing.showTime(AddCarActivity.this, "请上传行驶证照片", 15);
                    return;
                }
                // An empty carId or the "111" marker sends car.add to CAR_ADD; any other id sends
                // car.update to CAR_UPDATE with that id. Both requests carry the same fields and
                // the stored token, which defaults to an empty string. plate_no is sent trimmed,
                // while the other text fields are sent as entered.
                if (TextUtils.isEmpty(carId) || carId.equals("111")) {
                    // 添加车辆信息
                    OkHttpUtils.post().addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("plate_no", etv_car_number.getText().toString().trim())
                            .addParams("vin", etv_shibieh.getText().toString())
                            .addParams("engine_no", etv_fadong.getText().toString())
                            .addParams("model", tv_chexing.getText().toString())
                            .addParams("contact", etv_contact.getText().toString())
                            .addParams("contact_phone", etv_phone.getText().toString())
                            .addParams("driving_license", driving_license)
                            .addParams("m", "car.add")
                            .url(Constant.CAR_ADD).build().execute(new MyStringCallback(AddCarActivity.this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                // The reply must be JSON with "state" and "info"; "ok" counts as
                                // success and any other state shows info as a toast. Malformed
                                // JSON or a missing key throws JSONException, which is only
                                // logged.
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("state");
                                String desc = jsonObject.getString("info");
                                if (code.equals("ok")) {
                                    // 添加成功
                                    ToastLing.showTime(AddCarActivity.this, "添加成功", 15);
                                    // After an add, the car list screen is opened and this screen
                                    // closes; after an update the screen only closes, returning to
                                    // whatever opened it.
                                    startActivity(MyCarPortActivity.class);
                                    finish();
                                } else {
                                    ToastUtils.showToast(AddCarActivity.this, desc);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // 修改车辆信息
                    OkHttpUtils.post().addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("plate_no", etv_car_number.getText().toString().trim())
                            .addParams("vin", etv_shibieh.getText().toString())
                            .addParams("engine_no", etv_fadong.getText().toString())
                            .addParams("model", tv_chexing.getText().toString())
                            .addParams("contact", etv_contact.getText().toString())
                            .addParams("contact_phone", etv_phone.getText().toString())
                            .addParams("driving_license", driving_license)
                            .addParams("m", "car.update").addParams("id", carId)
                            .url(Constant.CAR_UPDATE).build().execute(new MyStringCallback(AddCarActivity.this) {
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("state");
                                String desc = jsonObject.getString("info");
                                if (code.equals("ok")) {
                                    // 修改成功
                                    ToastLing.showTime(AddCarActivity.this, "修改成功", 15);
                                    finish();
                                } else {
                                    ToastUtils.showToast(AddCarActivity.this, desc);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        xingzhizheng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the license image opens the camera, gallery and cancel popup at the
                // bottom of the screen.
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        tv_chexing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model popup shows whatever getCarTypeList last loaded into carList; it is
                // empty until the first successful response.
                mPopCar.setAlpha();
                mPopCar.popupWindow.showAtLocation(parentView,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });

        if (savedInstanceState != null) {
            // Brings back the camera output location after recreation, so the FROM_CAMERA branch
            // can still load the photo.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        // Must run after the three popup TextViews are assigned above, because it attaches
        // listeners to them.
        setOnClickListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }


    private void setOnClickListener() {
        // 取消按钮
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });
        // 拍照点击事件
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested only when shouldShowRequestPermissionRationale returns
                // false, and a true result means this tap does nothing. Once requested, the
                // outcome arrives through the proxy at requestCameraSuccess or
                // requestCameraFailed.
                if (!MPermissions.shouldShowRequestPermissionRationale(AddCarActivity.this, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                    MPermissions.requestPermissions(AddCarActivity.this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);

                }
            }

        });
        // 相册点击事件
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for storage: the outcome goes to requestFileSuccess or
                // requestFileFail through request code 99.
                if (!MPermissions.shouldShowRequestPermissionRationale(AddCarActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
                    MPermissions.requestPermissions(AddCarActivity.this, REQUEST_CODE_FILE, Manifest.permission.READ_EXTERNAL_STORAGE);

                }
            }
        });
    }

    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        Intent idIntent = new Intent("android.media.action.IMAGE_CAPTURE");  //系统常量， 启动相机的关键
        // The photo is written to imageUri through EXTRA_OUTPUT, so the camera branch of
        // onActivityResult loads from that Uri and not from the returned Intent.
        imageUri = ImageClassOfCamera.getImageUri(this);
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  //传递路径
        startActivityForResult(idIntent, FROM_CAMERA);
        // The popup may still be open when permission is granted, so it is closed after the camera
        // is launched.
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您拒绝了系统授权摄像头权限，将不能正常使用拍照功能。您可以通过以下操作开启权限以恢复拍照功能：\n设置/应用/示例应用/权限/相机")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 授权相册成功后执行
     */
    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        // The gallery's result Intent carries the chosen image, which onActivityResult turns into
        // a file path.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    /**
     * 授权相册失败以后执行
     */
    @PermissionDenied(99)
    public void requestFileFail() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您拒绝了系统授权读写手机存储权限，将不能正常使用相册功能。您可以通过以下操作开启权限以恢复相册功能：\n设置/应用/示例应用/权限/读写手机存储")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Holds the name returned by the upload, or the existing image URL in edit mode; an empty
     * value blocks submission. Worker threads write it after an upload, and the submit handler
     * reads it on the UI thread.
     */
    private String driving_license = "";

    /**
     * 根据请求的返回，判断是相机还是文件,然后做出不同的选择
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera or gallery, returns without
        // showing the dialog or touching driving_license.
        if (resultCode == RESULT_OK) {
            // The progress dialog is shown before either branch. Each path below closes it on
            // upload success, on upload failure and on a compression error, and the camera path
            // also closes it through onPhotoLoadFailed when loading fails.
            final ProgressDialog pd = new ProgressDialog(AddCarActivity.this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            if (requestCode == FROM_CAMERA) {
                // 从相机中获取图片
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 注意这个方法是个同步方法，所以必须另开线程
                        File file = null;
                        try {
                            // Glide's downloadOnly(...).get() blocks until a file for imageUri is
                            // available, which is why this runs on a new thread; that file is what
                            // Luban then compresses.
                            file = Glide.with(getApplicationContext()).load(imageUri).downloadOnly(40, 40).get();
                            // Compression uses Luban's THIRD_GEAR level and names the output after
                            // the current time in milliseconds, so each compressed file gets a new
                            // name.
                            Luban.get(AddCarActivity.this)
                                    .putGear(Luban.THIRD_GEAR)
                                    .load(file)                     //传人要压缩的图片
                                    .setFilename(System.currentTimeMillis() + "")
                                    .setCompressListener(new OnCompressListener() { //设置回调
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(final File file) {
                                            // The upload is a blocking call, so it gets its own
                                            // thread; a null result from ImageUpload.uploadFile is
                                            // treated as failure.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                                    if (uploadedImage != null) {
                                                        // The server-side name replaces driving_license, and
                                                        // the preview is loaded from the local compressed
                                                        // file on the UI thread, with Glide's 0.5
                                                        // size-multiplier thumbnail shown first.
                                                        driving_license = uploadedImage.getName();
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Glide.with(getApplicationContext()).load(file).thumbnail(0.5f).into(xingzhizheng);
                                                            }
                                                        });
                                                        if (pd.isShowing()) {
                                                            pd.dismiss();
                                                        }
                                                    } else {
                                                        // On upload failure, the dialog is closed and a
                                                        // retry toast is shown on the UI thread;
                                                        // driving_license keeps its earlier value.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (pd.isShowing()) {
                                                                    pd.dismiss();
                                                                }
                                                                ToastLing.showTime(AddCarActivity.this, "图片上传失败，请重试", 10);
                                                            }
                                                        });

                                                    }
                                                }
                                            }).start();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }
                                    }).launch();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Both failures of the blocking Glide load hand the open dialog to
                            // onPhotoLoadFailed.
                            onPhotoLoadFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            onPhotoLoadFailed(pd);
                        }
                    }
                }).start();
            } else if (requestCode == FROM_FILE) {
                // 从相册中获取图片
                File file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data, this));
                Luban.get(this)
                        .putGear(Luban.THIRD_GEAR)
                        .load(file)                     //传人要压缩的图片
                        .setFilename(System.currentTimeMillis() + "")
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(final File file) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                        if (uploadedImage != null) {
                                            driving_license = uploadedImage.getName();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(getApplicationContext()).load(file).thumbnail(0.5f).into(xingzhizheng);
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
                                                    ToastLing.showTime(AddCarActivity.this, "图片上传失败，请重试", 10);
                                                }
                                            });

                                        }
                                    }
                                }).start();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        }).launch();

            }
        }
    }

    /**
     * The list is cleared and the adapter notified before the request, so stale models are not
     * shown while loading. On a "state" of "ok", each item of "data" adds its displayName; for
     * example, [{"displayName":"A"},{"displayName":"B"}] gives rows A and B. The first success
     * creates the adapter and binds it to the model popup's list, and later successes only notify
     * it. Any other state leaves the list empty.
     */
    public void getCarTypeList() {
        carList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        OkHttpUtils.post()
                .url(Constant.CAR_DICTITEM)
                .tag(this)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JSONObject info;
                        try {
                            info = new JSONObject(response);
                            // JSON errors, including a missing "state", "data" or "displayName",
                            // stop the loop and are only logged, keeping any names already added.
                            if (info.getString("state").equals("ok")) {
                                JSONArray array = info.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) array.get(i);
                                    carList.add(jsonObject.getString("displayName"));
                                }
                                if (adapter == null) {
                                    adapter = new ArrayAdapter<>(AddCarActivity.this, R.layout.item_list_text, R.id.tv_serchInfo, carList);
                                    mPopCar.mListView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the camera or gallery, so the model list
        // is fetched again each time.
        getCarTypeList();
    }
}
