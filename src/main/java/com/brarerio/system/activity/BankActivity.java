/*
 * Shows the user's bank card details from the server and lets them edit and resubmit those details
 * along with a new card photo. onCreate finds the views, requests the details, builds the photo
 * popup and attaches every listener; the detail response fills the fields and caches each value
 * through the application's shared-preferences editor. Choosing camera or gallery in the popup
 * returns to onActivityResult, which compresses, decodes and uploads the picture on a worker
 * thread and stores the server's name for it in imageName. The submit button then posts that name
 * with the three text fields. One progress dialog, pd, serves both submission and upload, so its
 * message is set again before each use.
 */
package com.brarerio.system.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.ImageUpload;
import com.brarerio.system.utils.UploadedImage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述： 编辑银行卡信息
 */

public class BankActivity extends BaseLingActivity {
    /**
     * Back icon; its listener only finishes the activity.
     */
    private ImageView finish_im;
    //银行卡照片、编辑按钮
    private ImageView card_image, updateImage;
    //进入相机requestCode
    private static final int FROM_CAMER = 7;
    /**
     * Request code for the gallery pick; it differs from FROM_CAMER (7) so onActivityResult can
     * tell the two results apart.
     */
    private static final int FROM_FILE = 6;
    /**
     * Server-side name of the card photo, sent as card_img on submit. It is set from the detail
     * response and replaced after each successful upload; submission refuses it when it is empty
     * or the text "null".
     */
    private String imageName;
    /**
     * boundHead, boundBankCradName and boundCardNum are indicator icons whose selected state
     * tracks whether their paired field has text (see setOnSelected).
     */
    private ImageView boundHead;
    private ImageView boundBankCradName;
    private ImageView boundCardNum;
    /**
     * Holder name, card number and bank name fields, read and trimmed when the user submits.
     */
    private EditText updateName;
    private EditText updateBankNum;
    private EditText updateBankName;
    /**
     * Submit button. Its visibility also acts as the "editing" flag that onResume checks, and it
     * is disabled while a photo upload runs.
     */
    private Button updateButton;
    /**
     * card_name, card_account and card_imgUrl hold the detail response values while it is applied
     * to the screen.
     */
    private String card_name;
    private String card_account;
    private String card_imgUrl;

    /**
     * Shared progress dialog; the submit path and the upload path each set their own message
     * before showing it.
     */
    private ProgressDialog pd;
    /**
     * Requested decode size for the preview bitmap, passed to ImageClassOfCamera.getBitmap by both
     * upload threads.
     */
    private int rqWidth;
    private int rqHeight;

    private String fileName;
    private String card_no;
    /**
     * Photo source popup holding the camera, gallery and cancel option views; it is shown from the
     * bottom of the screen.
     */
    PopupWindowClass mPopup;
    private TextView text_camer;
    private TextView text_file;
    private TextView text_cancle;

