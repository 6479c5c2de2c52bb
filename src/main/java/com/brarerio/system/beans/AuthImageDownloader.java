/*
 * Image downloader for Universal Image Loader that only passes the context to BaseImageDownloader
 * and adds no behaviour.
 */
package com.brarerio.system.beans;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * ImageLoader 的图片下载器
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }
}
