/*
 * Maps older method names onto ImageLoader2 loads through one shared instance. display goes
 * through loadImage to loadUrl, and displayRounded goes through loadRoundImage to
 * loadRoundedCornerUrl.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 旧名, 与 ImageLoader2 相同的 Glide 加载
 */
public class ImageLoader extends ImageLoader2 {
    /**
     * Created eagerly. This class declares no other fields, so the instance adds no state of its
     * own.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Activity activity, String url, ImageView imageView) {
        loadUrl(activity, url, imageView);
    }

    public void display(Activity activity, String url, ImageView imageView) {
        loadImage(activity, url, imageView);
    }

    public void displayRounded(Activity activity, String url, ImageView imageView, int radius) {
        loadRoundImage(activity, url, imageView, radius);
    }

    /** radius 单位 dp */
    public void loadRoundImage(Activity activity, String url, ImageView imageView, int radius) {
        loadRoundedCornerUrl(activity, url, imageView, radius);
    }
}
