/*
 * Two helpers decode an image, re-encode it as JPEG starting at quality 80 and dropping by 10
 * while the bytes exceed a threshold, then write the result to a new file and hand back its path
 * or File. compressBitmap decodes at full size and allows about 600 KB; compressBitmapFromFile
 * decodes at half width and height and allows about 200 KB. An undecodable image or unmounted
 * storage is reported by a toast posted to the activity's UI thread, and both methods then return
 * null. Both recycle the decoded bitmap in a finally block.
 */
package com.brarerio.system.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encodes images as JPEG under chatPicture/ of external storage, named by the current
 * millisecond time, lowering quality until the output fits a size limit.
 */
public class CompressBitmap {

    /**
     * Returns the absolute path of the written JPEG, or null when storage is not mounted, the file
     * cannot be decoded, or an I/O error occurs; the context is used only to post toasts.
     */
    public static String compressBitmap(final String path, final AppCompatActivity context) {
        String picPath = null;
        Bitmap bitmap = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断是否挂载了SD卡
            try {
                FileInputStream fis = new FileInputStream(path);
                bitmap = BitmapFactory.decodeStream(fis);// BitmapFactory.decodeStream(fis)得到的bitmap就是原始bitmap
                if (bitmap == null) {
                    fis.close();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastLing.showTime(context, "图片损坏不可用", 15);
                        }
                    });
                } else {
                    String savePath = Environment.getExternalStorageDirectory() + "/chatPicture/";
                    File filePic = null;
                    File dir = new File(savePath);
                    dir.mkdirs();
                    filePic = new File(dir, System.currentTimeMillis() + ".jpg");
                    // The input stream is no longer needed once the bitmap is decoded.
                    fis.close();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int options = 80;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//options表示在原始bitmap的基础上压缩的比例，取值（0-100）；baos表示压缩之后的输出文件
                    // 循环判断如果压缩后图片是否大于600kb,大于继续压缩
                    while (baos.toByteArray().length / 2048 > 300 && options > 10) {
                        // Integer division means the loop keeps going while the size is at least
                        // 301 × 2048 = 616,448 bytes. Quality steps 80, 70, …, 10 and stops at 10
                        // even if the output is still too large, so at most seven re-encodes
                        // follow the first; reset() empties the buffer so it holds only the newest
                        // encoding.
                        baos.reset();
                        options -= 10;//每次都减少10
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//压缩图片，100表示不压缩
                    }
                    FileOutputStream out = new FileOutputStream(filePic);
                    try {
                        out.write(baos.toByteArray());
                        out.flush();
                    } finally {
                        out.close();
                    }
                    // Set only after the write finishes, so any exception before this leaves
                    // picPath null.
                    picPath = filePic.getAbsolutePath();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
            } finally {
                // Runs on every path through the mounted branch, exceptions included, freeing the
                // decoded pixels before the method returns.
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }

            }
        } else {
            // Posted like the toasts above, because callers run this on worker threads.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastLing.showTime(context, "SD卡不可用", 15);
                }
            });
        }
        return picPath;
    }

    public static File compressBitmapFromFile(File file, final AppCompatActivity context) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Decodes every second pixel in each direction, so a 4000×3000 image becomes 2000×1500, a
        // quarter of the pixels.
        newOpts.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file
                .getAbsolutePath(), newOpts);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断是否挂载了SD卡
            try {
                if (bitmap == null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastLing.showTime(context, "图片损坏不可用", 15);
                        }
                    });
                } else {
                    String savePath = Environment.getExternalStorageDirectory() + "/chatPicture/";
                    File filePic = null;
                    File path = new File(savePath);
                    path.mkdirs();
                    filePic = new File(path, System.currentTimeMillis() + ".jpg");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int options = 80;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//options表示在原始bitmap的基础上压缩的比例，取值（0-100）；baos表示压缩之后的输出文件
                    // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
                    while (baos.toByteArray().length / 1024 > 200 && options > 10) {
                        // Continues while the size is at least 201 × 1024 = 205,824 bytes, under
                        // the same 80-to-10 quality schedule as compressBitmap.
                        baos.reset();
                        options -= 10;//每次都减少10
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//压缩图片，100表示不压缩
                    }
                    FileOutputStream out = new FileOutputStream(filePic);
                    try {
                        out.write(baos.toByteArray());
                        out.flush();
                    } finally {
                        out.close();
                    }
                    // The finally block still runs after this return, so the bitmap is recycled
                    // once the file has been written.
                    return filePic;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
            } finally {
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
        } else {
            // Posted like the toasts above, because callers run this on worker threads.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastLing.showTime(context, "SD卡不可用", 15);
                }
            });
        }
        // Reached when storage is unmounted, the decode failed, or an exception was caught.
        return null;
    }
}
