/*
 * Builds one full-page image view for a carousel and starts loading the given address into it with
 * the application's shared display options.
 */
package com.belbetro.xiaozhenai.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbetro.xiaozhenai.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图的图片视图: 铺满一页, 按地址加载图片
 */
public class ViewFactory {

    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP keeps the aspect ratio and trims whatever overflows, so every page is filled
        // without stretching.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loading runs in the background, so the view is returned right away and the image appears
        // later.
        ImageLoader.getInstance().displayImage(url, imageView, MyApplication.getInstance().options);
        return imageView;
    }
}
