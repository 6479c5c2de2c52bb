/*
 * Shows a form for adding a vehicle or editing an existing one, validates it, and posts it to
 * either an add or an update endpoint. When the screen is launched with a "carInfo" extra, the
 * fields, the id and the licence image are prefilled, and submit sends car.update. Otherwise carId
 * keeps the placeholder "111" and submit sends car.add. The licence photo comes from the camera or
 * the gallery once a runtime permission is granted; it is compressed with Luban and uploaded, and
 * the name the server returns is stored in driving_license, which submit requires. The
 * vehicle-type list is fetched again on every onResume and fills the popup that sets tv_chexing.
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

public class AddCarForDriverActivity extends BaseLingActivity {
    /**
     * Display names of vehicle types, filled by getCarTypeList. The same list object is handed to
     * adapter, so clearing or adding here changes what the popup list shows after
     * notifyDataSetChanged.
     */
    private ArrayList<String> carList = new ArrayList<>();
    private TextView pageTitle;
    private EditText etv_car_number, etv_shibieh, etv_fadong, etv_contact, etv_phone;
    /**
     * mPop is the photo-source chooser (camera, gallery, cancel), and mPopCar holds the
     * vehicle-type list.
     */
    private PopupWindowClass mPop, mPopHint, mPopCar;
    /**
     * Inflated on its own rather than taken from the content view, and used only as the anchor
     * view for showAtLocation when the popups open.
     */
    private View parentView;
    /**
     * Target URI handed to the camera. It is saved in onSaveInstanceState and restored in
     * onCreate, so the captured photo can still be found if the activity is recreated while the
     * camera is open.
     */
    private Uri imageUri;
    private ImageView xingzhizheng;
    /**
     * Server-side name of the uploaded licence image. It stays empty until an upload succeeds or
     * an edited car supplies one, and submit stops with a toast while it is empty.
     */
    private String driving_license = "";
    private TextView tv_chexing;
    /**
     * Id of the car being edited. An empty value or the value "111" set in onCreate makes submit
     * add a new car instead of updating one.
     */
    private String carId;
    Intent intent;
    /**
     * Permission request codes. They must equal the values the permission proxy switches on (100
     * camera, 99 storage), or grant and deny results will not reach the annotated methods.
     */
    private static final int REQUEST_CODE_CAMERA = 100, REQUEST_CODE_FILE = 99;
    /**
     * Request codes for startActivityForResult. onActivityResult compares them to tell a camera
     * capture (0) from a gallery pick (1).
     */
    private static int FROM_CAMERA = 0, FROM_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car2);
        // Starts in add mode; the carInfo branch below overwrites this when an existing car is
        // passed in.
        carId= "111";
        etv_car_number = findViewById(R.id.etv_car_number);
        etv_shibieh = findViewById(R.id.etv_shibieh);
        etv_fadong = findViewById(R.id.etv_fadong);
        etv_contact = findViewById(R.id.etv_contact);
        etv_phone = findViewById(R.id.etv_phone);
        xingzhizheng = findViewById(R.id.xingshizheng);
        tv_chexing = findViewById(R.id.tv_chexing);
        pageTitle = findViewById(R.id.pageTitle);
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        View popViewHint = getLayoutInflater().inflate(R.layout.item_popup,null);
        View popViewCar = getLayoutInflater().inflate(R.layout.pop_list, null);
        parentView = getLayoutInflater().inflate(R.layout.activity_add_car, null);
        mPop = new PopupWindowClass(this, popView);
        mPopCar = new PopupWindowClass(this,popViewCar);
        mPopHint = new PopupWindowClass(this,popViewHint);

        //Pop中的控件
        //Pop中的列表控件

        mPopCar.mListView = popViewCar.findViewById(R.id.listView);
        // Picking a row copies that type name into tv_chexing and closes the popup. position
        // indexes carList, the list the adapter displays.
        mPopCar.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_chexing.setText(carList.get(position));
                mPopCar.popupWindow.dismiss();
            }
        });
        mPop.camera_tv = popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = popView.findViewById(R.id.cancle_bt);
        mPop.file_tv = popView.findViewById(R.id.file_bt);

        intent = getIntent();
        // For a plain add launch the extra is absent and myCarPortInfo is null, so it is only used
        // inside the branch below, where the extra is non-null.
        MyCarPortInfo myCarPortInfo = (MyCarPortInfo) getIntent().getSerializableExtra("carInfo");
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("carInfo") != null) {
                etv_car_number.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getCarNumber()));
                etv_shibieh.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getCarShibiehao()));
                etv_fadong.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getCarFadongji()));
                tv_chexing.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getCarType()));
                etv_contact.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getContact()));
                etv_phone.setText(CustomTextUtils.formateEmpty(myCarPortInfo.getPhone()));
                // A non-empty id other than "111" switches submit to the update request.
                carId = CustomTextUtils.formateEmpty(myCarPortInfo.getId());
                pageTitle.setText("编辑信息");
                // Keeping the existing image name lets an edit pass the licence check without
                // uploading a new photo. The stored name is also displayed in the ImageView.
                driving_license = CustomTextUtils.formateEmpty(myCarPortInfo.getImageUrl());
               HealthyApplication.getInstance().displayImage(driving_license, xingzhizheng, R.mipmap.ic_launcher);
            }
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
                // Validation checks the fields in form order and stops at the first failure with
                // one toast. For example, a valid plate with a VIN that fails isCarNumber reports
                // only the VIN message, and the later fields are not checked.
                String plate_no = etv_car_number.getText().toString().trim();
                String vin = etv_shibieh.getText().toString().trim();
                String engine_no = etv_fadong.getText().toString().trim();
                String phone = etv_phone.getText().toString().trim();
                if (!CheckRegularUtils.isCarnumberNO(plate_no)) {
                    ToastLing.showTime(AddCarForDriverActivity.this, "请输入正确车牌号", 15);
                } else if (!CheckRegularUtils.isCarNumber(vin)) {
                    ToastLing.showTime(AddCarForDriverActivity.this, "请输入正确车辆识别号", 15);
                } else if (TextUtils.isEmpty(engine_no)) {
                    ToastLing.showTime(AddCarForDriverActivity.this, "请输入正确发动机号", 15);
                } else if (CustomTextUtils.isEmpty(tv_chexing.getText().toString().trim())) {
                    ToastLing.showTime(AddCarForDriverActivity.this, "请选择车型", 15);
                } else if (CustomTextUtils.isEmpty(etv_contact.getText().toString().trim())) {
                    ToastLing.showTime(AddCarForDriverActivity.this, "请输入联系人", 15);
                } else if (!CheckRegularUtils.isMobile(phone)) {
                    ToastLing.showTime(AddCarForDriverActivity.this, "请输入正确手机号", 15);
                } else if (CustomTextUtils.isEmpty(driving_license)) {
                    ToastLing.showTime(AddCarForDriverActivity.this, "请上传行驶证照片", 15);
                } else {
                    // Update when a real id is present, otherwise add. Both requests send the same
                    // form fields with the method name m, and only the update also sends id.
                    if (!TextUtils.isEmpty(carId) && !carId.equals("111")) {
                        OkHttpUtils.post()
                                .addHeader("accept", "application/json")
                                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                .addParams("plate_no", etv_car_number.getText().toString().trim())
                                .addParams("vin", etv_shibieh.getText().toString())
                                .addParams("engine_no",etv_fadong.getText().toString())
                                .addParams("model", tv_chexing.getText().toString())
                                .addParams("contact", etv_contact.getText().toString())
                                .addParams("contact_phone",etv_phone.getText().toString())
                                .addParams("driving_license", driving_license)
                                .addParams("m", "car.update")
                                .addParams("id", carId)
                                .url(Constant.CAR_UPDATE)
                                .build()
                                .execute(new MyStringCallback(AddCarForDriverActivity.this) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        // The response must contain both "state" and "info". A
                                        // missing key throws JSONException, which is only logged,
                                        // so the screen stays open with no message.
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String code = jsonObject.getString("state");
                                            String desc = jsonObject.getString("info");
                                            // Only state "ok" counts as success; any other state
                                            // shows the server's info text and keeps the form open
                                            // for another try.
                                            if (code.equals("ok")) {
                                                ToastLing.showTime(AddCarForDriverActivity.this, "修改成功", 15);
                                                finish();
                                            } else {
                                                ToastUtils.showToast(AddCarForDriverActivity.this, desc);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        OkHttpUtils.post()
                                .addHeader("accept", "application/json")
                                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                .addParams("plate_no", etv_car_number.getText().toString().trim())
                                .addParams("vin", etv_shibieh.getText().toString())
                                .addParams("engine_no",etv_fadong.getText().toString())
                                .addParams("model", tv_chexing.getText().toString())
                                .addParams("contact", etv_contact.getText().toString())
                                .addParams("contact_phone",etv_phone.getText().toString())
                                .addParams("driving_license", driving_license)
                                .addParams("m", "car.add")
                                .url(Constant.CAR_ADD)
                                .build()
                                .execute(new MyStringCallback(AddCarForDriverActivity.this) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String code = jsonObject.getString("state");
                                            String desc = jsonObject.getString("info");
                                            if (code.equals("ok")) {
                                                ToastLing.showTime(AddCarForDriverActivity.this, "添加成功", 15);
                                                // After an add, MyCarPortActivity is opened before
                                                // this screen closes; the update path only closes.
                                                startActivity(MyCarPortActivity.class);
                                                finish();
                                            } else {
                                                ToastUtils.showToast(AddCarForDriverActivity.this, desc);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            }
        });

        tv_chexing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopCar.setAlpha();
                // Both popups are shown at the bottom centre, anchored to parentView.
                mPopCar.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        xingzhizheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        // Restores the camera target URI after recreation, pairing with onSaveInstanceState, so a
        // capture that finishes after a restart can still be read.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        // Must run after mPop's buttons are looked up above, because it attaches listeners to
        // those views.
        setOnClickListener();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Wires the photo-source popup. Cancel closes it, and camera and gallery each request their
     * own permission. The result arrives through the proxy at the annotated grant or denied
     * methods below.
     */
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
                // The camera permission is only requested when
                // shouldShowRequestPermissionRationale returns false; when it returns true, this
                // click does nothing.
                if (!MPermissions.shouldShowRequestPermissionRationale(
                        AddCarForDriverActivity.this, Manifest.permission.CAMERA,
                        REQUEST_CODE_CAMERA)) {
                    MPermissions.requestPermissions(AddCarForDriverActivity.this,
                            REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                }
            }
        });
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the camera button, using storage permission and the file request
                // code.
                if (!MPermissions.shouldShowRequestPermissionRationale(
                        AddCarForDriverActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
                    MPermissions.requestPermissions(AddCarForDriverActivity.this, REQUEST_CODE_FILE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
    }

    /**
     * Runs once camera permission is granted. A fresh image URI is stored in imageUri before the
     * capture starts, because onActivityResult reads the photo from that field rather than from
     * the returned intent.
     */
    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        // 调用相机拍摄
        Intent idIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        imageUri = ImageClassOfCamera.getImageUri(AddCarForDriverActivity.this);
        // 启动相机
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);
        // Closes the chooser only if it is still showing, so a grant that arrives after it was
        // dismissed does not fail.
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    /**
     * Only explains in a dialog how to enable the permission in settings; no retry is made.
     */
    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(
                        "您拒绝了系统授权摄像头权限，将不能正常使用拍照功能。您可以通过以下操作开启权限以恢复拍照功能：\n设置/应用/示例应用/权限/相机")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Runs once storage permission is granted and opens the gallery. The chosen image's Uri comes
     * back in the result intent's data.
     */
    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        // 选择从文件中获取
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(
                        "您拒绝了系统授权读写手机存储权限，将不能正常使用相册功能。您可以通过以下操作开启权限以恢复相册功能：\n设置/应用/示例应用/权限/读写手机存储")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Both photo sources follow the same steps once a file exists: show a progress dialog,
     * compress with Luban at gear 3 under a timestamp filename, upload the compressed file on a
     * new thread, then store the returned name in driving_license and show the file in the licence
     * ImageView. Cancelled or failed activity results skip all of this and show no dialog.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false); // 点击屏幕以外区域不取消等待框
            pd.show();
            // The camera path runs on a background thread because Glide's get() blocks until it
            // has a local file for imageUri.
            if (requestCode == FROM_CAMERA) {
                //获取原始image大小
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocks until Glide produces a local File for the captured image,
                            // which Luban needs as its input.
                            File f0 = Glide.with(getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40,40)
                                    .get();
                            // Uses the same gear and timestamp naming as the gallery path below,
                            // so both sources produce comparable files.
                            Luban.get(AddCarForDriverActivity.this)
                                    .putGear(3)
                                    .load(f0)
                                    .setFilename(System.currentTimeMillis() + "")
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(final File file) {
                                            // 压缩成功后调用，返回压缩后的图片文件
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The upload runs on its own thread, and a null
                                                    // result counts as failure.
                                                    UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                                    if (uploadedImage != null) {
                                                        // Set from the worker thread; submit later reads
                                                        // this field on the UI thread to decide whether a
                                                        // licence image exists.
                                                        driving_license = uploadedImage.getName();
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Glide loading has to run on the UI thread, so the
                                                                // preview update is posted with runOnUiThread.
                                                                Glide.with(getApplicationContext()).load(file).thumbnail(0.5f).into(xingzhizheng);

                                                            }
                                                        });
                                                        if (pd.isShowing()) {
                                                            pd.dismiss();
                                                        }
                                                    } else {
                                                        // On failure the dialog is closed and a retry toast
                                                        // is shown. driving_license keeps its previous
                                                        // value, so an edited car's old image still counts.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (pd.isShowing()) {
                                                                    pd.dismiss();
                                                                }
                                                                ToastLing.showTime(AddCarForDriverActivity.this, "图片上传失败，请重试", 10);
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
                            onPhotoLoadFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            onPhotoLoadFailed(pd);
                        }
                    }
                }).start();

            } else if (requestCode == FROM_FILE) {
                // 获取绝对路径
                File f0 = new File(ImageClassOfCamera.getInstance()
                        .switchUriToImagepath(data, AddCarForDriverActivity.this));
                //使用luban压缩
                Luban.get(AddCarForDriverActivity.this)
                        .putGear(3)
                        .load(f0)
                        .setFilename(System.currentTimeMillis() + "")
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(final File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same upload and result handling as the camera path: a
                                        // non-null result stores the name and shows the preview,
                                        // and null shows the retry toast.
                                        UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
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
                                                    ToastLing.showTime(AddCarForDriverActivity.this, "图片上传失败，请重试", 10);
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }

                            // As in the camera path, a compression failure only closes the
                            // progress dialog.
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

    /**
     * Reloads the vehicle-type list. carList is cleared and the adapter notified first, so the
     * popup never shows stale rows while the request is pending. The request is tagged with this
     * activity, and on success each entry's displayName is added to carList.
     */
    public void getCarTypeList() {
        carList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        OkHttpUtils.post().url(Constant.CAR_DICTITEM).tag(this).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject info = new JSONObject(response);
                    // A state other than "ok" leaves carList empty, so the popup shows no rows
                    // until a later load succeeds.
                    if (info.getString("state").equals("ok")) {
                        JSONArray array = info.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each element must be an object with displayName. A missing key
                            // throws and ends the loop, keeping the names added before it.
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            carList.add(jsonObject.getString("displayName"));
                        }
                        // The adapter is built on the first successful load and reused afterwards.
                        // Because it wraps carList itself, later loads only need
                        // notifyDataSetChanged.
                        if (adapter == null){
                            adapter = new ArrayAdapter(AddCarForDriverActivity.this, R.layout.item_list_text, R.id.tv_serchInfo, carList);
                            mPopCar.mListView.setAdapter(adapter);
                        }else {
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

    /**
     * Stays null until getCarTypeList first gets an "ok" response; the click handler on the popup
     * list depends on it being set there.
     */
    ArrayAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the type list is
        // fetched again each time the screen comes back to the foreground.
        getCarTypeList();
    }
}
