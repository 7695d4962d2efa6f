/*
 * Prepares local files for capture and upload. getFile turns a path into an existing file under
 * the app's pictures directory. resolveFile picks the file to upload and swaps a large image for a
 * compressed copy from ImageUtils. validateVideo copies a chosen video URI into the cache and
 * returns its path. Failures come back as null, an empty string or a thrown FileNotFoundException
 * instead of propagating IO errors.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照与上传用到的图片/视频文件
 */
public class PhotoFileHelper {
    /** 上传前超过这个大小(KB)的图片先压缩 */
    private static final int MAX_UPLOAD_KB = 300;

    private final Context context;

    public PhotoFileHelper(Context context) {
        this.context = context;
    }

    /** 建好目录(含上级), 返回该目录 */
    public static File getOrCreatePhotoDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 给出可写入的文件: 相对路径放在应用的外部图片目录下; 建不出时返回 null
     */
    public File getFile(String path) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // files directory is the fallback base.
            File base = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
            if (base == null) {
                base = context.getFilesDir();
            }
            file = new File(base, path);
        }
        try {
            File parent = file.getParentFile();
            // A missing parent that mkdirs cannot create yields null.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            // An existing file is returned as is, without truncation; a createNewFile failure or
            // an IOException gives null.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            LogUtils.logException(e);
            return null;
        }
    }

    /**
     * 上传用的图片文件: 文件不存在时抛出; 过大的图片先压缩到缓存目录
     */
    public static File resolveFile(File image, Activity activity) throws FileNotFoundException {
        if (image == null || !image.isFile()) {
            throw new FileNotFoundException(image == null ? "null" : image.getPath());
        }
        // Integer division decides the size. Exactly 307,200 bytes is 300 KB and is uploaded
        // unchanged, while 308,224 bytes is 301 KB and is compressed if it decodes as an image.
        // The && means the header decode runs only for large files.
        if (image.length() / 1024 > MAX_UPLOAD_KB && isImage(image)) {
            File compressed = ImageUtils.compressToCache(image.getAbsolutePath(), activity);
            // A failed or empty compression falls back to the original file instead of failing the
            // upload.
            if (compressed != null && compressed.isFile() && compressed.length() > 0) {
                return compressed;
            }
        }
        return image;
    }

    private static boolean isImage(File file) {
        // inJustDecodeBounds fills only the size fields without allocating pixels; a file that is
        // not a decodable image leaves them non-positive, so the check fails.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * 选中的视频复制到缓存目录并返回其路径; 不是视频或读不出时返回 ""
     */
    public static String validateVideo(Activity activity, Uri uri) {
        // The resolver's MIME type comes first; when it is unknown, the extension of the URI
        // string is mapped instead.
        String type = activity.getContentResolver().getType(uri);
        if (type == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        // A type that is still null passes this check, and the content is copied with an mp4
        // extension.
        if (type != null && !type.startsWith("video/")) {
            ToastUtil.showToast(activity, "请选择视频文件");
            return "";
        }
        String ext = type == null ? "mp4" : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        // The external cache is used when available, else the internal cache; the millisecond
        // timestamp makes the file name differ between picks.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File target = new File(dir, "video_" + System.currentTimeMillis() + "." + (ext == null ? "mp4" : ext));
        // try-with-resources closes both streams, including on the early return for a null input
        // stream.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            // On any copy failure the partial file is removed and the user is asked to pick again.
            target.delete();
            ToastUtil.showToast(activity, "视频文件异常，请重新选择后再试");
            return "";
        }
        // An empty copy is treated as a failure too, so a returned path always points to a
        // non-empty file.
        if (target.length() == 0) {
            target.delete();
            return "";
        }
        return target.getAbsolutePath();
    }
}
