package com.brivetor.common.util.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The download folder on external storage, and deletion of files, folders and the app's caches. */
public class FileUtil {

    /** The folder's path on external storage, created if missing; "" when storage is unavailable. */
    public static String getDirPath(String folder) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // An existing folder is used as is. If mkdirs fails, the result is "".
        return dir.isDirectory() || dir.mkdirs() ? dir.getPath() : "";
    }

    public static String getFolderPath(String folder) {
        return getDirPath(folder);
    }

    public static String getCacheDir(String folder) {
        return getDirPath(folder);
    }

    public static void deleteFile(String path) {
        // The delete result is ignored, so a missing file is not an error. A null path throws.
        new File(path).delete();
    }

    /** Deletes the folder with everything in it. */
    public static void deleteFolder(String path) {
        // Null or "" does nothing, unlike deleteFile.
        if (path != null && !path.isEmpty()) {
            delete(new File(path), true);
        }
    }

    public static void deleteDir(String path) {
        deleteFolder(path);
    }

    public static void clearInternalCache(Context context) {
        if (context != null) {
            // The cache dir also holds AppCleanupHelper's app_log.txt, so this deletes the
            // collected log.
            delete(context.getCacheDir(), false);
        }
    }

    public static void clearExternalCache(Context context) {
        if (context != null) {
            // getExternalCacheDir may return null without storage; delete() ignores null.
            delete(context.getExternalCacheDir(), false);
        }
    }

    public static void clearCache(Context context) {
        clearInternalCache(context);
        clearExternalCache(context);
    }

    /** Empties the app's files folder; the preferences and the database live elsewhere and stay. */
    public static void clearData(Context context) {
        if (context != null) {
            delete(context.getFilesDir(), false);
        }
    }

    private static void delete(File file, boolean self) {
        if (file == null) {
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty folder. listFiles is
        // null for a plain file or an unreadable folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        // With self false the root folder itself stays, only its contents go.
        if (self) {
            file.delete();
        }
    }
}
