/*
 * Helpers for vote bars: a thumb drawable scaled from dp to pixels, and a SeekBar fixed at a 0 to
 * 100 range that only displays a ratio.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;

/**
 * 讨论投票条的小工具: 缩放后的滑块图, 以及只显示比例的进度条
 */
public class ViewUtil {

    /** 把图片资源缩放到 width x height (dp) */
    public static BitmapDrawable zoomDrawable(Activity activity, int resId, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(activity.getResources(), resId);
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts dp to px: 20 dp at density 3 gives 60 px. Math.max keeps both sides at least 1
        // px, as bitmap creation requires.
        int w = Math.max(1, (int) (width * density));
        int h = Math.max(1, (int) (height * density));
        // A resource that fails to decode yields a blank transparent bitmap of that size instead
        // of null.
        Bitmap scaled = source == null ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                : Bitmap.createScaledBitmap(source, w, h, true);
        return new BitmapDrawable(activity.getResources(), scaled);
    }

    /** 红方比例条: 0 到 100, 从一半开始, 不能拖 */
    public static void initSeekBar(Activity activity, SeekBar seekBar) {
        seekBar.setMax(100);
        seekBar.setProgress(50);
        // Disabled so the user cannot drag it, while code can still set the progress.
        seekBar.setEnabled(false);
    }
}
