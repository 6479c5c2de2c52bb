/*
 * Company verification form. On start it fetches the account's audit state, then the stored
 * company details, fills the fields and, for states 1 or 2, locks the form. The user picks a
 * region in a city picker, which fills the shared paddress and addressCode strings. The license
 * photo comes from the camera or the gallery after a runtime permission request; it is compressed
 * and uploaded, and its server name is kept in imageName. Submitting checks every field, including
 * that imageName is set, then posts all values with the stored token and closes the screen when
 * the server answers state "ok".
 */
package com.brarerio.system.birds;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.brarerio.system.utils.CheckRegularUtils;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.ImageUpload;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.ToastUtils;
import com.brarerio.system.utils.UploadedImage;
import com.bumptech.glide.Glide;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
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

public class VertifyWLActivity extends BaseLingActivity {
    /**
     * Permission request codes. VertifyWLActivity$$PermissionProxy maps these same values to the
     * camera and file grant and denied handlers below.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_FILE = 99;
    private String img_quality_name;
    private ImageView public_img;
    private EditText corporation;
    private EditText registerPlace;
    private EditText companyName;
    private EditText registerNo;
    private EditText fund;
    private EditText businessScope;
    private EditText businessPlace;
    private ImageView licenseFile;
    Button login_btn;
    TextView porvinceCC;
    private View parentView;
    /**
     * Server-side name of the license image. Empty means none yet, which blocks submission. It is
     * set by a successful upload or from the stored details in getAuthInfo.
     */
    private String imageName = "";//上传图片名称
    /**
     * Activity-result request codes for the camera and gallery intents, kept apart from the
     * permission codes 99 and 100.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    /**
     * Output location handed to the camera app; onActivityResult reads the photo from this Uri, so
     * it is saved and restored across recreation.
     */
    private Uri imageUri;
    /**
     * Chooses which ImageView shows an uploaded image. Nothing in this class changes it from 0, so
     * uploads always target licenseFile.
     */
    private int tag = 0;
    CityPickerView mPicker;
    /**
     * Chosen region as '|'-joined names and the matching '|'-joined ids. Both are sent on submit
     * and reset each time the picker opens.
     */
    public String paddress = "";
    public String addressCode = "";
    private ProgressDialogUtils progressDialogUtils;
    PopupWindowClass mPop;
    TextView audit_remark;
    /**
     * Audit state from getAuthState: 1 pending, 2 passed, 3 failed, per the comment in
     * getAuthInfo. It stays 0 until that response arrives.
     */
    int company_auth_state = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertify_wl);
        progressDialogUtils = new ProgressDialogUtils(this);
        corporation = (EditText) findViewById(R.id.corporation);
        registerPlace = (EditText)findViewById(R.id.registerPlace);
        companyName = (EditText) findViewById(R.id.companyName);
        registerNo = (EditText) findViewById(R.id.registerNo);
        fund = (EditText) findViewById(R.id.fund);
        businessScope = (EditText) findViewById(R.id.businessScope);
        businessPlace = (EditText) findViewById(R.id.businessPlace);
        login_btn = (Button) findViewById(R.id.login_btn);
        porvinceCC = (TextView) findViewById(R.id.porvince);
        audit_remark = (TextView)findViewById(R.id.info);
        licenseFile = (ImageView) findViewById(R.id.yyzz);

        // A separate inflation of the same layout, used only as the anchor view for the photo
        // popup.
        parentView =getLayoutInflater().inflate(R.layout.activity_vertify_wl, null);
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        mPop=new PopupWindowClass(this,popView);
        mPop.camera_tv= (TextView) popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv= (TextView) popView.findViewById(R.id.cancle_bt);
        mPop.file_tv= (TextView) popView.findViewById(R.id.file_bt);

        // Starts the state request. Its success chains into getAuthInfo, so the fields fill
        // asynchronously after onCreate returns.
        getAuthState();
        mPicker = new CityPickerView();
        mPicker.init(this);
        //添加默认的配置，不需要自己定义
        CityConfig cityConfig = new CityConfig.Builder().build();
        //显示港澳台
        cityConfig.setShowGAT(true);
        mPicker.setConfig(cityConfig);

        porvinceCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means a cancelled pick leaves addressCode empty, so submit stays
                // blocked until a region is chosen again.
                paddress = "";
                addressCode = "";
                mPicker.showCityPicker();
            }
        });
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Each non-null level appends its name and id with '|'. For example, province
                // 'A'/'11', city 'B'/'1101' and district 'C'/'110101' give paddress 'A|B|C' and
                // addressCode '11|1101|110101'. A null province with a non-null city yields
                // strings that start with '|'.
                if(province != null){
                    paddress = province.getName();
                    addressCode = province.getId();
                }
                if(city!=null){
                    paddress += "|"+city.getName();
                    addressCode += "|"+city.getId();
                }
                if(district != null){
                    paddress += "|"+district.getName();
                    addressCode += "|"+district.getId();
                }
                porvinceCC.setText(paddress);
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(VertifyWLActivity.this,"已取消");
            }
        });
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and stop at the first failure with a toast. The
                // registration number must pass CheckRegularUtils.isValid on trimmed text, and the
                // last check requires a license name in imageName.
                String username = companyName.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    ToastLing.showTime(VertifyWLActivity.this, "请输入姓名", 15);
                    return;
                }
                if (TextUtils.isEmpty(businessPlace.getText().toString())) {
                    ToastLing.showTime(VertifyWLActivity.this, "请输公司经营地", 15);
                    return;
                }
                // Both the id string, from the picker or getAuthInfo, and the shown region text
                // must be non-empty.
                if(TextUtils.isEmpty(addressCode) || TextUtils.isEmpty(porvinceCC.getText().toString())){
                    ToastLing.showTime(VertifyWLActivity.this, "请选择省市区", 15);
                    return;
                }
                if (TextUtils.isEmpty(registerPlace.getText().toString())) {
                    ToastLing.showTime(VertifyWLActivity.this, "请输入注册地详细地址", 15);
                    return;
                }
                if (!CheckRegularUtils.isValid(registerNo.getText().toString().trim())) {
                    ToastLing.showTime(VertifyWLActivity.this, "请输入正确社会信用代码", 15);
                    return;
                }
                if (TextUtils.isEmpty(corporation.getText().toString().trim())) {
                    ToastLing.showTime(VertifyWLActivity.this, "请输入法人代表", 15);
                    return;
                }
                if (TextUtils.isEmpty(fund.getText().toString().trim())) {
                    ToastLing.showTime(VertifyWLActivity.this, "请输入注册资金", 15);
                    return;
                }
                if (TextUtils.isEmpty(businessScope.getText().toString().trim())) {
                    ToastLing.showTime(VertifyWLActivity.this, "请输公司经营范围", 15);
                    return;
                }
                if (TextUtils.isEmpty(imageName)) {
                    ToastLing.showTime(VertifyWLActivity.this, "请上传营业执照", 15);
                    return;
                }
                // The request sends the trimmed field values, the token from shared preferences
                // (empty string if absent), imageName and the picker strings. onResponse dismisses
                // the dialog on both of its outcomes.
                progressDialogUtils.showDialog("提交中...");
                OkHttpUtils.post().url(Constant.COMPANYAUTH).addHeader("accept", "application/json")
                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token", "")).addParams("companyName",companyName.getText().toString().trim())
                        .addParams("registerNo",registerNo.getText().toString().trim()).addParams("registerPlace",registerPlace.getText().toString().trim())
                        .addParams("aAddress",businessPlace.getText().toString().trim()).addParams("fund",fund.getText().toString().trim())
                        .addParams("corporation",corporation.getText().toString().trim()).addParams("businessScope",businessScope.getText().toString().trim())
                        .addParams("licenseFile",imageName).addParams("rAddressCity",paddress)
                        .addParams("rAddressCode", addressCode)
                        .build().execute(new MyStringCallback(VertifyWLActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Expects 'state' and 'info'. A missing key or a non-JSON body lands
                            // in the catch, which shows a generic failure toast. Otherwise the
                            // server's info text is shown, and only 'ok' closes the screen.
                            JSONObject info = new JSONObject(response);
                            String success = info.getString("state");
                            String desc = info.getString("info");
                            progressDialogUtils.dismissDialog();
                            ToastLing.showTime(VertifyWLActivity.this, desc, 13);
                            if(success.equals("ok")){
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialogUtils.dismissDialog();
                            ToastLing.showTime(VertifyWLActivity.this, "提交失败，请重试", 13);
                        }
                    }
                });
            }
        });
        // Restores the camera output Uri if the activity was recreated while the camera app was
        // open.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        setOnClickListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    private void setOnClickListener(){
        licenseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the source-choice popup at the bottom. The camera and gallery items
                // request their permission, and the grant handlers launch the intent and close the
                // popup.
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
            }
        });
        //为取消添加一个监听事件
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });
        //为相机添加一个监听事件
        mPop.camera_tv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The request is made only when the library's rationale check returns false;
                // otherwise the tap does nothing here.
                if (!MPermissions.shouldShowRequestPermissionRationale(VertifyWLActivity.this,
                        Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                    MPermissions.requestPermissions(VertifyWLActivity.this, REQUEST_CODE_CAMERA,
                            Manifest.permission.CAMERA);
                }
            }
        });
        //为相册添加一个监听事件
        mPop.file_tv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Same flow as the camera item, using the storage read permission and
                // REQUEST_CODE_FILE.
                if (!MPermissions.shouldShowRequestPermissionRationale(VertifyWLActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
                    MPermissions.requestPermissions(VertifyWLActivity.this, REQUEST_CODE_FILE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
    }
    /**
     * 获得相机权限后启动相机
     */
    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//启动相机程序
        // A fresh output Uri is made for each capture and stored in imageUri, which the
        // FROM_CAMERA branch of onActivityResult loads.
        imageUri = ImageClassOfCamera.getImageUri(VertifyWLActivity.this);
        //指定图片输出地址
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intentCamera, FROM_CAMERA);
        // The popup is closed after the intent is launched, and only if it is still showing.
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }

    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        // Only informs the user how to enable the permission in settings; the button just closes
        // the dialog.
        new AlertDialog.Builder(VertifyWLActivity.this).setTitle("提示").setMessage("您拒绝了系统授权摄像头权限，将不能正常使用拍照功能。您可以通过以下操作开启权限以恢复拍照功能："
                + "\n设置/应用/示例应用/权限/相机").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    /**
     * 获得文件读取权限后打开相册
     */
    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        //相册选择图片
        Intent intentFile=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery result returns the picked image's Uri in the result Intent, which the
        // FROM_FILE branch resolves to a path.
        startActivityForResult(intentFile,FROM_FILE);
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }
    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        // Same informational dialog as the camera denial, for storage access.
        new AlertDialog.Builder(VertifyWLActivity.this).setTitle("提示").setMessage("您拒绝了系统授权读写手机存储权限，将不能正常使用相册功能。您可以通过以下操作开启权限以恢复相册功能："
                + "\n设置/应用/示例应用/权限/读写手机存储").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored. On RESULT_OK the progress dialog, which an
        // outside touch cannot dismiss, stays up until upload success, upload failure or a
        // compression error.
        if(resultCode== RESULT_OK){
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            final File file;
            // The camera path runs on a worker thread because Glide's get() blocks until the image
            // at imageUri is available as a local file.
            if (requestCode==FROM_CAMERA){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = Glide.with(getApplicationContext())
                                    .load(imageUri)
                                    .downloadOnly(40, 40)
                                    .get();
                            //利用Luban图片压缩库实现对图片的压缩，并上传至服务器
                            Luban.get(VertifyWLActivity.this ).putGear(3)
                                    .load(file)
                                    .setFilename(System.currentTimeMillis()+"")
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }
                                        @Override
                                        public void onSuccess(final File file) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                                    // A null result counts as an upload failure: the
                                                    // dialog closes and a retry toast is shown on the UI
                                                    // thread.
                                                    if(uploadedImage != null)
                                                    {
                                                        // Storing the name here is what lets the submit
                                                        // check for a license pass.
                                                        imageName = uploadedImage.getName();
                                                        switch (tag)
                                                        {
                                                            case 0:
                                                                img_quality_name = imageName;
                                                                public_img = licenseFile;
                                                                break;
                                                        }
                                                        // Glide must bind to the view on the UI thread. The
                                                        // preview shows the compressed local file, not the
                                                        // server copy.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Glide.with(getApplicationContext()).load(file).thumbnail(0.5f)
                                                                        .into(public_img);
                                                            }
                                                        });
                                                        if (pd.isShowing()) {
                                                            pd.dismiss();
                                                        }
                                                    }else{
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (pd.isShowing()) {
                                                                    pd.dismiss();
                                                                }
                                                                ToastLing.showTime(VertifyWLActivity.this, "图片上传失败，请重试", 10);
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
                            onPhotoLoadFailed(pd);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            onPhotoLoadFailed(pd);
                        }
                    }
                }).start();
            }else if (requestCode==FROM_FILE){
                // The gallery path resolves the Uri in data to a file path on the UI thread, then
                // follows the same compress, upload and preview steps as the camera path.
                file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data,this));//获取相册中的图片的路径
                Luban.get(this).putGear(3)
                        .load(file)
                        .setFilename(System.currentTimeMillis()+"")
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }
                            @Override
                            public void onSuccess(final File file) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs off the UI thread for the same reason as in the
                                        // camera path; null again means failure.
                                        UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                        if(uploadedImage != null)
                                        {
                                            imageName = uploadedImage.getName();
                                            switch (tag)
                                            {
                                                case 0:
                                                    img_quality_name = imageName;
                                                    public_img = licenseFile;
                                                    break;
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(getApplicationContext()).load(file).thumbnail(0.5f)
                                                            .into(public_img);
                                                }
                                            });
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }else{
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (pd.isShowing()) {
                                                        pd.dismiss();
                                                    }
                                                    ToastLing.showTime(VertifyWLActivity.this, "图片上传失败，请重试", 10);
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                            @Override
                            public void onError(Throwable e) {
                                // Compression errors only close the dialog, without a toast, so
                                // imageName keeps its previous value.
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        }).launch();
            }
        }
    }
    /**
     * Fetches the stored company details and copies them into the form. It is called from
     * getAuthState's success, so company_auth_state is already set when it branches on the audit
     * result.
     */
    public void getAuthInfo() {
        OkHttpUtils.get().url(Constant.COMPANY_DETAIL).addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", "")).addParams("m", "companyAuth.me")
                .tag(this).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // getString throws on any missing key, so one absent field stops the remaining
                // fields, the audit message and the license image from being filled.
                try {
                    JSONObject info = new JSONObject(response);
                    if (info.getString("state").equals("ok")) {
                        JSONObject jsonObject = info.optJSONObject("data");
                        if (jsonObject != null) {
                            companyName.setText(CustomTextUtils.formateEmpty(jsonObject.getString("company_name")));
                            registerNo.setText(CustomTextUtils.formateEmpty(jsonObject.getString("register_no")));
                            registerPlace.setText(CustomTextUtils.formateEmpty(jsonObject.getString("register_place")));
                            corporation.setText(CustomTextUtils.formateEmpty(jsonObject.getString("corporation")));
                            fund.setText(CustomTextUtils.formateEmpty(jsonObject.getString("fund")));
                            businessScope.setText(CustomTextUtils.formateEmpty(jsonObject.getString("business_scope")));
                            businessPlace.setText(CustomTextUtils.formateEmpty(jsonObject.getString("a_address")));
                            porvinceCC.setText(CustomTextUtils.formateEmpty(jsonObject.getString("register_city")));
                            paddress = CustomTextUtils.formateEmpty(jsonObject.getString("register_city"));
                            // Loading the saved region strings lets the region check on submit
                            // pass without reopening the picker.
                            addressCode = CustomTextUtils.formateEmpty(jsonObject.getString("r_address_code"));
                            //1审核中 2审核通过 3审核失败
                            if(company_auth_state == 1){
                                audit_remark.setVisibility(View.VISIBLE);
                                audit_remark.setText("审核中，请耐心等待！");
                                setUnEnable();
                            } else if(company_auth_state == 2){
                                audit_remark.setVisibility(View.VISIBLE);
                                audit_remark.setText("审核通过");
                                setUnEnable();
                            } else if(company_auth_state == 3){
                                audit_remark.setVisibility(View.VISIBLE);
                                String s = CustomTextUtils.isEmpty(jsonObject.getString("audit_remark"))?"":"，原因为："+CustomTextUtils.formateEmpty(jsonObject.getString("audit_remark"));
                                audit_remark.setText("审核失败"+s);
                            }
                            // Reusing the stored license name lets the form be resubmitted without
                            // uploading a new image.
                            imageName= jsonObject.getString("license_file");
                            HealthyApplication.getInstance().displayImage(imageName,licenseFile, R.mipmap.ic_launcher);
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
     * Fetches only the audit state. On 'ok' it stores the state and then calls getAuthInfo, so the
     * details request always follows the state request. A non-ok state or a parse error leaves the
     * form unfilled.
     */
    public void getAuthState() {
        OkHttpUtils.get().url(Constant.COMPANY_DETAIL).addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", "")).addParams("m", "companyUser.myCompanyAuthState")
                .tag(this).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject info = new JSONObject(response);
                    if (info.getString("state").equals("ok")) {
                        // getJSONObject and getInt throw if 'data' or the state key is missing,
                        // which skips getAuthInfo.
                        company_auth_state = info.getJSONObject("data").getInt("company_auth_state");
                        getAuthInfo();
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
     * Makes the form read-only: every text field, the region and license pickers and the submit
     * button are disabled, and the button is given the grey drawable.
     */
    public void setUnEnable(){
        companyName.setEnabled(false);
        registerNo.setEnabled(false);
        registerPlace.setEnabled(false);
        corporation.setEnabled(false);
        fund.setEnabled(false);
        businessScope.setEnabled(false);
        businessPlace.setEnabled(false);
        porvinceCC.setEnabled(false);
        licenseFile.setEnabled(false);
        login_btn.setEnabled(false);
        login_btn.setBackground(getResources().getDrawable(R.drawable.shape_oval_grey));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
