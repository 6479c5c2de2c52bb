/*
 * Runs a feedback screen where the user writes a question of up to 100 characters, gives a contact
 * phone and attaches up to nine images. Images come from the picker grid, the preview screen, the
 * camera or the gallery. After each of those results, the whole selection is uploaded again on a
 * background thread, and the returned server path is kept for the submit request. The camera and
 * gallery are opened from a bottom popup after a runtime permission request. The permission proxy
 * sends the outcome back to the @PermissionGrant and @PermissionDenied methods by request code.
 * The camera's output URI is saved with the instance state so the result can still be read after
 * the activity is recreated.
 */
package com.brarerio.system.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.adapter.ImagePickerAdapter;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.GlideImageLoaders;
import com.brarerio.system.beans.ImageClassOfCamera;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.beans.UploadAnalysis;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.ImageUploadMore;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.UploadedImage;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SendQuestionActivityTevins extends BaseLingActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    private ImagePickerAdapter adapter;
    /**
     * Total cap on the selection; it is also the base for the remaining count allowed on each
     * picker launch.
     */
    private int maxImgCount = 9; //   允许选择图片最大数
    /**
     * Position that onItemClick treats as the add tile rather than an existing image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Shares the value 100 with the camera codes; onActivityResult tells them apart by result code
     * (1004 here, RESULT_OK for the camera).
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Shares the value 101 with FROM_FILE; only a 1005 result is handled as a preview result.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * Inflated separately from the content view and used only as the anchor passed to
     * showAtLocation.
     */
    private View parentView;
    /**
     * The adapter is built over this same list, and upload reads it from a worker thread.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private EditText etv_question;
    private EditText phone;
    private ImageView uploadImage;
    /**
     * Where the camera writes its photo; set just before the camera is launched and read back in
     * onActivityResult.
     */
    private Uri imageUri;
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_FILE = 99;
    private static final int REQUEST_CODE_READ_CALENDAR = 98;
    /**
     * Request codes for startActivityForResult to the camera and the gallery, not for permission
     * requests.
     */
    private static int FROM_CAMERA = 100;
    private static int FROM_FILE = 101;
    private PopupWindowClass mPopupHead;
    private String imageName = "";
    /**
     * Server path from the latest successful upload of the whole selection. It is sent as "image"
     * on submit and cleared after a successful submit.
     */
    private String imagePath = "";
    private boolean isApproved;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_question_tevins);
        etv_question = (EditText) findViewById(R.id.etv_question);
        phone = (EditText) findViewById(R.id.phone);
        uploadImage = (ImageView) findViewById(R.id.uploadImage);
        parentView = getLayoutInflater().inflate(R.layout.activity_send_question_tevins,null);
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        mPopupHead = new PopupWindowClass(this, popView);
        // These popup fields must be set before setOnClickListener runs, because it attaches
        // listeners to them.
        mPopupHead.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPopupHead.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        mPopupHead.file_tv = (TextView) popView.findViewById(R.id.file_bt);
        initImagePicker();
        initWidget();
        if (savedInstanceState != null) {
            // Restores the camera output URI so a camera result that arrives after recreation can
            // still find the photo path.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setOnClickListener();
        new UploadAnalysis().uploadAnalsysis(17,this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation because the camera app runs outside this activity while the photo
        // is being taken.
        outState.putParcelable("imageUri", imageUri);
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoaders());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // This limit only holds until the first picker launch, which replaces it with the
        // remaining count.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }
    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount,true);
        adapter.setOnItemClickListener(this);
        // Shows the selected images, plus the adapter's add tile, in four columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview gets the adapter's current images and the tapped index, and returns
                // the edited list with result code 1005.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Created for every result, but shown only in the branches that upload.
        final ProgressDialogUtils pro = new ProgressDialogUtils(SendQuestionActivityTevins.this);
        // 1004 comes back from the picker grid and 1005 from the preview screen. Each is acted on
        // only with its own request code and non-null data. RESULT_OK comes back from the popup's
        // camera and gallery.
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                pro.showDialog("图片上传中...");
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // The picker result is appended, because the picker returns only the newly chosen
                // images.
                selImageList.addAll(images);
                adapter.setImages(selImageList);
                upload(pro);
            }
        } else if (resultCode == 1005) {
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                        pro.showDialog("图片上传中...");
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                        // The preview returns the full remaining list, so the selection is
                        // replaced rather than appended.
                        selImageList.clear();
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                        upload(pro);
                }
        } else if (resultCode == RESULT_OK && (requestCode == FROM_CAMERA || requestCode == FROM_FILE)) {
            // The photo taken or picked joins the selection, which is uploaded again as a whole.
            ImageItem item = new ImageItem();
            // A camera photo's path comes from the URI stored before launch; a gallery pick is
            // converted from the returned data.
            item.path = requestCode == FROM_CAMERA ? imageUri.getPath()
                    : ImageClassOfCamera.getInstance().switchUriToImagepath(data, this);
            pro.showDialog("图片上传中...");
            selImageList.add(item);
            adapter.setImages(selImageList);
            upload(pro);
        }
    }
    /**
     * Uploads the entire current selection in one request, so imagePath always describes the
     * latest uploaded set. If the upload fails, imagePath keeps the path from the last successful
     * upload.
     */
    public void upload(final ProgressDialogUtils pro) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result is treated as a failed upload.
                UploadedImage uploadedImage = ImageUploadMore.uploadFile(selImageList, Constant.UPLOAD_PIC_URL,SendQuestionActivityTevins.this);
                if (uploadedImage != null) {
                    imagePath = uploadedImage.getPath();
                    pro.dismissDialog();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.dismissDialog();
                            // The toast and the dialog dismissal are posted to the UI thread
                            // because this branch runs on the worker thread.
                            ToastLing.showTime(SendQuestionActivityTevins.this, "图片上传失败，请重试", 15);
                        }
                    });
                }
            }
        }).start();
    }

    public void onClickpfSend(View view) {
        // Only the back button and the submit button are handled; any other view id does nothing.
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.bt_commit:
                //反馈内容
                String content = etv_question.getText().toString().trim();
                // Content is checked before phone. An uploaded image path survives a rejected
                // submit.
                if (TextUtils.isEmpty(content)) {
                    ToastLing.showTime(this, "请输入反馈内容", 12);
                    return;
                } else {
                    if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                        ToastLing.showTime(this, "请输入联系方式", 12);
                        return;
                    } else {
                        final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(SendQuestionActivityTevins.this);
                        progressDialogUtils.showDialog("反馈中...");
                        // Sends the token, phone, content and image path; image is an empty string
                        // when no upload has succeeded since the screen opened.
                        OkHttpUtils.post().url(Constant.SEND_PROBLEM)
                                .addHeader("accept", "application/json")
                                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                                .addParams("phone", phone.getText().toString().trim())
                                .addParams("content", content)
                                .addParams("image", imagePath)
                                .build()
                                .execute(new MyStringCallback(this) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        super.onResponse(response, id);
                                        // The dialog is dismissed before parsing, so it closes
                                        // even when the response is not valid JSON.
                                        progressDialogUtils.dismissDialog();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String code = jsonObject.getString("code");
                                            String desc = jsonObject.getString("desc");
                                            // Code 403 shows the conflict dialog unless one is
                                            // already showing, 0 means success and 1 shows the
                                            // server's desc. Any other code, or a JSON error,
                                            // leaves the screen open with no message.
                                            if (code.equals("403")) {
                                                /**
                                                 * 在其他设备有新的登录
                                                 */
                                                boolean isShow = HealthyApplication.getInstance().isShow();
                                                if (!isShow) {
                                                    ShowConfictDialog.showConflictDialog(SendQuestionActivityTevins.this);
                                                }
                                            } else if (code.equals("0")) {
                                                ToastLing.showTime(SendQuestionActivityTevins.this, "反馈成功", 12);
                                                // Cleared before finishing, so the uploaded path is
                                                // not sent again.
                                                imagePath = "";
                                                finish();
                                            } else if(code.equals("1")){
                                                ToastLing.showTime(SendQuestionActivityTevins.this, desc, 12);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        super.onError(call, e, id);
                                        // A network failure only closes the dialog; the form stays
                                        // filled in for another try.
                                        progressDialogUtils.dismissDialog();
                                    }
                                });
                    }
                }
                break;
        }
    }

    private void setOnClickListener() {
        //监听
        mPopupHead.cancle_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopupHead.popupWindow.dismiss();
            }
        });
        mPopupHead.camera_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The permission is requested only when the rationale check returns false. The
                // grant or denial arrives through the proxy at requestCameraSuccess or
                // requestCameraFailed.
                if (!MPermissions.shouldShowRequestPermissionRationale(SendQuestionActivityTevins.this, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA)) {
                    MPermissions.requestPermissions(SendQuestionActivityTevins.this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
                }
            }
        });
        mPopupHead.file_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same flow as the camera button, using READ_EXTERNAL_STORAGE and code 99, which
                // leads to requestFileSuccess or requestFileFail.
                if (!MPermissions.shouldShowRequestPermissionRationale(SendQuestionActivityTevins.this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_FILE)) {
                    MPermissions.requestPermissions(SendQuestionActivityTevins.this, REQUEST_CODE_FILE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
        uploadImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Dims the background, then shows the camera/gallery/cancel popup along the bottom
                // edge.
                mPopupHead.setAlpha();
                mPopupHead.popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

            }
        });
        //输入100字
        etv_question.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;  //监听前的文本
            private int editStart;      //光标开始位置
            private int editEnd;        //光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor position is read after the edit, so it sits just past the text that
                // was typed or pasted.
                editStart = etv_question.getSelectionStart();
                editEnd = etv_question.getSelectionEnd();
                // Beyond 100 characters, the overflow just before the cursor is removed and the
                // cursor is put where the removed text began.
                if (s.toString().length() > 100) {
                    ToastLing.showTime(SendQuestionActivityTevins.this, "最多输入100字", 15);
                    // e.g. typing a 101st character with the cursor at 101 deletes the range 100
                    // to 101.
                    int overflow = s.length() - 100;
                    // For a paste that leaves 110 characters with the cursor at 105, overflow is
                    // 10, so 95 to 105 is deleted. Math.max keeps the start at 0 when the cursor
                    // is closer to the start than the overflow, for example cursor 3 and overflow
                    // 10 deletes 0 to 10.
                    int from = Math.max(0, editStart - overflow);
                    s.delete(from, from + overflow);
                    int tempSelection = from;
                    // setText fires this watcher again, but the text is now 100 characters, so the
                    // branch is skipped. setSelection then puts the cursor back, because setText
                    // moves it.
                    etv_question.setText(s);
                    etv_question.setSelection(tempSelection);

                }
            }
        });
    }
    @PermissionGrant(REQUEST_CODE_CAMERA)
    public void requestCameraSuccess() {
        Intent idIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI is stored before the camera starts, so onActivityResult can read the photo path
        // from it.
        imageUri = ImageClassOfCamera.getImageUri(this);
        idIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(idIntent, FROM_CAMERA);
        // The popup closes only after the camera has been launched; a denial leaves it open.
        if (mPopupHead.popupWindow.isShowing()) {
            mPopupHead.popupWindow.dismiss();
        }
    }
    @PermissionDenied(REQUEST_CODE_CAMERA)
    public void requestCameraFailed() {
        ToastLing.showTime(this, "无使用相机权限", 15);
    }

    @PermissionGrant(REQUEST_CODE_FILE)
    public void requestFileSuccess() {
        // Opens the system gallery; the picked image comes back as FROM_FILE with RESULT_OK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_FILE);
        if (mPopupHead.popupWindow.isShowing()) {
            mPopupHead.popupWindow.dismiss();
        }
    }
    @PermissionDenied(REQUEST_CODE_FILE)
    public void requestFileFail() {
        // A denial only shows a toast; the popup stays open.
        ToastLing.showTime(this, "无读取文件权限", 15);
    }
}
