/*
 * An immutable pair set once in the constructor. The field holds the same Bitmap reference that
 * was passed in, so that bitmap stays in memory while this object is alive.
 */
package com.belbetro.xiaozhenai.entity.temp;

import android.graphics.Bitmap;

/**
 * 征婚墙发布时选的一张照片: 缩略图和本地文件路径 (加照片的格子路径为空)
 */
public class MyZH {
    private Bitmap bitmap;
    private String url;

    public MyZH(Bitmap bitmap, String url) {
        this.bitmap = bitmap;
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }
}
