/*
 * Empties the app's internal and external cache directories while keeping the directories
 * themselves.
 */
package com.belbetro.xiaozhenai.util;

import android.content.Context;

import java.io.File;

/** 清理应用的缓存目录 */
public class DataCleanManager {

    public static void deletecache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // A null directory, such as an unavailable external cache, or one that cannot be listed
        // gives null and is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Contents are removed first because File.delete only removes empty directories.
                // Failed deletions are ignored.
                deleteChildren(f);
            }
            f.delete();
        }
    }
}
