package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * 旧名, 同 UserUtil; 发讨论时的图片以文件给出
 */
public class AccountUtils extends UserUtil {

    /** 逐张上传, 回逗号分隔的地址; 失败回 "0" */
    public static void uploadImages(Activity activity, ArrayList<File> files, String type, LabelClickListener listener) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File f : files) {
            uris.add(Uri.fromFile(f));
        }
        UserUtil.uploadImages(activity, uris, type, listener);
    }
}
