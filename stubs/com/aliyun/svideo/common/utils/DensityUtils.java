/*
 * Stand-in for the Aliyun short-video SDK's common utilities (com.aliyun.svideo.common), which no
 * registry serves. dp to px for a context's display.
 */
package com.aliyun.svideo.common.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
