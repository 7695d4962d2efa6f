/*
 * Returns the folder for camera photos, inside the app's external files directory or the internal
 * files directory when external storage is unavailable, and creates it first if needed.
 */
package com.belbetro.xiaozhenai.util;

import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.common.FinalVarible;

import java.io.File;

/** 拍照图片的存放目录 (应用外部文件目录下的 FinalVarible.TAKE_PIC_PATH), 没有时建好 */
public class FileUtil {

    public static File getTakepicPath() {
        File base = MyApplication.getInstance().getExternalFilesDir(null);
        if (base == null) {
            base = MyApplication.getInstance().getFilesDir();
        }
        File dir = new File(base, FinalVarible.TAKE_PIC_PATH);
        // Creates any missing parent folders as well; an existing folder is left as it is.
        dir.mkdirs();
        return dir;
    }
}
