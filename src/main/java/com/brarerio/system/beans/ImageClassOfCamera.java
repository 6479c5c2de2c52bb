/*
 * Helpers for camera and gallery images. getImageUri creates a timestamped JPEG path in the
 * external cache, or in the internal cache when there is none, and keeps that path in the static
 * fileName so it can be read after the camera returns. switchUriToImagepath turns a gallery result
 * into a file path, and getBitmap decodes a file scaled down by a power of two. fileName is
 * shared, so each getImageUri call replaces the previous path.
 */
package com.brarerio.system.beans;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照输出文件，相册结果转文件路径，按尺寸采样读取图片
 */
public class ImageClassOfCamera {

    /** 最近一次拍照的输出文件路径 */
    public static String fileName;

    private static final ImageClassOfCamera INSTANCE = new ImageClassOfCamera();

    public static ImageClassOfCamera getInstance() {
        return INSTANCE;
    }

    /** 新建拍照输出文件，记下其路径并返回其 Uri */
    public static Uri getImageUri(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // fallback.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        fileName = file.getAbsolutePath();
        return Uri.fromFile(file);
    }

    /** 相册返回的 Uri 对应的文件路径 */
    public String switchUriToImagepath(Intent data, Context context) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // A file: Uri already holds the path. Other Uris are looked up in MediaStore's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
        if (cursor == null) {
            // When the resolver gives no cursor, the path part of the Uri itself is returned.
            return uri.getPath();
        }
        try {
            // An empty result gives null, and the finally block closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column[0])) : null;
        } finally {
            cursor.close();
        }
    }

    /** 按 reqWidth × reqHeight 采样解码，失败返回 null */
    public static Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Sample doubles while the halved image still covers the request. For example, 4000×3000
        // with a request of 1000×1000: 2000×1500 passes, so sample becomes 2; then 1000×750 fails
        // on height, so sample stays 2.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }
}
