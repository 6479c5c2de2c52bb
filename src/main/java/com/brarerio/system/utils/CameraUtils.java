/*
 * Starts the camera or the gallery picker from an Activity; the caller tells them apart in
 * onActivityResult by request code and reads the photo from imageUri, the file the camera was told
 * to write.
 */
package com.brarerio.system.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 聊天里拍照和从相册选图：结果回到调用者的 onActivityResult，请求码 FROM_CAMERA / FROM_FILE
 */
public class CameraUtils {

    public static final int FROM_CAMERA = 1;
    public static final int FROM_FILE = 3;

    /** 最近一次拍照的输出文件 */
    public static Uri imageUri;

    public static void openCamera(Activity activity) {
        // Uses the internal cache when getExternalCacheDir returns null because external storage
        // is unavailable.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The millisecond timestamp gives each shot a new file; each call overwrites imageUri.
        imageUri = Uri.fromFile(new File(dir, "chat_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, FROM_CAMERA);
    }

    public static void openFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, FROM_FILE);
    }
}
