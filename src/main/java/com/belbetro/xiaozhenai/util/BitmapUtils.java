/*
 * Image helpers for older callers: compression goes to the inherited ImageUtils method and returns
 * a path, one image-loader option set caches only on disk, and a touch listener dims a view while
 * it is pressed.
 */
package com.belbetro.xiaozhenai.util;

import android.view.MotionEvent;
import android.view.View;

import com.belbetro.xiaozhenai.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片工具(旧版名): 压缩即 ImageUtils 的
 */
public class BitmapUtils extends ImageUtils {

    /** 压缩到 maxKB 以内, 写到 savePath, 返回其路径 */
    public static String compressImagetoString(String path, String savePath, int maxKB) {
        // Returns the absolute path of the file that compressToFile wrote, not the source path.
        return compressToFile(path, savePath, maxKB).getAbsolutePath();
    }

    /** 大图: 只缓存到磁盘, 不占内存缓存 */
    public static DisplayImageOptions getNotMemoryOptions() {
        // Decoded images are rotated according to their EXIF data, and no copy is kept in the
        // memory cache.
        return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    /** 按下时半透明, 松开恢复 */
    public static class OnTouchListener_view_transparency implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // ACTION_CANCEL also restores full opacity, so a press that scrolls away does
                    // not leave the view dimmed.
                    v.setAlpha(1f);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        }
    }
}
