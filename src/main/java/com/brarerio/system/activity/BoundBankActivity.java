/*
 * Collects a bank card binding: holder name, card number, bank name and a photo of the card, then
 * posts them to the server. Tapping the card image opens a popup that starts either the camera or
 * the gallery. onActivityResult then compresses, decodes and uploads the picked image on a
 * background thread. The name returned by the upload is kept in imageName, and the finish button
 * needs it before submitting. One ProgressDialog is shared by the upload and the submit, with its
 * message switched before each use. Each text field toggles the selected state of its paired icon
 * as the user types.
 */
package com.brarerio.system.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.CompressBitmap;
import com.brarerio.system.beans.ImageClassOfCamera;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.infos.Customer;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.ImageUpload;
import com.brarerio.system.utils.UploadedImage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundBankActivity extends BaseLingActivity {

    /**
     * The first three icons mirror whether their paired field has text; card_image previews the
     * uploaded photo and opens the picker.
     */
    private ImageView boundHead, boundCardNum, boundBankCradName, card_image, finish_im;
    private EditText boundBankName, boundBankNum, boundName;
    private PopupWindowClass mPopup;
    private View parrentView;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FILE = 1;
    /**
     * Target size for decoding the preview bitmap, copied from the base class in onCreate.
     */
    private int rqHeight, rqWidth;//图片的宽高
    private Customer doctor = new Customer();
    /**
     * Server name of the last successful upload; stays null until one succeeds, and submission is
     * blocked while it is empty.
     */
    private String imageName;
    private ProgressDialog pd;
    private Button finshButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_banklctivity);

        // These fields shadow the base class fields of the same name, so super is needed to read
        // the inherited values.
        rqHeight = super.rqHeight;
        rqWidth = super.rqWidth;
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("提交中...");

        // A second, detached inflation of the same layout, used only as the anchor view passed to
        // showAtLocation.
        parrentView = getLayoutInflater().inflate(R.layout.activity_bound_banklctivity, null);
        boundHead = (ImageView) findViewById(R.id.image_boundhead);
        boundCardNum = (ImageView) findViewById(R.id.image_card_num);
        boundBankCradName = (ImageView) findViewById(R.id.image_card_name);
        card_image = (ImageView) findViewById(R.id.card_image);
        card_image.setAdjustViewBounds(true);
        finish_im = (ImageView) findViewById(R.id.im_finish);
        // The popup's camera, gallery and cancel buttons are stored on the PopupWindowClass
        // instance so setOnClickListenerBound can wire them.
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        mPopup = new PopupWindowClass(this, popView);
        mPopup.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPopup.file_tv = (TextView) popView.findViewById(R.id.file_bt);
        mPopup.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);

        boundBankName = (EditText) findViewById(R.id.input_bankName);
        boundBankNum = (EditText) findViewById(R.id.input_bankNum);
        boundName = (EditText) findViewById(R.id.input_name);
        finshButton=(Button)findViewById(R.id.Bt_finish_bank);
        // Pairs each field with its icon: name with the head icon, bank name with the card-name
        // icon, card number with the card-number icon.
        setOnSelected(boundName,boundHead);
        setOnSelected(boundBankName,boundBankCradName);
        setOnSelected(boundBankNum,boundCardNum);
        setOnClickListenerBound();
    }




    //点击监听控件
    private void setOnClickListenerBound() {

        //退出
        finish_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择银行卡照片
        card_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.setAlpha();//设置popupWindow背景透明度
                mPopup.popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
                mPopup.popupWindow.showAtLocation(parrentView, Gravity.BOTTOM, 0, 0);

            }
        });
        //pop取消按钮
        mPopup.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.popupWindow.dismiss();
            }
        });

        //pop 拍照
        mPopup.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动Camera程序
                Intent intentFormCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //指定图片的输出地址为文件
                intentFormCamera.putExtra(MediaStore.EXTRA_OUTPUT, ImageClassOfCamera.getImageUri(BoundBankActivity.this));
                //指定图片输出路径，启动Camera程序
                startActivityForResult(intentFormCamera, FROM_CAMERA);
                // The popup is closed after the camera is launched; its dismiss listener then
                // restores the window alpha.
                if(mPopup.popupWindow.isShowing())
                {
                    mPopup.popupWindow.dismiss();
                }
            }
        });
        //pop 本地相册
        mPopup.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动本地相册程序
                Intent intentFormFile = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                //启动intent
                startActivityForResult(intentFormFile, FROM_FILE);
                if(mPopup.popupWindow.isShowing())
                {
                    mPopup.popupWindow.dismiss();
                }
            }
        });
        //pop消失时恢复背景透明度
        mPopup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming applied when the popup opened by setting the window alpha
                // back to 1.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1;
                getWindow().setAttributes(params);
            }
        });

        finshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // card_name comes from the holder-name field, card_no from the number field, and
                // card_account from the bank-name field.
                final String card_names=boundName.getText().toString().trim();
                final String card_nos=boundBankNum.getText().toString().trim();
                final String card_accounst=boundBankName.getText().toString().trim();
                // Checks run in the order name, number, bank, photo; the first one that is missing
                // shows a toast and stops the submit.
                if (TextUtils.isEmpty(card_names)) {
                    ToastLing.showTime(BoundBankActivity.this,"请输入姓名",10);
                    return;
                }
                if (TextUtils.isEmpty(card_nos)) {
                    ToastLing.showTime(BoundBankActivity.this,"请输入银行卡号",10);
                    return;
                }
                if (TextUtils.isEmpty(card_accounst)) {
                    ToastLing.showTime(BoundBankActivity.this,"请输入开户行",10);
                    return;
                }
                if(TextUtils.isEmpty(imageName)) {
                    ToastLing.showTime(BoundBankActivity.this,"请上传银行卡照片",10);
                    return;
                }
                pd.setMessage("提交中...");
                pd.show();
                // Sends the stored token, the three trimmed fields and the uploaded image name.
                OkHttpUtils.post().url(Constant.BOUND_BANKCARD).addHeader("accept", "application/json")
                        .addParams("token", HealthyApplication.getInstance().mShared.getString("token", "")).addParams("card_name",card_names)
                        .addParams("card_no",card_nos).addParams("card_account",card_accounst).addParams("card_img",imageName).build().execute(new MyStringCallback(BoundBankActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The dialog is closed before parsing, so it also closes when the body is
                        // not valid JSON.
                        if(pd.isShowing()) pd.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            String  code=jsonObject.getString("code");
                            String desc=jsonObject.getString("desc");
                            // Code "403" opens the conflict dialog unless the application reports
                            // one is already shown; every other code shows desc, and only "0"
                            // closes the screen.
                            if(code.equals("403")){
                                if (!HealthyApplication.getInstance().isShow()) {
                                    //弹出重复登录提示的对话框
                                    ShowConfictDialog.showConflictDialog(BoundBankActivity.this);
                                }
                            }else {
                                ToastLing.showTime(BoundBankActivity.this,desc,13);
                                if(code.equals("0")){
                                    finish();
                                    // finish() does not end this method, so the card number is
                                    // still saved to shared preferences.
                                    HealthyApplication.getInstance().editor.putString("card_no",card_nos).commit();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures only close the dialog here; any message comes from the
                        // base callback.
                        super.onError(call, e, id);
                        if(pd.isShowing()) pd.dismiss();
                    }
               });
            }
                });
    }
    public void  setOnSelected(EditText editText, final ImageView mimageView){
        // Only the empty case is set up front; a field that starts with text keeps the icon's
        // current state until it is edited.
        if(editText.getText().toString().trim().equals("")) mimageView.setSelected(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is selected exactly while the field is non-empty, for example after
                // typing one character.
                if(TextUtils.isEmpty(s))
                    mimageView.setSelected(false);
                else
                    mimageView.setSelected(true);

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    //上传选取的银行卡照片
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The upload message is set first, but the dialog is shown only for an OK camera or
        // gallery result.
        pd.setMessage("图片上传中...");
        //选取图片成功时
        if (resultCode == RESULT_OK) {

            // The captured image path is read from the static ImageClassOfCamera.fileName, not
            // from data.
            if (requestCode == FROM_CAMERA) {
                pd.show();
                ImageClassOfCamera.getInstance();
                final String path = ImageClassOfCamera.fileName;
                // Compression, decoding and the upload run on a new thread; only the preview and
                // the toasts are posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String fileName = CompressBitmap.compressBitmap(path,BoundBankActivity.this);
                        // A null from compression ends the attempt with no toast.
                        if (fileName == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        // Decodes the compressed file at rqWidth by rqHeight for the preview; if
                        // that fails, nothing is uploaded.
                        final Bitmap bm = ImageClassOfCamera.getBitmap(fileName, rqWidth, rqHeight);
                        if (bm == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastLing.showTime(BoundBankActivity.this, "图片上传失败",15);
                                }
                            });
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }

                        // The compressed file, not the original, is the one uploaded.
                        final UploadedImage uploadedImage = ImageUpload.uploadFile(new File(fileName),Constant.UPLOAD_PIC_URL);

                        if (uploadedImage != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            // imageName changes only on success, so after a failed retry the
                            // earlier uploaded photo still counts for submission while the preview
                            // keeps showing it.
                            imageName = uploadedImage.getName();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    card_image.setImageBitmap(bm);
                                }
                            });
                        } else {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastLing.showTime(BoundBankActivity.this,"上传失败",12);
                                }
                            });
                        }
                    }
                }).start();
            } else if (requestCode == FROM_FILE) {
                pd.show();
                // The gallery result is turned into a file path from the returned intent before
                // the thread starts.
                final String imagePath = ImageClassOfCamera.getInstance().switchUriToImagepath(data, this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Follows the same compress, decode and upload steps as the camera branch,
                        // with the same outcomes.
                        final String fileName = CompressBitmap.compressBitmap(imagePath,BoundBankActivity.this);
                        if (fileName == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        final Bitmap bm = ImageClassOfCamera.getBitmap(fileName, rqWidth, rqHeight);
                        if (bm == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastLing.showTime(BoundBankActivity.this, "图片上传失败",15);
                                }
                            });
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }

                        final UploadedImage uploadedImage = ImageUpload.uploadFile(new File(fileName),Constant.UPLOAD_PIC_URL);

                        if (uploadedImage != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            imageName = uploadedImage.getName();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    card_image.setImageBitmap(bm);
                                }
                            });
                        } else {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastLing.showTime(BoundBankActivity.this,"上传失败",12);
                                }
                            });
                        }
                    }
                }).start();
            } else {
                // Unknown request codes just make sure the dialog is closed.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

        } else {
            // A cancelled or failed pick leaves imageName and the preview unchanged.
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();

    }




}
