/*
 * Copies a tree from the APK's assets into a folder of the same name under the app's cache
 * directory, walking it recursively. copyAssets picks the target and turns any IOException into a
 * log line. copy handles one path: it creates a directory for each entry that lists children, and
 * streams each leaf entry byte for byte. Files already present at the target are left alone, so
 * repeated calls only fill in what is missing.
 */
package com.belbetro.xiaozhenai.aliyun;

import android.content.Context;
import android.content.res.AssetManager;

import com.aliyun.common.utils.StorageUtils;
import com.belbetro.xiaozhenai.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets/AliyunDemo 下的录制资源（滤镜等）复制到 <cache>/AliyunDemo/，
 * VideoUploadHelper.loadFilterList 从那里读取滤镜。已存在的文件不再复制。
 */
public class AssetCopier {
    private static final String TAG = "AssetCopier";
    private static final String ASSET_ROOT = "AliyunDemo";

    public static void copyAssets(Context context) {
        // StorageUtils picks the cache root, and the copy goes into its ASSET_ROOT subfolder,
        // mirroring the asset path.
        File target = new File(StorageUtils.getCacheDirectory(context), ASSET_ROOT);
        try {
            copy(context.getAssets(), ASSET_ROOT, target);
        } catch (IOException e) {
            // The failure is only logged, and files copied before the error stay in place.
            LogUtils.error(TAG, "复制资源失败: " + e.getMessage());
        }
    }

    // 目录递归复制；list 为空的是文件（或不存在）
    private static void copy(AssetManager assets, String assetPath, File target) throws IOException {
        String[] children = assets.list(assetPath);
        if (children != null && children.length > 0) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("无法创建目录 " + target);
            }
            for (String child : children) {
                copy(assets, assetPath + "/" + child, new File(target, child));
            }
            return;
        }
        if (target.exists()) {
            return;
        }
        InputStream in;
        try {
            in = assets.open(assetPath);
        } catch (IOException e) {
            return;   // 没有这个资源（如 assets 里没有 AliyunDemo）
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            // The asset that is already open is closed before rethrowing, so the stream is not
            // left open.
            in.close();
            throw e;
        }
        boolean done = false;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            done = true;
        } finally {
            // A copy that stopped part-way is deleted, because otherwise the exists check above
            // would keep the truncated file on every later run.
            if (!done) {
                target.delete();
            }
            in.close();
            out.close();
        }
    }
}
