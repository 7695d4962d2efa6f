/*
 * Measures and empties the internal and external cache directories, walking each tree recursively.
 * getCacheSize adds the byte counts of both trees and formats them. clearCache tries both trees
 * and throws if any entry could not be deleted. The cache directories themselves are kept; only
 * their contents go.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存目录(内部与外部)的大小与清理
 */
public class CacheHelper {

    public static String getCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable. folderSize
        // counts that as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearCache(Context context) throws Exception {
        // The non-short-circuit & makes sure the external directory is cleared even when the
        // internal one fails.
        boolean ok = deleteChildren(context.getCacheDir()) & deleteChildren(context.getExternalCacheDir());
        if (!ok) {
            throw new Exception("部分缓存文件无法删除");
        }
    }

    private static long folderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file contributes its length. A directory adds up the sizes of its children
        // through recursion.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or missing permission. That directory then counts
        // as 0 bytes.
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }

    /**
     * A missing directory counts as success, so clearCache does not throw for absent external
     * storage.
     */
    private static boolean deleteChildren(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // A subdirectory is emptied first because File.delete only removes empty
                // directories. Its own delete then runs on the line below.
                if (f.isDirectory()) {
                    ok &= deleteChildren(f);
                }
                // ok collects every failed deletion, but the loop keeps going so as much as
                // possible is removed.
                ok &= f.delete();
            }
        }
        return ok;
    }

    /** 如 0K, 12.5K, 3.2M, 1.1G */
    private static String formatSize(long size) {
        // Anything under 1024 bytes shows as "0K". For example, 12,800 bytes is 12.5 KB and shows
        // "12.5K".
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        if (kb < 1024) {
            // Locale.US keeps the decimal point a dot whatever the device language is.
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024.0;
        // Example: 3,355,443 bytes gives 3276.8 KB, then 3.2 MB, so the result is "3.2M".
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fM", mb);
        }
        return String.format(Locale.US, "%.1fG", mb / 1024.0);
    }
}