    /**
     * Used only as the anchor view passed to showAtLocation when the popup opens.
     */
    private View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        // Copies the base activity's fields of the same names into this class, where the upload
        // threads read them.
        this.rqHeight = super.rqHeight;
        this.rqWidth = super.rqWidth;
        pd = new ProgressDialog(this);
        // Touches outside the dialog cannot close it, so it stays up until the request or upload
        // code dismisses it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("提交中...");
        // A second, separate inflation of the same layout. It serves only as the popup anchor.
        parentView = getLayoutInflater().inflate(R.layout.activity_bank, null);
        // 修改银行卡信息
        finish_im = (ImageView) findViewById(R.id.im_finish);
        card_image = (ImageView) findViewById(R.id.card_image1);
        boundHead = ((ImageView) findViewById(R.id.update_image));
        boundCardNum = ((ImageView) findViewById(R.id.upadte_imm));
        boundBankCradName = ((ImageView) findViewById(R.id.upima));
        updateImage = ((ImageView) findViewById(R.id.updateImages));
        //开户行
        updateBankName = ((EditText) findViewById(R.id.input_UpbankName));
        //银行卡号
        updateBankNum = ((EditText) findViewById(R.id.input_UpbankNum));
        //持卡人姓名
        updateName = ((EditText) findViewById(R.id.input_Upname));
        updateButton = ((Button) findViewById(R.id.Bt_update_bank));
        //查询银行卡信息
        getBankInfos();
        //如果没有编辑，不能点击银行卡照片
        card_image.setEnabled(false);
        card_image.setAdjustViewBounds(true);
        // The popup content is inflated here and its three option views are stored on mPopup.
        // setOnClickListenerBank attaches listeners to those views, so this must run before it.
        View v = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        mPopup = new PopupWindowClass(this, v);
        mPopup.camera_tv = (TextView) v.findViewById(R.id.camer_bt);
        mPopup.file_tv = (TextView) v.findViewById(R.id.file_bt);
        mPopup.cancle_tv = (TextView) v.findViewById(R.id.cancle_bt);
        setOnClickListenerBank();
        // Each field is paired with its icon. At this point the detail request has not answered,
        // so every icon starts unselected, and the TextWatcher flips it once the response calls
        // setText.
        setOnSelected(updateName, boundHead);
        setOnSelected(updateBankName, boundBankCradName);
        setOnSelected(updateBankNum, boundCardNum);

    }

    //查询银行卡信息
    private void getBankInfos() {
        // GET request for the customer detail. The token comes from shared preferences and is an
        // empty string when none is stored.
        OkHttpUtils.get().url(Constant.GET_CUSTOMER_DETAIL)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", "")).build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String s, int i) {
                // The base callback runs first; the parsing below then works on the same response
                // body.
                super.onResponse(s, i);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String desc = jsonObject.getString("desc");
                    // A code of "403" opens the conflict dialog, and the isShow check stops a
                    // second copy from stacking on one already open.
                    if (jsonObject.getString("code").equals("403")) {
                        if (!HealthyApplication.getInstance().isShow()) {
                            ShowConfictDialog.showConflictDialog(BankActivity.this);
                        }
                    } else if (desc.equals("成功")) {
                        // Every getString below throws if its key is missing. Because all values
                        // are read before any field is set, one missing key such as "phone" leaves
                        // the whole screen unchanged.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String card_nos = data.getString("card_no");
                        card_name = data.getString("card_name");
                        card_account = data.getString("card_account");
                        card_imgUrl = data.getString("card_img_url");
                        imageName = data.getString("card_img_name");
                        String phone = data.getString("phone");
                        // A JSON null comes back from getString as the text "null", so both that
                        // and an empty value are skipped. The field and the cached preference then
                        // keep their previous contents.
                        if (!card_name.equals("null") && !TextUtils.isEmpty(card_name)) {
                            updateName.setText(card_name);
                            HealthyApplication.getInstance().editor.putString("card_name", card_name).commit();
                        }
                        if (!card_account.equals("null") && !TextUtils.isEmpty(card_account)) {
                            updateBankName.setText(card_account);
                            HealthyApplication.getInstance().editor.putString("card_account", card_account).commit();
                        }
                        if (!card_imgUrl.equals("null") && !TextUtils.isEmpty(card_imgUrl)) {
                            // Loads the remote card image into card_image, showing default_image
                            // as the placeholder.
                            HealthyApplication.getInstance().displayImage(card_imgUrl, card_image, R.mipmap.default_image);
                            HealthyApplication.getInstance().editor.putString("card_img_url", card_imgUrl).commit();
                        }
                        if (!imageName.equals("null") && !TextUtils.isEmpty(imageName)) {
                            HealthyApplication.getInstance().editor.putString("imageName", imageName).commit();
                        }
                        // The card number and phone are saved without the "null" check used for
                        // the other fields.
                        if (!card_nos.equals("null") && !TextUtils.isEmpty(card_nos)) {
                            updateBankNum.setText(card_nos);
                        }
                        HealthyApplication.getInstance().editor.putString("phone", phone).commit();
                        HealthyApplication.getInstance().editor.putString("card_no", card_nos).commit();
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key ends up here and is only printed. The
                    // screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    //绑定详情的各种点击事件
    private void setOnClickListenerBank() {
        finish_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改银行卡信息
                //设置成可以编辑的状态
                updateBankNum.setEnabled(true);
                updateBankName.setEnabled(true);
                updateName.setEnabled(true);
                card_image.setEnabled(true);
                updateButton.setVisibility(View.VISIBLE);
            }
        });
        card_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setAlpha is called before the popup is shown, and the dismiss listener below
                // calls setAlphatoNormal.
                mPopup.setAlpha();
                mPopup.popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
                mPopup.popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });
        // Every way the popup closes (camera, gallery, cancel or a touch outside) passes through
        // this listener, so the restore step lives in one place.
        mPopup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopup.setAlphatoNormal();
                mPopup.popupWindow.dismiss();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: name, card number, bank, then photo. Only the first
                // failure is shown as a toast.
                String card_names = updateName.getText().toString().trim();
                String card_nos = updateBankNum.getText().toString().trim();
                String card_accounst = updateBankName.getText().toString().trim();
                if (TextUtils.isEmpty(card_names)) {
                    ToastLing.showTime(BankActivity.this, "请输入姓名", 15);
                } else if (TextUtils.isEmpty(card_nos)) {
                    ToastLing.showTime(BankActivity.this, "请输入银行卡号", 15);
                } else if (TextUtils.isEmpty(card_accounst)) {
                    ToastLing.showTime(BankActivity.this, "请输入开户行", 15);
                } else if (TextUtils.isEmpty(imageName) || imageName.equals("null")) {
                    ToastLing.showTime(BankActivity.this, "请上传银行卡照片", 15);
                } else {
                    // The message is set again because onActivityResult switches it to the upload
                    // text.
                    pd.setMessage("提交中...");
                    pd.show();
                    OkHttpUtils.post().url(Constant.BOUND_BANKCARD)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("card_name", card_names)
                            .addParams("card_no", card_nos)
                            .addParams("card_account", card_accounst)
                            .addParams("card_img", imageName)
                            .build().execute(new MyStringCallback(BankActivity.this) {
                        @Override
                        public void onResponse(String s, int i) {
                            super.onResponse(s, i);
                            // The dialog is dismissed before parsing, so it cannot stay open if
                            // the body turns out to be malformed.
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.getString("code");
                                String desc = jsonObject.getString("desc");
                                if (code.equals("403")) {
                                    if (!HealthyApplication.getInstance().isShow()) {
                                        ShowConfictDialog.showConflictDialog(BankActivity.this);
                                    }
                                } else {
                                    // Any desc other than the 403 case is shown to the user. Only
                                    // code "0" closes the activity; other codes keep the form open
                                    // in edit mode for correction.
                                    ToastLing.showTime(BankActivity.this, desc, 13);
                                    if (code.equals("0")) {
                                        finish();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // On a network error only the dialog is dismissed. The typed values
                            // and imageName stay as they were, so the user can submit again.
                            super.onError(call, e, i);
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    });
                }
            }
        });
        mPopup.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With EXTRA_OUTPUT the camera writes the photo to the given URI. For this reason
                // the result handler reads the path from ImageClassOfCamera.fileName, not from the
                // returned intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imageUri = ImageClassOfCamera.getImageUri(BankActivity.this);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, FROM_CAMER);
                if (mPopup.popupWindow.isShowing()) mPopup.popupWindow.dismiss();
            }
        });
        mPopup.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery pick. The returned intent carries the chosen image's content URI, which
                // onActivityResult turns into a file path.
                Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(mIntent, FROM_FILE);
                if (mPopup.popupWindow.isShowing()) mPopup.popupWindow.dismiss();
            }
        });
        mPopup.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.popupWindow.dismiss();
            }
        });
    }

    /**
     * Shared helper: it sets the icon once from the current text and then keeps it in sync on
     * every edit.
     */
    public static void setOnSelected(final EditText editText, final ImageView mimageView) {
        // The first check trims the text but the watcher does not. So a field holding only spaces
        // starts unselected, yet typing a space into an empty field selects the icon.
        if (editText.getText().toString().trim().equals("")) {
            mimageView.setSelected(false);
        } else {
            mimageView.setSelected(true);
        }
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mimageView.setSelected(false);
                } else {
                    mimageView.setSelected(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pd.setMessage("照片上传中...");
        // A cancelled camera or gallery screen returns a non-OK result, so nothing is shown and
        // imageName stays unchanged.
        if (resultCode == RESULT_OK) {
            pd.show();
            if (requestCode == FROM_CAMER) {
                // Photo and submit are disabled while the upload runs. This stops a second pick
                // from starting and stops a submission from sending the old imageName. Every
                // branch below enables both again.
                card_image.setEnabled(false);
                updateButton.setEnabled(false);
                pd.show();
                // Compression, decoding and upload block, so they run off the main thread; view
                // changes are posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String imagePath = ImageClassOfCamera.fileName;
                        // Returns the path of a compressed copy, or null on failure. That path,
                        // not the original photo, is what gets uploaded.
                        final String fileName = CompressBitmap.compressBitmap(imagePath, BankActivity.this);
                        if (fileName == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastLing.showTime(BankActivity.this, "图片上传失败", 15);
                                    card_image.setEnabled(true);
                                    updateButton.setEnabled(true);
                                }
                            });
                        } else {

                            // A null bitmap means the compressed file could not be decoded, and
                            // the upload is skipped.
                            final Bitmap bm = ImageClassOfCamera.getBitmap(fileName, rqWidth, rqHeight);
                            if (bm == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastLing.showTime(BankActivity.this, "图片上传失败", 15);
                                        card_image.setEnabled(true);
                                        updateButton.setEnabled(true);
                                    }
                                });
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            } else {
                                // Posts the compressed file to the upload URL. A null result means
                                // the upload failed, and imageName keeps its old value.
                                UploadedImage image = ImageUpload.uploadFile(new File(fileName), Constant.UPLOAD_PIC_URL);
                                if (image != null) {
                                    // This is written on the worker thread; the submit handler
                                    // reads it on the main thread later.
                                    imageName = image.getName();
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The preview is replaced only in this branch,
                                            // together with imageName, so the shown photo matches
                                            // the name that will be submitted.
                                            card_image.setImageBitmap(bm);
                                            card_image.setEnabled(true);
                                            updateButton.setEnabled(true);
                                        }
                                    });
                                } else {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An upload failure leaves the earlier preview and
                                            // imageName in place, so a submit after this sends the
                                            // previous photo.
                                            ToastLing.showTime(BankActivity.this, "图片上传失败", 12);
                                            card_image.setEnabled(true);
                                            updateButton.setEnabled(true);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }).start();
            } else if (requestCode == FROM_FILE) {
                // Same steps as the camera branch, except the path comes from the returned intent.
                card_image.setEnabled(false);
                updateButton.setEnabled(false);
                pd.show();
                // The URI is resolved to a file path on the main thread before the worker starts.
                // The worker then only captures the resulting string.
                final String imagePath = ImageClassOfCamera.getInstance().switchUriToImagepath(data, this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Compresses the chosen gallery image and returns the new path, or null on
                        // failure.
                        final String path = CompressBitmap.compressBitmap(imagePath, BankActivity.this);
                        if (path == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastLing.showTime(BankActivity.this, "图片上传失败", 15);
                                    card_image.setEnabled(true);
                                    updateButton.setEnabled(true);
                                }
                            });
                        } else {
                            // The preview is decoded at the same requested size as in the camera
                            // branch; a null result stops the flow before upload.
                            final Bitmap bm = ImageClassOfCamera.getBitmap(path, rqWidth, rqHeight);
                            if (bm == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastLing.showTime(BankActivity.this, "图片上传失败", 15);
                                        card_image.setEnabled(true);
                                        updateButton.setEnabled(true);
                                    }
                                });
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            } else {
                                // Upload and result handling mirror the camera branch: on success
                                // imageName and the preview change together, and on failure both
                                // stay as they were.
                                UploadedImage image = ImageUpload.uploadFile(new File(path), Constant.UPLOAD_PIC_URL);
                                if (image != null) {
                                    imageName = image.getName();
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            card_image.setImageBitmap(bm);
                                            card_image.setEnabled(true);
                                            updateButton.setEnabled(true);
                                        }
                                    });
                                } else {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            card_image.setEnabled(true);
                                            updateButton.setEnabled(true);
                                            ToastLing.showTime(BankActivity.this, "图片上传失败", 12);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first display sends the detail request
        // twice; it reloads again on every return, but not while the card is being edited, so a
        // return from the camera or gallery keeps the typed fields and the new photo.
        if (updateButton.getVisibility() != View.VISIBLE) {
            getBankInfos();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection each time the activity leaves the screen; the runtime
        // treats this only as a hint.
        System.gc();
    }
}
