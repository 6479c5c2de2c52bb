/*
 * Runs a two-page driver verification form: the first page takes company, real name, ID number and
 * an ID photo, the second takes vehicle details and a vehicle license photo, and submit posts both
 * pages together. Tapping a picture sets tag, the photo popup requests camera or storage
 * permission through MPermissions, and the proxy calls back methods that launch the camera or
 * gallery. onActivityResult compresses the image with Luban, uploads it on a worker thread and
 * stores the server's name in img_xs_name or img_id_name. getAuthInfo prefills earlier data, and
 * onResume reloads both selection lists.
 */
package com.brarerio.system.birds;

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
import android.widget.LinearLayout;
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
import com.brarerio.system.utils.CheckRegularUtils;
import com.brarerio.system.utils.CustomTextUtils;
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
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class VertifyDriverActivity extends BaseLingActivity{

    /**
     * A second, separate inflation of the layout that is never set as the content view; all three
     * popups pass it as the parent to showAtLocation.
     */
    private View parentView;
    private TextView go_back,companyName,carModel;
    private EditText phone,contactPerson,carIdentityNumber,engine_number,licensePlate,idCard,realName;
    private ImageView vehicleLicensePicture,idPicture;
    /**
     * Request codes for startActivityForResult, compared in onActivityResult; they are separate
     * from the permission codes 99 and 100, which only route through the permission proxy.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    private ImageView public_img;
    /**
     * Server name of the most recent successful upload, written on the upload thread and then
     * copied into the field chosen by slot.
     */
    private String imageName;
    /**
     * Output location handed to the camera; onActivityResult loads the photo from here rather than
     * from the returned Intent, and it is saved and restored with the instance state so a
     * recreated activity still finds it.
     */
    private Uri imageUri;
    private PopupWindowClass mPop,mPopCar,mPopCar2;
    private ProgressDialogUtils progressDialogUtils;
    /**
     * These must equal the codes the proxy switches on (100 camera, 99 file) so that grants reach
     * requestCameraSuccess and requestFileSuccess.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_FILE = 99;
    /**
     * Server-side names of the uploaded ID and vehicle license photos; an empty string means no
     * photo yet, which blocks the next and submit buttons. They are filled by a successful upload
     * or by getAuthInfo, and sent as idCardPicture and vehicleLicensePicture.
     */
    private String img_id_name = "";
    private String img_xs_name = "";
    /**
     * Picks the photo slot that the next finished upload fills: 0 is the vehicle license, 1 is the
     * ID. It is set when a picture is tapped and captured when the picked photo returns, so each
     * upload fills the slot that was tapped for it.
     */
    private int tag = 0;
    private TextView tv_title,audit_remark;
    /**
     * Created on the first successful list response and reused afterwards; until then the popup
     * ListViews have no adapter and show nothing.
     */
    ArrayAdapter adapter,adapter2;
    /**
     * Backing lists of the two adapters; item clicks index them by position, so their order is the
     * order the popups show.
     */
    private ArrayList<String> carList = new ArrayList<>();
    private ArrayList<String> companyList = new ArrayList<>();
    /**
     * Containers of the personal page and the vehicle page, switched by next_btn and go_back.
     */
    LinearLayout prev,next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertify_driver);
        tv_title = (TextView)findViewById(R.id.tv_title);
        go_back = (TextView)findViewById(R.id.go_back);
        companyName = (TextView)findViewById(R.id.companyName);
        carModel = (TextView)findViewById(R.id.carModel);
        phone = (EditText)findViewById(R.id.phone);
        contactPerson = (EditText)findViewById(R.id.contactPerson);
        carIdentityNumber = (EditText)findViewById(R.id.carIdentityNumber);
        engine_number = (EditText)findViewById(R.id.engine_number);
        licensePlate = (EditText)findViewById(R.id.licensePlate);
        idCard = (EditText)findViewById(R.id.idCard);
        realName = (EditText)findViewById(R.id.realName);
        audit_remark = (TextView) findViewById(R.id.info);
        prev = (LinearLayout)findViewById(R.id.prev);
        next = (LinearLayout)findViewById(R.id.next);
        progressDialogUtils = new ProgressDialogUtils(this);
        vehicleLicensePicture = (ImageView) findViewById(R.id.vehicleLicensePicture);
        idPicture = (ImageView) findViewById(R.id.idPicture);

        parentView = getLayoutInflater().inflate(R.layout.activity_vertify_driver, null);
        //获取Layout中的组件
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        mPop = new PopupWindowClass(this, popView);
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);

        // Two independent copies of the same list layout, so the car type and company popups each
        // own a ListView; mPopCar keeps it in mListView and mPopCar2 in mListView2.
        View popViewCar = getLayoutInflater().inflate(R.layout.pop_list, null);
        View popViewCar2 = getLayoutInflater().inflate(R.layout.pop_list, null);
        mPopCar = new PopupWindowClass(this, popViewCar);
        mPopCar2 = new PopupWindowClass(this, popViewCar2);
        mPopCar.mListView = (ListView)popViewCar.findViewById(R.id.listView);
        mPopCar2.mListView2 = (ListView)popViewCar2.findViewById(R.id.listView);

        // The clicked position indexes carList, the same list the adapter displays, and the popup
        // closes once the choice is written.
        mPopCar.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                carModel.setText(carList.get(position));
                mPopCar.popupWindow.dismiss();
            }
        });

        mPopCar2.mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                companyName.setText(companyList.get(position));
                mPopCar2.popupWindow.dismiss();
            }
        });

        // Both selection popups open anchored at the bottom center of the window.
        carModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopCar.setAlpha();
                mPopCar.popupWindow.showAtLocation(parentView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        companyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopCar2.setAlpha();
                mPopCar2.popupWindow.showAtLocation(parentView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checks run in order and the first failure shows its prompt and stops; for example, a
        // filled name with an invalid ID number shows only the ID number prompt. Only when all
        // four pass does the form move to the vehicle page and change the title.
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CustomTextUtils.isEmpty(companyName.getText().toString().trim())) {
                    ToastLing.showTime(VertifyDriverActivity.this, "请选择公司", 15);
                }else if (CustomTextUtils.isEmpty(realName.getText().toString().trim())) {
                    ToastLing.showTime(VertifyDriverActivity.this,"请填写姓名",15);
                }else if (!CheckRegularUtils.isLegalId(idCard.getText().toString().trim())) {
                    ToastLing.showTime(VertifyDriverActivity.this,"请填写正确的身份证号",15);
                }else if (CustomTextUtils.isEmpty(img_id_name)) {
                    ToastLing.showTime(VertifyDriverActivity.this,"请上传身份证照片",15);
                }else {
                    prev.setVisibility(View.GONE);
                    next.setVisibility(View.VISIBLE);
                    tv_title.setText("车辆信息");
                }
            }
        });

        // Validates only the vehicle page fields and the vehicle license photo; the personal page
        // values were checked by next_btn and are read again from their views.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckRegularUtils.isCarnumberNO(licensePlate.getText().toString().trim())) {
                    ToastLing.showTime(VertifyDriverActivity.this,"请输入正确车牌号",15);
                }else if (!CheckRegularUtils.isCarNumber(carIdentityNumber.getText().toString().trim())) {
                    ToastLing.showTime(VertifyDriverActivity.this,"请输入正确车辆识别号",15);
                }else if (TextUtils.isEmpty(engine_number.getText().toString().trim())) {
                    ToastLing.showTime(VertifyDriverActivity.this,"请输入正确发动机号",15);
                }else if (CustomTextUtils.isEmpty(carModel.getText().toString().trim())) {
                    ToastLing.showTime(VertifyDriverActivity.this,"请选择车型",15);
                }else if (CustomTextUtils.isEmpty(contactPerson.getText().toString().trim())) {
                    ToastLing.showTime(VertifyDriverActivity.this,"请输入联系人",15);
                }else if (!CheckRegularUtils.isMobile(phone.getText().toString().trim())) {
                    ToastLing.showTime(VertifyDriverActivity.this,"请输入手机号",15);
                }else if (CustomTextUtils.isEmpty(img_xs_name)) {
                    ToastLing.showTime(VertifyDriverActivity.this,"请上传行驶证照片",15);
                }else {

                    // Posts all fields from both pages as form parameters; the token comes from
                    // shared preferences and is an empty string when none is stored.
                    OkHttpUtils
                            .post()
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                            .addParams("belongCompany", companyName.getText().toString())
                            .addParams("realName", realName.getText().toString())
                            .addParams("idCardPicture",img_id_name)
                            .addParams("idCard",idCard.getText().toString())
                            .addParams("vehicleLicensePicture",img_xs_name)
                            .addParams("licensePlate",licensePlate.getText().toString())
                            .addParams("carIdentityNumber",carIdentityNumber.getText().toString())
                            .addParams("engineNumber",engine_number.getText().toString())
                            .addParams("carModel",carModel.getText().toString())
                            .addParams("contactPerson",contactPerson.getText().toString())
                            .addParams("phone",phone.getText().toString())
                            .url(Constant.DRIVERAUTH)
                            .build()
                            .execute(new MyStringCallback(VertifyDriverActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    super.onResponse(response,id);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The server's info text is shown whatever the state; only
                                        // state ok closes the activity, and any other state leaves
                                        // the form open for editing. A response lacking info or
                                        // state throws JSONException, which is printed while the
                                        // form stays.
                                        String desc = jsonObject.getString("info");
                                        ToastUtils.showToast(VertifyDriverActivity.this,desc);
                                        String state = jsonObject.getString("state");
                                        if (state.equals("ok")) {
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

        // Returns from the vehicle page to the personal page; entered values stay in their views.
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next.setVisibility(View.GONE);
                prev.setVisibility(View.VISIBLE);
                tv_title.setText("司机认证");
            }
        });
        //setListener

        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            tag = savedInstanceState.getInt("tag");
        }

        // Wires the photo popup and also calls getAuthInfo to prefill the form.
        setOnClickListener();
    }

    /**
     * Saves imageUri and tag; onCreate reads them back under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putInt("tag", tag);
    }




    /**
     * Sets the photo slot for each picture before opening the shared source popup, then starts the
     * prefill request.
     */
    private void setOnClickListener() {

        vehicleLicensePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 is the vehicle license; onActivityResult copies tag into slot when the
                // photo returns.
                tag = 0;
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        idPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
                // A permission request is made only when the rationale check returns false; when
                // it returns true this tap does nothing further. On grant the proxy calls
                // requestCameraSuccess.
                if (!MPermissions.shouldShowRequestPermissionRationale(VertifyDriverActivity.this,
                        "android.permission.CAMERA", REQUEST_CODE_CAMERA)) {
                    MPermissions.requestPermissions(VertifyDriverActivity.this, REQUEST_CODE_CAMERA, "android.permission.CAMERA");
                }
            }
        });

        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for storage with code 99; a grant reaches requestFileSuccess.
                if (!MPermissions.shouldShowRequestPermissionRationale(VertifyDriverActivity.this,
                        "android.permission.READ_EXTERNAL_STORAGE", REQUEST_CODE_FILE)) {
                    MPermissions.requestPermissions(VertifyDriverActivity.this, REQUEST_CODE_FILE,
                            "android.permission.READ_EXTERNAL_STORAGE");
                }
            }
        });
        // Fetches earlier verification data; it runs once per onCreate, after the views are found
        // and the listeners set.
        getAuthInfo();

    }

    //相机权限

    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        // Called through the proxy when code 100 is granted. The camera writes to imageUri via
        // EXTRA_OUTPUT, so the result Intent need not carry the image; the URI is stored before
        // the launch because onActivityResult reads it.
        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = ImageClassOfCamera.getImageUri(this);
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);
        // The popup is closed after launching, and only if it is still showing.
        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }
    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        // Tells the user camera access was refused and where to enable it in system settings; no
        // retry is started.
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

    //存储权限

    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        // Called when code 99 is granted; the picked image's URI comes back in the result Intent's
        // data, which onActivityResult resolves to a path.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, FROM_FILE);

        if (mPop.popupWindow.isShowing()) {
            mPop.popupWindow.dismiss();
        }
    }
    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        // Storage counterpart of requestCameraFailed: explains the refusal and only dismisses on
        // confirm.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a result other than RESULT_OK and is ignored, so no dialog
        // appears and the slot fields keep their values.
        if (resultCode == RESULT_OK) {
            // Modal progress dialog kept up through compression and upload; each upload outcome
            // and each compression error below dismisses it, checking isShowing first.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("上传中...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Example: tapping the ID picture sets tag to 1, so slot is 1 and this upload fills
            // img_id_name and idPicture even if the vehicle picture is tapped while it runs.
            final int slot = tag;
            if (requestCode == FROM_CAMERA) {

                // The camera branch starts a thread because the Glide get() below blocks until the
                // image at imageUri is available as a local file.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                            File file;
                            try {
                                // downloadOnly gives a File for imageUri that Luban can read.
                                file = Glide.with(getApplicationContext())
                                        .load(imageUri)
                                        .downloadOnly(40, 40).get();
                                // Luban compresses at THIRD_GEAR into a file named after the
                                // current time in milliseconds, and launch() starts it and reports
                                // through the listener.
                                Luban.get(VertifyDriverActivity.this)
                                        .putGear(Luban.THIRD_GEAR)
                                        .load(file)
                                        .setFilename(System.currentTimeMillis()+"")
                                        .setCompressListener(new OnCompressListener() {
                                            @Override
                                            public void onStart() {
                                                // TODO 压缩开始前调用，可以在方法内启动 loading UI
                                            }

                                            @Override
                                            public void onSuccess(final File file) {
                                                // TODO 压缩成功后调用，返回压缩后的图片文件
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                                        if(uploadedImage != null){
                                                            imageName = uploadedImage.getName();
                                                            // The slot was captured when the photo came back,
                                                            // not read now after the upload.
                                                            switch (slot){
                                                                case 0:
                                                                    img_xs_name = imageName;
                                                                    public_img = vehicleLicensePicture;
                                                                    break;
                                                                case 1:
                                                                    img_id_name = imageName;
                                                                    public_img = idPicture;
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            // The slot's view is kept in target before this is
                                                            // posted, and Glide loads the compressed local file
                                                            // into it on the UI thread.
                                                            final ImageView target = public_img;
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Shows the local compressed file, not the server
                                                                    // copy; thumbnail(0.5f) first displays a
                                                                    // half-resolution version while the full image
                                                                    // loads.
                                                                    Glide.with(getApplicationContext())
                                                                            .load(file)
                                                                            .thumbnail(0.5f)
                                                                            .into(target);
                                                                }
                                                            });
                                                            if (pd.isShowing()) {
                                                                pd.dismiss();
                                                            }
                                                        } else {
                                                            // On a failed upload the dialog is closed and a
                                                            // retry prompt is shown on the UI thread; the slot
                                                            // field keeps any earlier name.
                                                            VertifyDriverActivity.this.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (pd.isShowing()) {
                                                                        pd.dismiss();
                                                                    }
                                                                    ToastLing.showTime(VertifyDriverActivity.this, "图片上传失败，请重试", 10);
                                                                }
                                                            });
                                                        }
                                                    }
                                                }).start();
                                            }

                                            // A compression error only closes the dialog: no
                                            // prompt is shown, and the slot field and picture keep
                                            // their previous values.
                                            @Override
                                            public void onError(Throwable e) {
                                                // TODO 当压缩过程出现问题时调用
                                                if (pd.isShowing()) {
                                                    pd.dismiss();
                                                }
                                            }
                                        }).launch();
                            } catch (InterruptedException e) {
                                // Both checked failures of the blocking Glide load pass the dialog
                                // to onPhotoLoadFailed.
                                e.printStackTrace();
                                onPhotoLoadFailed(pd);
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                                onPhotoLoadFailed(pd);
                            }
                    }
                }).start();
            } else if (requestCode == FROM_FILE) {

                // The gallery branch resolves the picked Intent's data to a file path and starts
                // compression directly, without the extra thread the camera branch needs for
                // Glide.
                File file = new File(ImageClassOfCamera.getInstance().switchUriToImagepath(data, VertifyDriverActivity.this));
                Luban.get(VertifyDriverActivity.this)
                        .putGear(Luban.THIRD_GEAR)
                        .load(file)
                        .setFilename(System.currentTimeMillis()+"")
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // TODO 压缩开始前调用，可以在方法内启动 loading UI
                            }

                            @Override
                            public void onSuccess(final File file) {
                                // TODO 压缩成功后调用，返回压缩后的图片文件

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same upload, slot and display handling as the camera
                                        // branch.
                                        UploadedImage uploadedImage = ImageUpload.uploadFile(file, Constant.UPLOAD_PIC_URL);
                                        if(uploadedImage != null){
                                            imageName = uploadedImage.getName();
                                            // The slot was captured before the upload, so a picture
                                            // tapped in the meantime does not receive this result.
                                            switch (slot){
                                                case 0:
                                                    img_xs_name = imageName;
                                                    public_img = vehicleLicensePicture;
                                                    break;
                                                case 1:
                                                    img_id_name = imageName;
                                                    public_img = idPicture;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            final ImageView target = public_img;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(getApplicationContext())
                                                            .load(file)
                                                            .thumbnail(0.5f)
                                                            .into(target);
                                                }
                                            });
                                            if (pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        } else {
                                            VertifyDriverActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (pd.isShowing()) {
                                                        pd.dismiss();
                                                    }
                                                    ToastLing.showTime(VertifyDriverActivity.this, "图片上传失败，请重试", 10);
                                                }
                                            });
                                        }
                                    }
                                }).start();


                            }

                            // As in the camera branch, a compression error only closes the dialog.
                            @Override
                            public void onError(Throwable e) {
                                // TODO 当压缩过程出现问题时调用
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        }).launch();

            }


        }
    }

    /**
     * Rebuilds carList from CAR_DICTITEM. The list is cleared and the adapter notified first, so
     * old entries disappear while the request runs and repeated calls from onResume start from an
     * empty list: two resumes returning three types each leave three entries.
     */
    public void getCarTypeList() {
        carList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        OkHttpUtils
                .get()
                .url(Constant.CAR_DICTITEM)
                .tag(this)
                .build()
                .execute(new MyStringCallback(VertifyDriverActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            // Only state ok is read; each element of data contributes its
                            // displayName, appended in server order.
                            if(state.equals("ok")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i=0;i<jsonArray.length();i++) {
                                    JSONObject jo = (JSONObject) jsonArray.get(i);
                                    carList.add(jo.getString("displayName"));
                                }
                                // The first success creates the adapter over carList and attaches
                                // it; later successes only notify it, since the adapter already
                                // reads carList itself.
                                if(adapter==null) {
                                    // 新建并配置ArrayAapeter
                                    adapter = new ArrayAdapter(VertifyDriverActivity.this,R.layout.item_list_text,R.id.tv_serchInfo,carList);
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
     * Same rebuild pattern as getCarTypeList for companyList, but sent with the stored token and
     * the m parameter user.companyList, and reading company names from data.list.
     */
    public void getCompanyList() {
        companyList.clear();
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
        OkHttpUtils
                .get()
                .url(Constant.COMPANYLIST)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                .addParams("m","user.companyList")
                .tag(this)
                .build()
                .execute(new MyStringCallback(VertifyDriverActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            if(state.equals("ok")) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = jsonObject1.getJSONArray("list");
                                for (int i=0;i<jsonArray.length();i++) {
                                    JSONObject jo = (JSONObject) jsonArray.get(i);
                                    companyList.add(jo.getString("company"));
                                }
                                if(adapter2==null) {
                                    // 新建并配置ArrayAapeter
                                    adapter2 = new ArrayAdapter(VertifyDriverActivity.this,R.layout.item_list_text,R.id.tv_serchInfo,companyList);
                                    mPopCar2.mListView2.setAdapter(adapter2);
                                }else {
                                    adapter2.notifyDataSetChanged();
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
     * Prefills the form and the status line from what the server returns for driverUser.me; it
     * also clears companyList and notifies adapter2, as getCompanyList does.
     */
    public void getAuthInfo() {
        companyList.clear();
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
        OkHttpUtils
                .get()
                .url(Constant.DRIVERAUTH_INFO)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token",""))
                .addParams("m","driverUser.me")
                .tag(this)
                .build()
                .execute(new MyStringCallback(VertifyDriverActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.getString("state");
                            if(state.equals("ok")) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                JSONArray jsonArray = jsonObject1.getJSONArray("list");
                                // Every entry of data.list writes the same views and fields, so
                                // with several entries the last one's values remain; with an empty
                                // list nothing changes.
                                for (int i=0;i<jsonArray.length();i++) {
                                    JSONObject jo = (JSONObject) jsonArray.get(i);
                                    companyName.setText(CustomTextUtils.formateEmpty(jo.getString("belong_company")));
                                    carModel.setText(CustomTextUtils.formateEmpty(jo.getString("car_model")));
                                    phone.setText(CustomTextUtils.formateEmpty(jo.getString("phone")));
                                    realName.setText(CustomTextUtils.formateEmpty(jo.getString("real_name")));
                                    contactPerson.setText(CustomTextUtils.formateEmpty(jo.getString("contact_person")));
                                    carIdentityNumber.setText(CustomTextUtils.formateEmpty(jo.getString("car_identify_number")));
                                    licensePlate.setText(CustomTextUtils.formateEmpty(jo.getString("license_plate")));
                                    idCard.setText(CustomTextUtils.formateEmpty(jo.getString("id_card")));
                                    // Picture names are stored as returned, so next_btn and submit
                                    // accept the existing photos without a new upload.
                                    img_id_name = jo.getString("id_card_picture");
                                    img_xs_name = jo.getString("vehicle_license_picture");
                                    // driver_state 1, 2 and 3 each make the status line visible
                                    // with its own message (under review, approved, rejected); any
                                    // other value leaves it as it was.
                                    int state1 = jo.getInt("driver_state");
                                    if(state1==1) {
                                        audit_remark.setVisibility(View.VISIBLE);
                                        audit_remark.setText("审核中，请耐心等待！");
                                    }else if(state1==2) {
                                        audit_remark.setVisibility(View.VISIBLE);
                                        audit_remark.setText("审核通过");
                                    }else if(state1==3) {
                                        audit_remark.setVisibility(View.VISIBLE);
                                        audit_remark.setText("审核失败");
                                    }
                                    // Loads both stored pictures by their server names through the
                                    // application's displayImage, passing the launcher icon
                                    // resource.
                                    HealthyApplication.getInstance().displayImage(jo.getString("vehicle_license_picture"),vehicleLicensePicture,R.mipmap.ic_launcher);
                                    HealthyApplication.getInstance().displayImage(jo.getString("id_card_picture"),idPicture,R.mipmap.ic_launcher);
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
     * Runs on every resume, including the return from the camera or gallery, so both selection
     * lists are fetched again each time; each loader clears its list before fetching.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCarTypeList();
        getCompanyList();
    }
}
