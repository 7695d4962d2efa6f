/*
 * Stand-in for the Aliyun short-video SDK's common utilities (com.aliyun.common), which no registry
 * serves. The app's cache directory: on external storage when it is mounted, else internal.
 */
package com.aliyun.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (dir == null) {
            dir = new File("/data/data/" + context.getPackageName() + "/cache/");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
