/*
 * Banner image loader that hands each path to Glide as a string. The constructor ignores its
 * context, and loading uses the application context of the caller's context.
 */
package com.brarerio.system.beans;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 首页轮播图的图片加载：按地址用 Glide 加载
 */
public class BannerLoader extends ImageLoader {

    public BannerLoader(Context context) {
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(String.valueOf(path)).into(imageView);
    }
}
