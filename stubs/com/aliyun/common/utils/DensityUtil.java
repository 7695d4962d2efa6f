/*
 * Stand-in for the Aliyun short-video SDK's common utilities (com.aliyun.common), which no registry
 * serves. dp to px on the device's screen density.
 */
package com.aliyun.common.utils;

import android.content.res.Resources;

public class DensityUtil {

    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
