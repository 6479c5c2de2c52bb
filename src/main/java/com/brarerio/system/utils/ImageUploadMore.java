/*
 * Uploads images one at a time through ImageUpload.uploadFile and joins the results in list order.
 */
package com.brarerio.system.utils;

import android.content.Context;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.List;

/**
 * 同步逐张上传多张图片（须在子线程调用）；name、path 为各张结果以逗号连接，任一张失败返回 null
 */
public class ImageUploadMore {

    /**
     * An empty list gives empty name and path strings, not null; a failure returns null even after
     * earlier images were sent.
     */
    public static UploadedImage uploadFile(List<ImageItem> images, String url, Context context) {
        StringBuilder names = new StringBuilder();
        StringBuilder paths = new StringBuilder();
        for (ImageItem item : images) {
            UploadedImage one = ImageUpload.uploadFile(new File(item.path), url);
            if (one == null) {
                return null;
            }
            // The comma goes only between entries: "a.jpg" then "b.jpg" gives "a.jpg,b.jpg".
            names.append(names.length() == 0 ? "" : ",").append(one.getName());
            paths.append(paths.length() == 0 ? "" : ",").append(one.getPath());
        }
        return new UploadedImage(names.toString(), paths.toString());
    }
}
